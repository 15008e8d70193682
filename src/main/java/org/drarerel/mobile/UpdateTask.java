package org.drarerel.mobile;

/**
 * Updates the menu screen held by a ConfirmResetListener.
 */
final class UpdateTask implements Runnable {

    /**
     * Listener holding the screen to update.
     */
    private final ConfirmResetListener listener;

    /**
     * Construct new recalculation task.
     *
     * @param listener
     *            listener holding the screen
     */
    UpdateTask(final ConfirmResetListener listener) {
        this.listener = listener;
    }

    /**
     * The SK limit is checked before the menu is recalculated for the same screen.
     */
    public final void run() {
        ProductMenuForm.checkSugarDrop(ConfirmResetListener.getScreen(listener));
        ProductMenuForm.recalculateMenu(ConfirmResetListener.getScreen(listener));
    }
}
