package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

/**
 * Action listener of the СКцель, СКmin and СКmax cells: stores the three values.
 */
final class KeyboardListener implements ActionListener {
    private final SettingsForm settings;

    KeyboardListener(SettingsForm settings) {
        this.settings = settings;
    }

    public final void actionPerformed(FlaggedValue parameter) {
        // Any action on these cells stores all three values.
        SettingsForm.applyCoefficients(settings);
    }
}
