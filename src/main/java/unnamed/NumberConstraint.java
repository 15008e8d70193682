package unnamed;

/**
 * Reads a field as a Float (0 when it holds no number) and shows a Float as its text.
 */
public class NumberConstraint implements ValueFormatter {
	public Object readValue(NumberField field) {
		try {
			return Float.valueOf(NumberField.digits(field.getText()));
		} catch (NumberFormatException e) {
			// Empty or non-numeric text, such as an unfilled format, reads as 0.
			return new Float(0);
		}
	}

	public String formatValue(NumberField field, Object value) {
		// A null value shows as "null".
		return String.valueOf(value);
	}
}
