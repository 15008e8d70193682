/*
 * Shows a history list as a bar: previous and next arrow buttons around a scrolling text line with
 * the selected entry's one-based number and text. The HistoryModel holds the items and the
 * selection; the navigator reads it to build the label and passes additions and position listeners
 * straight to it. Button actions are dropped in search mode and otherwise handed to a
 * PageSelectTask run through the Environment. In search mode the label reads "Поиск" and the
 * current item is a placeholder rather than a model entry.
 */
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
   /**
    * Placeholder returned by getCurrentItem while searching.
    */
   private HistoryItem searchItem = new HistoryItem("", -1);

   /**
    * Включить/выключить режим поиска
    */
   public final void setSearching(boolean value) {
      searching = value;
      if (value) {
         textView.setText("Поиск");
      } else {
         // Leaving search mode rebuilds the label from the model's selection, which must be a
         // valid index, e.g. index 2 shows "3. " and the item text.
         int index = model.getSelectedIndex();
         textView.setText(index + 1 + ". " + model.getItem(index).toString());
      }
   }

   public PageNavigator(HistoryModel model) {
      super(new BorderLayout());
      this.model = model;

      // Создаем визуальные компоненты
      prevButton = new Button("<");
      nextButton = new Button(">");
      prevButton.setListener(this);
      nextButton.setListener(this);

      // Buttons start without focus; setNavigable can turn it on later.
      prevButton.setFocusable(false);
      nextButton.setFocusable(false);

      // Создаем оформление
      if (!Environment.getInstance().isTouchScreen()) {
         prevButton.setStyleName("ArrowButton");
         nextButton.setStyleName("ArrowButton");
      }
      else {
         int windowWidth = Environment.getInstance().getDisplayWidth();
         // On touch screens each arrow gets 12% of the display width, with integer division: 480
         // px gives 57 px.
         prevButton.setPreferredWidth(windowWidth * 12 / 100);
         nextButton.setPreferredWidth(windowWidth * 12 / 100);
         prevButton.setAlignment(4);
         nextButton.setAlignment(4);
      }
      // A failed icon load is ignored, and the finally block clears the text in both cases, so a
      // button without an icon shows nothing.
      try {
         prevButton.setIcon(Bitmap.createImage("/images/left.png"));
         nextButton.setIcon(Bitmap.createImage("/images/right.png"));
      }
      catch (Exception e) {
      }
      finally {
         prevButton.setText(null);
         nextButton.setText(null);
      }

      // Создаем визуальную часть текстового компонента
      textView = new TextView();
      textView.setTickerEnabled(true);
      textView.setEllipsize(true);
      textView.startTicker(Registry.getInstance().getPainter().getRepeatDelay(), true);
      textView.setAlignment(4);

      add("West", prevButton);
      add("East", nextButton);
      add("Center", textView);

      // Selects the first entry only if one exists, since setCurrentIndex reads the item at that
      // index.
      if (model.getCount() > 0) {
         setCurrentIndex(0);
      }
      searchItem.setId(-1);
   }

   public final void actionPerformed(FlaggedValue value) {
      if (!searching) {
         // Запускаем задачу
         Environment.getInstance().execute(new PageSelectTask(this, value));
      }
   }

   /**
    * Возвращает количество страниц в истории
    */
   public final int getCount() {
      return model.getCount();
   }

   /**
    * Добавить страницу в историю
    * @param value страница
    */
   public final void addItem(Object value) {
      model.addItem(value);
   }

   /**
    * Текущий индекс в истории
    */
   public final int getCurrentIndex() {
      return model.getSelectedIndex();
   }

   /**
    * Текущий индекс в истории
    * @param value индекс страницы в истории
    */
   public final void setCurrentIndex(int value)
   {
      // устанавливаем текущий индекс
      model.setIndex(value);
      // The shown number is one-based while the model index is zero-based.
      textView.setText(value + 1 + ". " + model.getItem(value).toString());
   }

   /**
    * Возвращает текущее значение из истории
    */
   public final Object getCurrentItem() {
      if (searching) {
         return searchItem;
      }

      int index = model.getSelectedIndex();
      return model.getItem(index);
   }

   /**
    * Добавить слушателя событий
    * @param l слушатель
    */
   public final void addListener(Listener l)
   {
      model.addPositionListener(l);
   }

   /**
    * Whether the arrow buttons take the focus.
    */
   public final void setNavigable(boolean value) {
      prevButton.setFocusable(value);
      nextButton.setFocusable(value);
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
