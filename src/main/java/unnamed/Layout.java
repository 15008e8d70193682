package unnamed;

class Layout {
   private Key bounds;
   Region startRegion;
   Region endRegion;
   private Link horizontalLink;
   private Link verticalLink;
   /**
    * Признак активности разметки
    */
   private boolean active;
   private final Settings settings;

   /**
    * Инициализация
    * @param settings настройки, от которых зависит активность разметки
    * @param bounds границы разметки в целевой системе координат
    */
   Layout(Settings settings, Key bounds) {
      this.settings = settings;
      this.bounds = bounds;
      // The field starts as false, so a layout that resolves to active reports a change here.
      updateActive();
   }

   /**
    * Метод-деструктор.
    * Отключает области разметки от их списков и сообщает связям об удалении разметки
    */
   public final void release()
   {
      detach(startRegion);
      startRegion = null;
      detach(endRegion);
      endRegion = null;

      if (horizontalLink != null) {
         // Each link is told about this layout's removal so it can drop its reference to it.
         horizontalLink.remove(this);
      }
      if (verticalLink != null) {
         verticalLink.remove(this);
      }
   }

   private static void detach(Slot slot) {
      if (slot != null) {
         // The slot's owner is expected to be an ItemList; anything else fails the cast.
         ItemList list = slot.getContainer();
         list.children.removeElement(slot);
      }
   }

   /**
    * Определить активность разметки
    * @return признак активности разметки
    * @see #updateActive
    */
   public final boolean isActive()
   {
      // Возвращаем активность
      return active;
   }

   /**
    * Выполнить определение состояния разметки
    * @return <b>true</b> - если состояние изменилось;
    * иначе - <b>false</b>
    */
   final boolean updateActive() {
      final Key bounds = this.bounds;

      // Если настройка включена - состояние берется из границ разметки
      final boolean honorsVisibility = settings.getHonorsVisibility();
      // With the setting off the layout is always active; only with it on does the bounds state
      // decide.
      final boolean active = honorsVisibility
         ? bounds.isShown()
         : true;

      // Если состояние изменилось - запомним новое
      if (this.active != active) {
         this.active = active;
         return true;
      }
      return false;
   }

   /**
    * Allocate the layout at the given x and y offsets.
    * When leftToRight is false the position is mirrored within the given length.
    */
   public final void place(int x, int y, int length, boolean leftToRight)
   {
      // Both regions must be set; after release() they are null and this method throws.
      int pos = startRegion.getOrigin();
      int size = startRegion.getLength();
      int dep = endRegion.getOrigin();
      int depSize = endRegion.getLength();

      // Mirroring flips the position inside the length: length 100, pos 10, size 20 gives 100 - 10
      // - 20 = 70.
      if (!leftToRight) {
         pos = length - pos - size;
      }

      // Update position and bounds of layout
      bounds.setX(pos + x);
      bounds.setY(dep + y);
      bounds.setWidth(size);
      bounds.setHeight(depSize);
   }

   /**
    * Returns true if this contains a link in the given direction
    */
   public final boolean hasLink(int linkId) {
      // Id 1 selects the horizontal link; every other value selects the vertical one.
      if (linkId == 1) {
         return horizontalLink != null;
      }
      return verticalLink != null;
   }

   /**
    * Reset both links of this layout
    */
   public final void resetLinks() {
      if (horizontalLink != null) {
         horizontalLink.clearSize();
      }
      if (verticalLink != null) {
         verticalLink.clearSize();
      }
   }

   /**
    * Get the value of the link in the given direction.
    */
   final int linkValue(int linkId) {
      // The chosen link must exist; check hasLink first, since a missing link throws here.
      return (linkId == 1) ? horizontalLink.getSize(linkId) : verticalLink.getSize(linkId);
   }

   /**
    * Получить границы
    */
   static Key getBounds(Layout layout) {
      return layout.bounds;
   }

   static void clearLink(Layout layout, int linkId, Link link) {
      if (linkId == 1) {
         layout.horizontalLink = null;
      } else {
         layout.verticalLink = null;
      }
   }
}
