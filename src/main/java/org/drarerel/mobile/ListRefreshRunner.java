package org.drarerel.mobile;

final class ListRefreshRunner implements Runnable {
	/**
     * The list screen that owns this list refresh runner.
     */
    private final ListScreen owner;
    
    /**
     * Creates the new list refresh runner for the specified screen.
     * 
     * @param	owner		The list screen that owns this list refresh 
     *                      	runner.
     */
    ListRefreshRunner(ListScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        // Applies the coefficients of the settings behind this list screen. Nothing else is
        // refreshed here.
        SettingsForm.applyCoefficients(ListScreen.getSettings(this.owner));
    }
}
