/*
 * Timer task that rewrites the owner's countdown label with the minutes and seconds left until the
 * alarm time in the owner's alarm state. It does nothing while the label is null.
 */
package org.drarerel.mobile;

import java.util.TimerTask;

import unnamed.Digits;

final class CountdownTask extends TimerTask {
    private final DCJmobile owner;

    private CountdownTask(DCJmobile owner, byte marker) {
        this.owner = owner;
    }

    public final void run() {
        if (DCJmobile.getCountdownLabel(this.owner) != null) {
            long remainingMillis = DCJmobile.getAlarmState(this.owner).getAlarmTime() -
             System.currentTimeMillis();
            // Example: 125500 ms left gives 125 s, shown as 2 minutes and 5 seconds.
            int remainingSeconds = (int) (remainingMillis / 1000L);
            int minutes = remainingSeconds / 60;
            int seconds = remainingSeconds % 60;
            DCJmobile.getCountdownLabel(this.owner).setText("Осталось " + Digits.format(minutes) + ":" +
                    Digits.format(seconds));
        }
    }

    CountdownTask(DCJmobile owner) {
        this(owner, (byte) 0);
    }
}
