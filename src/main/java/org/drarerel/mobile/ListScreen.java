package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.Environment;
import unnamed.FlaggedValue;

/**
 * Listener of the settings numbers keyboard. Ok runs ListRefreshRunner, and getSettings yields
 * the form from it.
 */
final class ListScreen implements ActionListener {
    private final SettingsForm settings;

    ListScreen(SettingsForm settings) {
        this.settings = settings;
    }

    public final void actionPerformed(FlaggedValue parameter) {
        String value = parameter.getAction().getText();
        // The action is matched by its text, so renaming the "Ok" command stops this. Every other
        // command is ignored.
        if (value.equals("Ok")) {
            // ListRefreshRunner runs later, on the display thread.
            Environment.getInstance().execute(new ListRefreshRunner(this));
        }
    }

    static SettingsForm getSettings(ListScreen listener) {
        return listener.settings;
    }
}
