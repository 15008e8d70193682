package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

/**
 * This command listener recalculates the product menu form.
 * 
 * When the event comes from one of the two inputs while the form is
 * refreshing, the limit is checked first and the refreshing flag is cleared.
 */
final class ToggleListener implements ActionListener {
    
    /**
     * The product form of this toggle listener.
     */
    private final ProductMenuForm screen;
    
    /**
     * Creates a new toggle listener.
     * 
     * @param	screen		The product form that owns this
     *                      toggle listener.
     */
    ToggleListener(ProductMenuForm screen) {
        this.screen = screen;
    }

    public final void actionPerformed(FlaggedValue data) {
        // Identity checks: only the two input objects themselves count, not equal values.
        if ((data.getValue() == ProductMenuForm.getBdInputItem(screen)) || 
        	(data.getValue() == ProductMenuForm.getMdInputItem(screen))) {
        	// ValueChangeListener sets the flag. The limit check runs before the flag is cleared,
        	// so it happens once per change.
        	if (ProductMenuForm.isRefreshing(this.screen)) {
	        	ProductMenuForm.checkSugarDrop(this.screen);
	         	ProductMenuForm.setRefreshing(this.screen, false);
        	}
        }
        // Recalculation runs for every event, whatever its source.
        ProductMenuForm.recalculateMenu(this.screen);
    	
    }
    
}
