package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

/**
 * Back command of the product form. It does the same as the star key in the NumericKey editors and
 * lists.
 */
final class ScreenBackListener implements ActionListener {
	 /**
     * The product form of this screen back listener.
     */
    private final ProductMenuForm screen;
    
    /**
     * Creates a new screen back listener.
     * 
     * @param	screen		The product form that owns this
     *                      screen back listener.
     */
    ScreenBackListener(ProductMenuForm screen) {
        this.screen = screen;
    }

    /**
     * Returns to the main screen.
     * 
     * @param	parameter		The action event.
     */
    public final void actionPerformed(FlaggedValue parameter) {
    	ProductMenuForm.showProducts(this.screen);
    }
    
}
