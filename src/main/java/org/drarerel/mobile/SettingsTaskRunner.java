package org.drarerel.mobile;

final class SettingsTaskRunner implements Runnable {
	/**
     * The synchronization task associated with this settings task runner.
     */
    private final ProgressTask task;
    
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
    SettingsTaskRunner(SyncForm settings, ProgressTask task) {
        this.settings = settings;
        this.task = task;
    }
    
    public final void run() {
        this.task.upload();
        // The version is checked only on a first run whose task did not fail. If the task failed,
        // the first-run flag stays set for a later run.
        if(SyncForm.isFirstRun(this.settings)
            && !this.task.isFailed()) {
            SyncForm.setUpdateMessage(this.settings, SyncForm.checkVersion(this.settings));
            SyncForm.clearFirstRun(this.settings, false);
        }
    }
}
