package org.drarerel.mobile;

/**
 * Runs ProductMenuForm.recalculateMenu on the screen held by the given listener.
 */
final class RefreshTask implements Runnable {
    private final ConfirmSettingsListener screen;

    RefreshTask(ConfirmSettingsListener screen) {
        this.screen = screen;
    }

    public final void run() {
        ProductMenuForm.recalculateMenu(ConfirmSettingsListener.getScreen(screen));
    }
}
