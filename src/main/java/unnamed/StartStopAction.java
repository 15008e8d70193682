/*
 * Marks the flagged value and then acts on the action's own value. Value 1 restarts the stopwatch
 * from the current time and value 2 stops it. Any other value only marks.
 */
package unnamed;

/**
 * An action that starts or stops the timer.
 */
final class StartStopAction extends Action {
    private final Stopwatch timer;

    StartStopAction(Stopwatch timer, String s, int accessMode) {
        super(s, accessMode);
        this.timer = timer;
    }

    public final void actionPerformed(FlaggedValue t) {
        t.markFlagged();

        switch (getValue()) {
            // The start time, running flag and paused flag are reset before start() is called.
            case 1:
                Stopwatch.setStartTime(timer, System.currentTimeMillis());
                Stopwatch.setRunning(timer, false);
                Stopwatch.setPaused(timer, false);
                timer.start();
                break;
            case 2:
                t.markFlagged();
                timer.stop();
                break;
            default:
                break;
        }
    }
}
