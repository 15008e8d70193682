package org.drarerel.mobile;

/**
 * A task of the Internet screen: upload runs off the UI thread (SettingsTaskRunner), then
 * showResult shows its message.
 */
interface ProgressTask {
    /**
     * Runs off the UI thread; it leaves its outcome for showResult.
     */
    void upload();

    boolean isFailed();

    void showResult();
}
