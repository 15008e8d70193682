package org.drarerel.mobile;

/**
 * Updates the menu screen held by a ConfirmResetListener.
 */
final class UpdateTask implements Runnable {

    /**
     * Listener holding the screen to update.
     */
    private final ConfirmResetListener screen;

    /**
     * Construct new recalculation task.
     *
     * @param screenArg
     *            listener holding the screen
     */
    UpdateTask(final ConfirmResetListener screenArg) {
        this.screen = screenArg;
    }

    /**
     * The SK limit is checked before the menu is recalculated for the same screen.
     */
    public final void run() {
        ProductMenuForm.checkSugarDrop(ConfirmResetListener.getScreen(screen));
        ProductMenuForm.recalculateMenu(ConfirmResetListener.getScreen(screen));
    }
}
