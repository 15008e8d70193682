package org.drarerel.mobile;

/**
 * Runs ProductMenuForm.recalculateMenu on the screen held by the given listener.
 */
final class RefreshTask implements Runnable {
    private final ConfirmSettingsListener listener;

    RefreshTask(ConfirmSettingsListener listener) {
        this.listener = listener;
    }

    public final void run() {
        ProductMenuForm.recalculateMenu(ConfirmSettingsListener.getScreen(listener));
    }
}
