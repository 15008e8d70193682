package org.drarerel.mobile;

import unnamed.CaretHandler;
import unnamed.HistoryItem;
import unnamed.Key;

final class CalculatorInputListener implements CaretHandler {
	 /**
     * The calculator that owns this input listener.
     */
    private final ProductsScreen calculator;
    
    /**
     * Creates the calculator input listener.
     * 
     * @param	calculator		The calculator that owns this 
     *                         	input listener.
     */
    CalculatorInputListener(ProductsScreen calculator) {
        this.calculator = calculator;
    }

    public final void focusGained(Key key) {
        // DO nothing.
    }
    
    public final void focusLost(Key key) {
    	// When isRussianKeyboard holds, selection is ignored here.
    	if(ProductsScreen.isRussianKeyboard(this.calculator)) return;

    	// Expects the search field to exist. With empty text, the list is refiltered by group only
    	// and refreshed. Otherwise the field is deactivated and the text filter stays.
    	if(ProductsScreen.getSearchField(this.calculator).getText().length() == 0) {
            /*
             * Applies the HistoryModel filter and refreshes the list.
             */
        	ProductsScreen.getProductRows(this.calculator).filter("", ((HistoryItem)ProductsScreen.getGroupList(this.calculator).getCurrentItem()).getId());
            ProductsScreen.refresh(this.calculator);
        } else {
        	ProductsScreen.getSearchField(this.calculator).setActive(false);
        }
    }
}
