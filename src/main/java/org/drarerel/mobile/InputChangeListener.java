package org.drarerel.mobile;

import unnamed.Environment;
import unnamed.Observer;

/**
 * Data-change listener of the weight field of a menu row: every change of the weight
 * recalculates the menu, so the row info, the summary and the title follow the typing.
 * The recalculation runs later on the display thread, because the field's text is also set
 * while the screen is still being built.
 */
final class InputChangeListener implements Observer, Runnable {
    private final ProductMenuForm screen;

    InputChangeListener(InputPanel panel, ProductMenuForm screen) {
        this.screen = screen;
    }

    public final void fireChanged(int type, int index) {
        // The recalculation is queued for the display thread, one run per change. Several quick
        // changes queue several runs.
        Environment.getInstance().execute(this);
    }

    public final void run() {
        ProductMenuForm.recalculateMenu(screen);
    }
}
