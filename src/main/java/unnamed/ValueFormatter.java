package unnamed;

// Converts the content of a field into a value and a value back into a
// displayable string.
public interface ValueFormatter {
	
	public Object readValue(NumberField value);
	/**
	 * The second argument is the value to format, despite its name.
	 */
	public String formatValue(NumberField value, Object text);
	
}
