package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

final class SettingsBackListener implements ActionListener {
	/**
     * The settings screen that owns this settings back listener.
     */
    private final SyncForm settings;
    
    /**
     * Creates a new settings back listener for the settings screen.
     * 
     * @param	settings		The settings screen that owns this
     *                      settings back listener.
     */
    SettingsBackListener(SyncForm settings) {
        this.settings = settings;
    }
    
    /**
     * Going back runs saveSettings on the settings form. The event itself is ignored.
     */
    public final void actionPerformed(FlaggedValue reference) {
        SyncForm.saveSettings(this.settings);
    }
}
