package org.drarerel.mobile;

import javax.microedition.lcdui.Canvas;

import unnamed.Timer2;

/**
 * Counterpart of the NumericKeyField editors for lists. Here pound moves the panels up, not down.
 */
final class NumericKeyListA extends Timer2 {
	/**
    * The product form of this numeric key list.
    */
   private final ProductMenuForm screen;

   /**
    * Creates a numeric key list for the enclosing form.
    *
    * @param	screen		The screen that owns this numeric key list.
    */
   NumericKeyListA(ProductMenuForm screen) {
       this.screen = screen;
   }

   /**
    * The asterisk key returns to the main screen and the pound key moves
    * the panels up; all other keys are handled by the list.
    *
    * @param	keyCode		A system key code.
    */
   public final void keyPressed(int keyCode) {
   	// Only the MIDP star and pound codes are intercepted. Other keys keep the list's own handling.
   	if (keyCode == Canvas.KEY_STAR) ProductMenuForm.showProducts(this.screen); else
       if (keyCode == Canvas.KEY_POUND) { 
       	ProductMenuForm.showCoefPanel(this.screen);
       } else {
           super.keyPressed(keyCode);
       }
   }

}
