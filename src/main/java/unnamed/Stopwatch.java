package unnamed;

/**
 * The stopwatch StartStopAction starts and stops (StartStopAction is created nowhere).
 */
final class Stopwatch {
	private long startTime;
	private boolean running, paused;

	static void setStartTime(Stopwatch w, long time) {
		w.startTime = time;
	}

	static void setRunning(Stopwatch w, boolean running) {
		w.running = running;
	}

	static void setPaused(Stopwatch w, boolean paused) {
		w.paused = paused;
	}

	/**
	 * start and stop touch only running; startTime and paused change only through the static
	 * setters.
	 */
	void start() {
		running = true;
	}

	void stop() {
		running = false;
	}
}
