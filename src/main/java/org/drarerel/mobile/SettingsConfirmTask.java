package org.drarerel.mobile;

/**
 * Runs SyncForm.saveSettings on the form held by the given listener.
 */
final class SettingsConfirmTask implements Runnable {
    private final ConfirmExitListener listener;

    /**
     * Only the listener is held; the settings form is looked up when the task runs.
     */
    SettingsConfirmTask(ConfirmExitListener listener) {
        this.listener = listener;
    }

    public final void run() {
        SyncForm.saveSettings(ConfirmExitListener.getSettings(listener));
    }
}
