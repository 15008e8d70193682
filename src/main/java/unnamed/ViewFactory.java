/*
 * Creates tab cells by passing each value's text and icon, together with the list's state, styles,
 * scroll and sizes, to the registry painter.
 */
package unnamed;

/**
 * Factory for building views of field values.
 */

class ViewFactory implements CellFactory {
	private final TabSet owner;

	ViewFactory(TabSet owner) {
		this.owner = owner;
	}

	public Key createCell(ListItem list, Object value, int index, boolean selected) {
		// Any other value, null included, is wrapped as a Button labelled with its string form,
		// such as "null".
		if(value == null || !(value instanceof Button))
			value = new Button(value + "");

		return Registry.getInstance().getPainter().createTab(owner, ((Button)value).getText(), ((Button)value).getIcon(), selected, list.isActive(), list.getStyle(), list.getSelectedStyle(),
																										owner.getStyle(), list.getScrollX(), list.getScrollY(), list.getBounds().getSize(), TabSet.getContentOf(owner).getBounds().getSize());
	}

	public Key getTextPanel() {
		return null;
	}
}
