/*
 * Handles a menu action for a SelectionForm by opening the selected entry. It does this only when
 * the form's table has a scheduler, the scheduler's focused key maps to a column of zero or more,
 * and the table has a selected row of zero or more; in every other case it does nothing.
 */
package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.DataTable;
import unnamed.FlaggedValue;
import unnamed.Key;
import unnamed.Scheduler;

/**
 * Сам проверю, активна ли таблица
 */

final class SelectionActionListener
      implements ActionListener {
   private final SelectionForm owner;

   SelectionActionListener(SelectionForm selectionForm) {
      owner = selectionForm;
   }

   public final void actionPerformed(FlaggedValue menuValue) {
      DataTable ownerTable = SelectionForm.getTable(owner);
      Scheduler mainScheduler;
      // The value -1 stands for no focused column and blocks the open.
      int selectionColumnInternal = -1;
      if ((mainScheduler = ownerTable.getScheduler()) != null) {
         Key focused = mainScheduler.getFocused();
         if (focused != null) {
            selectionColumnInternal = DataTable.getColumn(focused);
         }
      }
      if (selectionColumnInternal >= 0) {
         // есть выбор, выбор OK
         if (SelectionForm.getTable(owner).getSelectedRow() >= 0) {
            SelectionForm.openSelected(owner);
         }
      }
   }
}
