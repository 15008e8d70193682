package org.drarerel.mobile;

import unnamed.HistoryItem;
import unnamed.Observer;

/**
 * Reapplies the product filter when notified of a change.
 */
final class CalculatorRefreshListener implements Observer {
	/**
     * The calculator that owns this calculator refresh listener.
     */
    private final ProductsScreen calculator;

    /**
     * Creates a new calculator refresh listener.
     * 
     * @param	calculator		The calculator that owns this calculator
     *                      refresh listener.
     */
    CalculatorRefreshListener(ProductsScreen calculator) {
        this.calculator = calculator;
    }

    
    /**
     * Both values are ignored. The search field and a selected HistoryItem group must exist, or
     * the filter call throws.
     */
    public final void fireChanged(int oldValue, int newValue) {
		/*
		 * Filters the HistoryModel by the search text and the selected group.
		 */
		ProductsScreen.getProductRows(this.calculator).filter(ProductsScreen.getSearchField(this.calculator).getText(), ((HistoryItem)ProductsScreen.getGroupList(this.calculator).getCurrentItem()).getId());
	}
	
}
