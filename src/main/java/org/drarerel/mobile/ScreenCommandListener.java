package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

/**
 * Command listener that moves the product form's panels up, the opposite of SecondCommandListener.
 */
final class ScreenCommandListener implements ActionListener {
	
	 /**
     * The product form of this screen command listener.
     */
    private final ProductMenuForm screen;
    
    /**
     * Creates a new screen command listener.
     * 
     * @param	screen		The product form that owns this
     *                      screen command listener.
     */
    ScreenCommandListener(ProductMenuForm screen) {
        this.screen = screen;
    }

    /**
     * The event data is ignored.
     */
    public final void actionPerformed(FlaggedValue data) {
    	ProductMenuForm.showCoefPanel(this.screen);
    }
    
}
