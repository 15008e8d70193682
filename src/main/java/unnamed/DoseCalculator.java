package unnamed;

// One sugar value. It is stored in mmol/l of whole blood and shown in the unit chosen by two
// flags: mmol/l or mg/dl (x 18), whole blood or plasma (x 1.12). The conversion only multiplies,
// so it also serves sugar differences such as the sensitivity.
public final class DoseCalculator {

	private static final float MG_PER_MMOL = 18.0f;
	private static final float PLASMA_FACTOR = 1.12f;

	private float value;

	public DoseCalculator() {
	}

	public DoseCalculator(float stored) {
		value = stored;
	}

	// the stored value
	public final float getValue() {
		return value;
	}

	public final void setInput(float stored) {
		value = stored;
	}

	public final float getDisplayValue(boolean mmol, boolean plasma) {
		return value * factor(mmol, plasma);
	}

	public final void setDisplayValue(float display, boolean mmol, boolean plasma) {
		// Divides by the same factor getDisplayValue multiplies by, so the typed value reads back
		// unchanged up to float rounding.
		value = display / factor(mmol, plasma);
	}

	private static float factor(boolean mmol, boolean plasma) {
		// Example: mg/dl of plasma multiplies by 18 * 1.12 = 20.16, so 5.0 stored shows as 100.8.
		return (mmol ? 1.0f : MG_PER_MMOL) * (plasma ? PLASMA_FACTOR : 1.0f);
	}
}
