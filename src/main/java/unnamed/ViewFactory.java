package unnamed;

/**
 * Factory for building views of field values.
 */

class ViewFactory implements Factory {
	private final Field owner;

	ViewFactory(Field owner) {
		this.owner = owner;
	}

	public Area createView(Context c, Object value, int index, boolean accepting) {
		// Any value that is not a text value, null included, is shown by its string form, so null
		// shows as "null".
		if(value == null || !(value instanceof TextValue))
			value = new TextValue(value + "");

		return Registry.getInstance().getFactory().build(owner, ((TextValue)value).getText(), ((TextValue)value).getAlignment(), accepting, c.getLocale(), c.getSettings(), c.getTheme(),
																										owner.getType(), c.getMaxWidth(), c.getMaxHeight(), c.getFlags(), Field.lookup(owner).getFont().getStyleId());
	}

	/**
	 * No empty view is offered; callers get null.
	 */
	public Area createEmpty() {
		return null;
	}
}
