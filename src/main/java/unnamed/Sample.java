package unnamed;

// One row of the coefficients table: the factors valid from a time of day on.
public final class Sample {

	// minutes of the day, 0..1439
	private int time;
	private Spacing reading;

	public Sample(int time, Spacing reading) {
		this.time = time;
		this.reading = reading;
	}

	public final int getTime() {
		return time;
	}

	// "HH:MM"
	public final Object getTimeText() {
		return Digits.format(time / 60) + ":" + Digits.format(time % 60);
	}

	public final Spacing getReading() {
		return reading;
	}

	public final void setReading(Spacing reading) {
		this.reading = reading;
	}
}
