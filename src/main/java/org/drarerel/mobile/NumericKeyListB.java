package org.drarerel.mobile;

import unnamed.Timer2;

/**
 * Same handling as NumericKeyListA: star returns to the main screen and pound moves the panels up.
 */
final class NumericKeyListB extends Timer2 {
	/**
     * The product form of this numeric key list.
     */
    private final ProductMenuForm screen;

    /**
     * Creates a numeric key list for the enclosing form.
     * 
     * @param	screen		The screen that owns this numeric key list.
     */
    NumericKeyListB(ProductMenuForm screen) {
        this.screen = screen;
    }

    /**
     * The asterisk key returns to the main screen and the pound key moves
     * the panels up; all other keys are handled by the list.
     * 
     * @param	keyCode		A system key code.
     */
    public final void keyPressed(int keyCode) {
    	// Only codes 42 (star) and 35 (pound) are intercepted. Everything else reaches Timer2.
    	if (keyCode == new Integer(42).intValue()) ProductMenuForm.showProducts(this.screen); else
        if (keyCode == new Integer(35).intValue()) { 
        	ProductMenuForm.showCoefPanel(this.screen);
        } else {
            super.keyPressed(keyCode);
        }
    }
    
}
