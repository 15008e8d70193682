package unnamed;

// One row of the coefficients table: the factors valid from a time of day on.
public final class Sample {

	// minutes of the day, 0..1439
	private int time;
	private Spacing factors;

	public Sample(int time, Spacing factors) {
		this.time = time;
		this.factors = factors;
	}

	public final int getTime() {
		return time;
	}

	// "HH:MM"
	public final Object getTimeText() {
		// Splits minutes into hours and minutes: 545 gives 9 and 5, each passed through
		// Digits.format.
		return Digits.format(time / 60) + ":" + Digits.format(time % 60);
	}

	public final Spacing getFactors() {
		return factors;
	}

	public final void setFactors(Spacing factors) {
		this.factors = factors;
	}
}
