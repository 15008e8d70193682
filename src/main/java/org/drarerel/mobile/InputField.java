package org.drarerel.mobile;

import javax.microedition.lcdui.Canvas;

import unnamed.Timer2;

/**
 * Weight field of a menu row: star opens the products and pound swaps the bottom panels, as in
 * the sugar fields; all other keys edit the weight.
 */
final class InputField extends Timer2 {
    /**
     * The menu row of this field.
     */
    private final InputPanel panel;

    InputField(InputPanel panel) {
        this.panel = panel;
    }

    public final void keyPressed(int keyCode) {
        // Star and pound are handled here and never reach the weight text.
        if (keyCode == Canvas.KEY_STAR) {
            ProductMenuForm.showProducts(InputPanel.getScreen(panel));
        } else if (keyCode == Canvas.KEY_POUND) {
            ProductMenuForm.swapPanels(InputPanel.getScreen(panel));
        } else {
            // All other keys go to the default editing of Timer2.
            super.keyPressed(keyCode);
        }
    }
}
