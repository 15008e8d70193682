package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.Environment;
import unnamed.FlaggedValue;

/**
 * Handles the settings confirmation dialog. RefreshTask receives this listener, and getScreen
 * yields the form from it.
 */
final class ConfirmSettingsListener implements ActionListener {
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
    ConfirmSettingsListener(ProductMenuForm screen) {
        this.screen = screen;
    }

    /**
     * If the selected command is Ok, runs the refresh task.
     * 
     * @param	parameter		The action event.
     */
    public final void actionPerformed(FlaggedValue parameter) {
        // Exact, case-sensitive match on the button text. Any other button does nothing here.
        String value = parameter.getAction().getText();
        if(value.equals("Ok")) {
            Environment.getInstance().execute(new RefreshTask(this));
        }
    }
    
    /**
     * Extracts the screen of a 
     * confirm settings 
     * command listener.
     * 
     * @param	listener		The command listener to query.
     * 
     * @return	The product form of a 
     * 			confirm settings 
     * 			command listener.
     */
    static ProductMenuForm getScreen(ConfirmSettingsListener listener) {
        return listener.screen;
    }
}
