/*
 * Wraps another HistoryModel and shows a filtered view of it. filter builds a list of positions in
 * the wrapped model whose items match a group and a case-insensitive label substring, and every
 * index-based call is translated through that list. Until filter is first called, the view passes
 * indices through unchanged. The constructor registers this object as the wrapped model's
 * observer, so model changes arrive through fireChanged, are translated to filtered positions and
 * are forwarded to this view's own data listeners. Position listeners and item edits go straight
 * to the wrapped model.
 */
package org.drarerel.mobile;

import java.util.Vector;

import unnamed.HistoryModel;
import unnamed.Listener;
import unnamed.Observer;
import unnamed.SortableItem;

/**
 * Список с возможностью поиска.
 */

public final class SearchableList implements HistoryModel,
      Observer {
   /**
    * Список, в котором ищем.
    */
   private HistoryModel model;
   /**
    * Индекс по текущему фильтру.
    */
   private Vector filteredIndex;
   /**
    * Observers of this view; fireChanged notifies each of them in the order they were added.
    */
   private Vector dataListeners = new Vector();

   public SearchableList(HistoryModel model) {
      this.model = model;
      model.addDataListener(this);
   }

   /**
    * Each character found in the lowercase Cyrillic string is replaced by the character at the
    * same position in the uppercase string, and all other characters are copied unchanged, so
    * "ёж1" becomes "ЁЖ1".
    */
   private static String upperCaseCyrillic(String sourceString) {
      char[] result = new char[sourceString.length()];
      for (int i = 0; i < result.length; i++) {
         int index = "абвгдеёжзийклмнопрстуфхцчшщъьыэюя".indexOf(sourceString.charAt(i));
         if (index < 0) {
            result[i] = sourceString.charAt(i);
         } else {
            result[i] = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЬЫЭЮЯ".charAt(index);
         }
      }
      return new String(result);
   }

   /**
    * Вернуть реальный индекс, по которому лежат данные в model.
    *
    * @return -1 если нет.
    */
   private int toOriginalIndex(int indexSearch) {
      // Null means filter has never run, so view and model positions are the same.
      if (filteredIndex == null) {
         return indexSearch;
      }
      if (filteredIndex.size() > indexSearch && indexSearch >= 0) {
         return ((Integer) filteredIndex.elementAt(indexSearch)).intValue();
      }
      return -1;
   }

   private int toFilteredIndex(int indexOriginal) {
      if (filteredIndex == null) {
         return indexOriginal;
      }
      // Gives -1 when the model position is not in the current filter.
      return filteredIndex.indexOf(new Integer(indexOriginal));
   }

   /**
    * Фильтрует по подстроке и категории, уведомляет слушателей
    */
   public final void filter(String substring, int groupId) {
      // Matches are stored as model positions in ascending order; for example, labels "Хлеб" and
      // "Сыр" with the substring "сы" give [1], so view row 0 reads model row 1.
      filteredIndex = new Vector();
      // The needle and each label both go through toUpperCase and then the Cyrillic mapping, which
      // makes matching case-insensitive; an empty substring matches every label.
      substring = upperCaseCyrillic(substring.toUpperCase());
      for (int i = 0; i < model.getCount(); i++) {
         SortableItem item = (SortableItem) model.getItem(i);
         // A groupId of -1 accepts items from every group.
         if (item.getGroupId() == groupId || groupId == -1) {
            if (upperCaseCyrillic(item.getLabel().toUpperCase())
                  .indexOf(substring) >= 0) {
               filteredIndex.addElement(new Integer(i));
            }
         }
      }
      fireChanged(2, -1);
   }

   public final Object getItem(int index) {
      if (index < 0) {
         return null;
      }
      // индекс по фильтру
      return model.getItem(toOriginalIndex(index));
   }

   public final int getCount() {
      if (filteredIndex == null) {
         return model.getCount();
      }
      return filteredIndex.size();
   }

   public final int getSelectedIndex() {
      // When the model's selection is hidden by the filter, the view reports row 0.
      return Math.max(0, toFilteredIndex(model.getSelectedIndex()));
   }

   public final void setIndex(int index) {
      model.setIndex(toOriginalIndex(index));
   }

   public final void addDataListener(Observer listener) {
      dataListeners.addElement(listener);
   }

   public final void removeDataListener(Observer listener) {
      dataListeners.removeElement(listener);
   }

   public final void addPositionListener(Listener listener) {
      model.addPositionListener(listener);
   }

   public final void removePositionListener(Listener listener) {
      model.removePositionListener(listener);
   }

   public final void addItem(Object item) {
      model.addItem(item);
   }

   public final void removeAt(int index) {
      model.removeAt(index);
   }

   /**
    * Сообщить об изменении. Переадресует в слушатели родителя. Меняет индекс.
    */
   public final void fireChanged(int event, int index) {
      // A negative index is forwarded unchanged; a model position outside the filter is dropped,
      // and no listener is notified.
      if (index >= 0) {
         index = toFilteredIndex(index);
         if (index < 0) {
            return;
         }
      }
      for (int i = 0; i < dataListeners.size(); i++) {
         ((Observer) dataListeners.elementAt(i))
               .fireChanged(event, index);
      }
   }
}
