package org.drarerel.mobile;

import unnamed.Listener;

/**
 * Refreshes the products screen's key handler when a position changes.
 */
final class StepListener implements Listener {
	/**
     * The products screen of this step listener.
     */
    private final ProductsScreen calculator;

    /**
     * Creates a new step listener.
     * 
     * @param	calculator		The screen where this step listener works.
     */
    StepListener(ProductsScreen calculator) {
        this.calculator = calculator;
    }

    public final void setLocation(int newValue, int oldValue) {
        // Equal values mean no move, so no refresh happens.
        if (newValue != oldValue) {
            ProductsScreen.getKeyHandler(this.calculator).reset();
        }
    }
}
