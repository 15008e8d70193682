package unnamed;

/**
 * Formatted field: starts as its format, whose '#' marks the places digits fill. Its value is read
 * and written through a ValueFormatter.
 */
public class NumberField extends Timer2 {
	private ValueFormatter formatter;

	public NumberField(String format) {
		super(format);
		// Only the digit input mode is offered.
		setInputModeOrder(new String[] {"123"});
		addFocusListener(new CaretListener(this));
	}

	public void setNumberConstraint(NumberConstraint constraint) {
		formatter = constraint;
	}

	/**
	 * The text with the unfilled '#' places left out, or what the formatter reads from it.
	 */
	public Object getValue() {
		if (formatter != null) {
			return formatter.readValue(this);
		}
		// The format "##-##" filled as "12-##" gives "12-".
		return digits(getText());
	}

	public void setValue(Object value) {
		setText(formatter != null ? formatter.formatValue(this, value) : String.valueOf(value));
	}

	static String digits(String text) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != '#') {
				b.append(text.charAt(i));
			}
		}
		return b.toString();
	}

	static String getText(NumberField field) {
		return field.getText();
	}

	/**
	 * A typed character fills the next '#' place from the caret, else overwrites the character at
	 * the caret; at the end it is added.
	 */
	void insert(char c) {
		String t = getText();
		// The search starts at the caret, so unfilled places before it are skipped.
		int at = t.indexOf('#', caret);
		if (at < 0 && caret < t.length()) {
			at = caret;
		}
		if (at < 0) {
			super.insert(c);
		} else {
			// One character is replaced, so the text keeps its length; "1#-##" with the caret at 1
			// gives "12-##".
			setTextAt(t.substring(0, at) + c + t.substring(at + 1), at + 1, 0, at);
		}
	}
}
