package org.drarerel.mobile;

import unnamed.Listener;

/**
 * Resets the products screen's row renderer when the selected row changes.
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

    public final void selectionChanged(int oldIndex, int newIndex) {
        // Equal values mean no move, so no refresh happens.
        if (oldIndex != newIndex) {
            ProductsScreen.getProductRenderer(this.calculator).reset();
        }
    }
}
