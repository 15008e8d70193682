package unnamed;

/**
 * Навигатор истории
 */
public final class PageNavigator extends Panel implements ActionListener {
   private HistoryModel model;
   private TextView textView;
   private Button prevButton;
   private Button nextButton;
   private boolean searching = false;
   private HistoryItem searchItem = new HistoryItem("", -1);

   /**
    * Включить/выключить режим поиска
    */
   public final void setSearching(boolean value) {
      searching = value;
      // While searching the label shows a fixed caption, and getCurrentItem returns searchItem
      // instead of a history entry.
      if (value) {
         textView.e("Поиск");
      } else {
         // Leaving search restores the "N. item" label, which needs a valid current index in the
         // model.
         int index = model.b();
         textView.e(index + 1 + ". " + model.a(index).toString());
      }
   }

   public PageNavigator(HistoryModel model) {
      super(new BorderLayout());
      this.model = model;

      // Создаем визуальные компоненты
      prevButton = new Button("<");
      nextButton = new Button(">");
      prevButton.a(this);
      nextButton.a(this);

      prevButton.i(false);
      nextButton.i(false);

      // Создаем оформление
      if (!Environment.a().b_2()) {
         prevButton.a_9("ArrowButton");
         nextButton.a_9("ArrowButton");
      }
      else {
         int windowWidth = Environment.a().b_4();
         prevButton.f(windowWidth * 12 / 100);
         nextButton.f(windowWidth * 12 / 100);
         prevButton.c(4);
         nextButton.c(4);
      }
      try {
         prevButton.a(ImageLoader.a("/images/left.png"));
         nextButton.a(ImageLoader.a("/images/right.png"));
      }
      catch (Exception e) {
      }
      finally {
         prevButton.e((String) null);
         nextButton.e((String) null);
      }

      // Создаем визуальную часть текстового компонента
      textView = new TextView();
      textView.l(true);
      textView.c(true);
      textView.a(AppContext.a().a_2().a_4(), true);
      textView.c(4);

      add("West", prevButton);
      add("East", nextButton);
      add("Center", textView);

      // The label is set only when history has entries; otherwise it stays blank until
      // setCurrentIndex is called.
      if (model.a() > 0) {
         setCurrentIndex(0);
      }
      searchItem.a(-1);
   }

   public final void actionPerformed(FlaggedValue value) {
      // Button presses are ignored in search mode; otherwise page selection runs as a task through
      // the environment.
      if (!searching) {
         // Запускаем задачу
         Environment.a().a(new PageSelectTask(this, value));
      }
   }

   /**
    * Возвращает количество страниц в истории
    */
   public final int getCount() {
      return model.a();
   }

   /**
    * Добавить страницу в историю
    * @param value страница
    */
   public final void addItem(Object value) {
      model.a(value);
   }

   /**
    * Текущий индекс в истории
    */
   public final int getCurrentIndex() {
      return model.b();
   }

   /**
    * Текущий индекс в истории
    * @param value индекс страницы в истории
    */
   public final void setCurrentIndex(int value)
   {
      // устанавливаем текущий индекс
      model.b(value);
      // The label numbers entries from 1, so index 0 shows as "1. ".
      textView.e(value + 1 + ". " + model.a(value).toString());
   }

   /**
    * Возвращает текущее значение из истории
    */
   public final Object getCurrentItem() {
      if (searching) {
         return searchItem;
      }

      int index = model.b();
      return model.a(index);
   }

   /**
    * Добавить слушателя событий
    * @param l слушатель
    */
   public final void addListener(Listener l)
   {
      model.a(l);
   }

   public final HistoryModel getModel() {
      return model;
   }

   static HistoryModel getModelOf(PageNavigator navigator) {
      return navigator.model;
   }

   static Button getPrevButtonOf(PageNavigator navigator) {
      return navigator.prevButton;
   }
}
