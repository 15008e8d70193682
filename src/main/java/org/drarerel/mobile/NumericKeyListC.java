package org.drarerel.mobile;

import javax.microedition.lcdui.Canvas;

import unnamed.Timer2;

/**
 * Same key handling as NumericKeyListA and NumericKeyListB.
 */
final class NumericKeyListC extends Timer2 {
	/**
    * The product form of this numeric key list.
    */
   private final ProductMenuForm screen;

   /**
    * Creates a numeric key list for the enclosing form.
    *
    * @param	screen		The screen that owns this numeric key list.
    */
   NumericKeyListC(ProductMenuForm screen) {
       this.screen = screen;
   }

   /**
    * The asterisk key returns to the main screen and the pound key moves
    * the panels up; all other keys are handled by the list.
    *
    * @param	keyCode		A system key code.
    */
   public final void keyPressed(int keyCode) {
   	// Star returns to the main screen and pound moves the panels up. Other keys go to
   	// Timer2.
   	if (keyCode == Canvas.KEY_STAR) ProductMenuForm.showProducts(this.screen); else
       if (keyCode == Canvas.KEY_POUND) { 
       	ProductMenuForm.showCoefPanel(this.screen);
       } else {
           super.keyPressed(keyCode);
       }
   }

}
