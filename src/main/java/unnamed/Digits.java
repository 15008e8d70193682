package unnamed;

import java.util.Vector;

// String and number helpers: rounding, two-digit format, split, replace, URL-encoding, reading
// a number (or an expression such as 152+6*18) from a text field, a labelled row.
public final class Digits {

	private static final String HEX = "0123456789ABCDEF";

	private Digits() {
	}

	// rounds half up to the given number of decimals
	public static float format(float value, int decimals) {
		double scale = 1.0;
		for (int i = 0; i < decimals; i++) {
			scale *= 10.0;
		}
		// Example: 1.25 with 1 decimal gives 12.5 + 0.5, floored to 13, so 1.3. Negative halves
		// round up as well: -2.5 with 0 decimals gives -2.
		return (float) (Math.floor(value * scale + 0.5) / scale);
	}

	// two digits: 5 gives "05"
	public static String format(int value) {
		// Only 0 to 9 are padded: -5 gives "-5" and 123 gives "123".
		return value >= 0 && value < 10 ? "0" + value : "" + value;
	}

	// the parts between separators, empty ones included
	public static Vector split(String text, String separator) {
		// Example: "a,,b" split at "," gives "a", "" and "b"; an empty text gives one empty part.
		Vector parts = new Vector();
		int start = 0;
		int at;
		while ((at = text.indexOf(separator, start)) >= 0) {
			parts.addElement(text.substring(start, at));
			start = at + separator.length();
		}
		parts.addElement(text.substring(start));
		return parts;
	}

	public static String replace(String text, String from, String to) {
		StringBuffer result = new StringBuffer();
		int start = 0;
		int at;
		while ((at = text.indexOf(from, start)) >= 0) {
			result.append(text.substring(start, at)).append(to);
			start = at + from.length();
		}
		return result.append(text.substring(start)).toString();
	}

	// URL-encodes the UTF-8 bytes of the text; letters, digits and - _ . ~ stay as they are
	public static String encode(String text) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '~') {
				result.append(c);
			} else if (c < 0x80) {
				appendByte(result, c);
			} else if (c < 0x800) {
				appendByte(result, 0xC0 | (c >> 6));
				appendByte(result, 0x80 | (c & 0x3F));
			} else {
				// Three UTF-8 bytes for U+0800 and above.
				appendByte(result, 0xE0 | (c >> 12));
				appendByte(result, 0x80 | ((c >> 6) & 0x3F));
				appendByte(result, 0x80 | (c & 0x3F));
			}
		}
		return result.toString();
	}

	private static void appendByte(StringBuffer buffer, int b) {
		// High nibble first, in upper-case hex.
		buffer.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
	}

	// the field's text evaluated as an expression and rounded; empty or invalid text gives 0
	public static float parseField(Timer2 field, int decimals) {
		String text = field.getText();
		if (text == null || text.trim().length() == 0) {
			return 0.0f;
		}
		ExpressionParser parser = new ExpressionParser();
		parser.setExpression(text);
		Double value = parser.evaluate();
		// The parser gives null for text it can't evaluate.
		if (value == null) {
			return 0.0f;
		}
		return format(value.floatValue(), decimals);
	}

	// a row with the label, labelWidth pixels wide, left of the field
	public static Panel createLabeledRow(String label, Key field, int labelWidth) {
		Panel row = new Panel(new BorderLayout());
		LabelItem caption = new LabelItem(label);
		// Rows built with the same labelWidth line their fields up.
		caption.setPreferredWidth(labelWidth);
		row.add("West", caption);
		row.add("Center", field);
		return row;
	}
}
