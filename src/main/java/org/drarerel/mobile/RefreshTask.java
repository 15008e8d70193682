package org.drarerel.mobile;

/**
 * Runs ProductMenuForm.recalculateFor on the screen held by the given listener.
 */
final class RefreshTask implements Runnable {
    private final ConfirmSettingsListener screen;

    RefreshTask(ConfirmSettingsListener screen) {
        this.screen = screen;
    }

    public final void run() {
        ProductMenuForm.recalculateFor(ConfirmSettingsListener.getScreen(screen));
    }
}
