package org.drarerel.mobile;

import unnamed.CaretHandler;
import unnamed.FlaggedValue;
import unnamed.Key;

/**
 * Routes list selection to the form's command listener, so selecting an item acts like a command.
 */
final class ListItemListener implements CaretHandler {
	
	 /**
     * The product form of this list item listener.
     */
    private final ProductMenuForm screen;
    
    /**
     * Creates a new list item listener.
     * 
     * @param	screen		The product form that owns this
     *                      list item listener.
     */
	ListItemListener(ProductMenuForm screen) {
		this.screen = screen;
	}

	/**
	 * Opening an item has no effect; only selection is acted on.
	 */
	public final void focusGained(Key key) {
	}
	
	public final void focusLost(Key key) {
        ProductMenuForm.getCommandListener(this.screen).actionPerformed(
            new FlaggedValue(key));
	}
	
}
