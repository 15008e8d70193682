package unnamed;

/**
 * Factory for building views of field values.
 */

class ViewFactory implements CellFactory {
	private final TabSet owner;

	ViewFactory(TabSet owner) {
		this.owner = owner;
	}

	public Key createCell(ListItem c, Object value, int index, boolean accepting) {
		// Any value that is not a text value, null included, is shown by its string form, so null
		// shows as "null".
		if(value == null || !(value instanceof Button))
			value = new Button(value + "");

		return Registry.getInstance().getPainter().createBar(owner, ((Button)value).getText(), ((Button)value).getIcon(), accepting, c.isActive(), c.getStyle(), c.getSelectedStyle(),
																										owner.getStyle(), c.getScrollX(), c.getScrollY(), c.getBounds().getSize(), TabSet.lookup(owner).getBounds().getSize());
	}

	/**
	 * No empty view is offered; callers get null.
	 */
	public Key getTextPanel() {
		return null;
	}
}
