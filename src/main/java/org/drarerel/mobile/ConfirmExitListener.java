package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.Environment;
import unnamed.FlaggedValue;

/**
 * Handles the confirmation on the settings menu. SettingsConfirmTask receives this listener, and
 * getSettings yields the form from it.
 */
final class ConfirmExitListener implements ActionListener {
	/**
     * The settings form that owns this command listener.
     */
    private final SyncForm settings;
    
    /**
     * Creates a command listener on the settings menu.
     * 
     * @param	settings		The settings form that owns this
     *                      command listener.
     */
    ConfirmExitListener(SyncForm settings) {
        this.settings = settings;
    }

    /**
     * If the selected command is Ok, runs the confirmation task.
     * 
     * @param	parameter		The action event.
     */
    public final void actionPerformed(FlaggedValue parameter) {
        String value = parameter.getAction().getText();
        // Case-sensitive match on the button text. Only "Ok" starts the task; other buttons do
        // nothing.
        if(value.equals("Ok")) {
            Environment.getInstance().execute(new SettingsConfirmTask(this));
        }
    }
    
    /**
     * Extracts the settings form of a 
     * confirm exit listener.
     * 
     * @param	listener		The command listener to query.
     * 
     * @return	The settings form of a 
     * 			confirm exit listener.
     */
    static SyncForm getSettings(ConfirmExitListener listener) {
        return listener.settings;
    }
}
