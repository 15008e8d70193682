package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

/**
 * This class processes the second command of the product menu form.
 * 
 * The listener moves the panels of the form down.
 */
final class SecondCommandListener implements ActionListener {
    /**
     * The product form of this second command listener.
     */
    private final ProductMenuForm screen;

    /**
     * Creates a new second command listener.
     * 
     * @param	screen		The product form that owns this
     *                      second command listener.
     */
    SecondCommandListener(ProductMenuForm screen) {
        this.screen = screen;
    }

    /**
     * The event data is ignored. This does the same as the pound key in the NumericKeyField
     * editors.
     */
    public final void actionPerformed(FlaggedValue data) {
    	ProductMenuForm.showInputPanel(this.screen);
    }

}
