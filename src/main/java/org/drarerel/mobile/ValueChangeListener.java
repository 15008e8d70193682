package org.drarerel.mobile;

import unnamed.Observer;

/**
 * Marks the form as refreshing on any value change. ToggleListener later consumes the flag.
 */
final class ValueChangeListener implements Observer {
	 private final ProductMenuForm screen;
     
     /**
      * Creates a new value change listener.
      * 
      * @param	screen		The product form that owns this
      *                      value change listener.
      */
     ValueChangeListener(ProductMenuForm screen) {
         this.screen = screen;
     }
	
	/**
	 * Both values are ignored, so even an unchanged value sets the flag.
	 */
	public final void fireChanged(int oldValue, int newValue) {
		ProductMenuForm.setRefreshing(this.screen, true);
	}
}
