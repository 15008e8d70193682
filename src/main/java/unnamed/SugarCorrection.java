package unnamed;

// Correction dose for a sugar that differs from the target: (current - target) / sensitivity,
// in insulin units. It is negative when the current sugar is below the target.
public final class SugarCorrection {

	private float dose;

	// no correction
	public SugarCorrection() {
	}

	public SugarCorrection(DoseCalculator current, DoseCalculator target, Spacing factors) {
		// Current 180, target 120 and sensitivity 30 give 2 units. Float division makes a zero
		// sensitivity give infinity or NaN, not an exception.
		dose = (current.getValue() - target.getValue()) / factors.getSensitivity();
	}

	final float getDose() {
		return dose;
	}
}
