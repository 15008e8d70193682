package org.drarerel.mobile;

import unnamed.HistoryItem;
import unnamed.Listener;

/**
 * Filters products based on the selected group.
 */
final class ListSelectListener implements Listener {
	/**
     * The calculator form of this list select listener.
     */
    private final ProductsScreen calculator;

    /**
     * Creates a new list select listener.
     * 
     * @param	calculator		The calculator that owns this list select listener.
     */
    ListSelectListener(ProductsScreen calculator) {
        this.calculator = calculator;
    }

    public final void selectionChanged(int old, int index) {
        /*
         * Runs when a new group is selected or the group is marked dirty.
         */
        if (old != index || ProductsScreen.isGroupDirty(this.calculator)) {
        	// Refreshes the list, then filters by group only. Unlike CalculatorRefreshListener,
        	// the search field's text is not applied. The selected group must be a non-null
        	// HistoryItem.
        	ProductsScreen.refresh(this.calculator);
            /*
             * Applies the HistoryModel filter and resets the selected entry.
             */
            	ProductsScreen.getProductRows(this.calculator).filter("", ((HistoryItem)ProductsScreen.getGroupList(this.calculator).getCurrentItem()).getId());
            // An empty result leaves nothing selected.
            if (ProductsScreen.getProductList(this.calculator).getModel().getCount() > 0) {
            	ProductsScreen.getProductList(this.calculator).setSelectedIndex(0, true);
            }

            /*
             * Resets the group dirty flag.
             */
            if (ProductsScreen.isGroupDirty(this.calculator)) {
            	// After this, a call with an unchanged selection does nothing until the group is
            	// marked dirty again.
            	ProductsScreen.resetGroupDirty(this.calculator, false);
            }
        }
    }
}
