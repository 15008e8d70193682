package org.drarerel.mobile;

final class SettingsTaskRunner implements Runnable {
	/**
     * The synchronization task associated with this settings task runner.
     */
    private final SyncTask task;
    
    /**
     * The settings form associated with this settings task runner.
     */
    private final SyncForm settings;
    
    /**
     * Creates a new settings task runner.
     * 
     * @param	settings		The settings form associated with this
     *                      settings task runner.
     * @param	task			The synchronization task associated with this
     *                      settings task runner.
     */
    SettingsTaskRunner(SyncForm settings, SyncTask task) {
        this.settings = settings;
        this.task = task;
    }
    
    public final void run() {
        this.task.execute();
        // The version is checked only on a first run whose task is not done. If the task is done,
        // the first-run flag stays set for a later run.
        if(SyncForm.isFirstRun(this.settings)
            && !this.task.isDone()) {
            SyncForm.setUpdateMessage(this.settings, SyncForm.checkVersion(this.settings));
            SyncForm.clearFirstRun(this.settings, false);
        }
    }
}
