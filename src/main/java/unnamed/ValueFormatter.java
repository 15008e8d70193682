package unnamed;

// Converts the content of a field into a value and a value back into a
// displayable string.
public interface ValueFormatter {
	
	public Object readValue(NumberField field);
	/**
	 * The second argument is the value to format.
	 */
	public String formatValue(NumberField field, Object value);
	
}
