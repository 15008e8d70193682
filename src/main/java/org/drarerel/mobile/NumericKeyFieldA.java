package org.drarerel.mobile;

import javax.microedition.lcdui.Canvas;

import unnamed.NumberField;

/**
 * Editor whose star and pound keys drive the product form instead of editing text.
 */
final class NumericKeyFieldA extends NumberField {
	 /**
     * The product form of this numeric key field.
     */
    private final ProductMenuForm screen;

    /**
     * Creates a numeric key field for the enclosing screen.
     * 
     * @param	screen		The screen that owns this numeric key field.
     * @param	text		The initial text of this numeric key field.
     */
    NumericKeyFieldA(ProductMenuForm screen, String text) {
        super(text);
        this.screen = screen;
    }
    
    /**
     * The asterisk key returns to the main screen and the pound key moves
     * the panels down; all other keys are handled by the field.
     * 
     * @param	keyCode		A system key code.
     */
    public final void keyPressed(int keyCode) {
    	// Only the MIDP star and pound keys are intercepted. All other keys edit the field as
    	// usual.
    	if (keyCode == Canvas.KEY_STAR) ProductMenuForm.showProducts(this.screen); else
        if (keyCode == Canvas.KEY_POUND) { 
        	ProductMenuForm.showInputPanel(this.screen);
        } else {
            super.keyPressed(keyCode);
        }
    }

}
