/*
 * Stops the tune of the player that the reminder task's midlet holds when the button fires; with
 * no player, nothing happens.
 */
package org.drarerel.mobile;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

/**
 * The "Выкл. звук" button of the reminder: stops the alarm tune.
 */
final class SoundToggleListener implements ActionListener {
	private final AlarmTimerTask task;

	SoundToggleListener(AlarmTimerTask task) {
		this.task = task;
	}

	public final void actionPerformed(FlaggedValue event) {
		Player player = DCJmobile.getPlayer(AlarmTimerTask.getMidlet(this.task));
		if (player != null) {
			try {
				// A failed stop is caught and ignored.
				player.stop();
			} catch (MediaException e) {
			}
		}
	}
}
