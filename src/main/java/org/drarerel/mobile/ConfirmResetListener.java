package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.Environment;
import unnamed.FlaggedValue;

/**
 * Handles the reset confirmation dialog. UpdateTask receives this listener, and getScreen yields
 * the form from it.
 */
final class ConfirmResetListener implements ActionListener {
	/**
     * The product form that owns this command listener.
     */
    private final ProductMenuForm screen;
    
    /**
     * Creates a command listener for a confirmation dialog.
     * 
     * @param	screen		The product form that owns this
     *                      command listener.
     */
    ConfirmResetListener(ProductMenuForm screen) {
        this.screen = screen;
    }

    /**
     * If the selected command is Ok, runs the update task.
     * 
     * @param	parameter		The action event.
     */
    public final void actionPerformed(FlaggedValue parameter) {
        String value = parameter.getAction().getText();
        // Case-sensitive match on the button text. Only "Ok" starts the update; any other button
        // does nothing.
        if(value.equals("Ok")) {
            Environment.getInstance().execute(new UpdateTask(this));
        }
    }
    
    /**
     * Extracts the screen of a 
     * confirm reset listener.
     * 
     * @param	listener		The command listener to query.
     * 
     * @return	The product form of a 
     * 			confirm reset listener.
     */
    static ProductMenuForm getScreen(ConfirmResetListener listener) {
        return listener.screen;
    }
}
