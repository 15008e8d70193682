package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

/**
 * Listener of the two time lists. Stores the hour offset (selected hour minus the current hour)
 * and the export correction (selected index minus 12), the inverse of SettingsForm.refreshTimeLists.
 */
final class TimeChangeListener implements ActionListener {
    private final SettingsForm settings;

    TimeChangeListener(SettingsForm settings) {
        this.settings = settings;
    }

    public final void actionPerformed(FlaggedValue parameter) {
        // The event value is the list that changed, compared by identity.
        if (parameter.getValue() == SettingsForm.getHourChoice(settings)) {
            // Kept in -12..+11, so 00:MM chosen at 23:MM is one hour ahead, not 23 behind.
            SettingsForm.getApp(settings).getUser().setDiaryHours(
                    (SettingsForm.getHourChoice(settings).getSelectedIndex()
                    - SettingsForm.getCurrentHour(settings) + 36) % 24 - 12);
        } else if (parameter.getValue() == SettingsForm.getCorrectionChoice(settings)) {
            // Index 12 means no correction; index 0 means -12 hours.
            SettingsForm.getApp(settings).getUser().setTimeZoneHours(
                    SettingsForm.getCorrectionChoice(settings).getSelectedIndex() - 12);
        }
    }
}
