package unnamed;

/**
 * An action that starts or stops the timer.
 */
final class StartStopAction extends Bitmap {
    private final Timer2 timer;

    StartStopAction(Timer2 timer, String s, int accessMode) {
        super(s, accessMode);
        this.timer = timer;
    }

    /**
     * Value 1 records the start time and clears the running and paused flags before starting.
     * Value 2 stops. Every path marks t flagged.
     */
    public final void actionPerformed(FlaggedValue t) {
        t.markFlagged();

        switch (getValue()) {
            case 1:
                Timer2.setStartTime(timer, System.currentTimeMillis());
                Timer2.setRunning(timer, false);
                Timer2.setPaused(timer, false);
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
