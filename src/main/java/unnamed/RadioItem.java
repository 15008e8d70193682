package unnamed;

/**
 * Radio button: selecting it through fire or a tap deselects the others of its SingleSelection.
 */
public class RadioItem extends Button {
	private boolean selected;
	private SingleSelection group;

	public RadioItem(String text) {
		super(text);
		setStyleName("RadioButton");
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Selecting goes through the group, so the previous item of the group is deselected.
	 */
	public void setSelected(boolean selected) {
		// Without a change there is no repaint and no call to the group.
		if (this.selected == selected) {
			return;
		}
		this.selected = selected;
		if (selected && group != null) {
			group.select(this);
		}
		repaint();
	}

	/**
	 * Sets the state without going through the group, so the other items stay as they are.
	 */
	void setChecked(boolean selected) {
		this.selected = selected;
		repaint();
	}

	void attachTo(SingleSelection group) {
		this.group = group;
	}

	void handleAction() {
		setSelected(true);
		super.handleAction();
	}

	public void paint(Canvas canvas) {
		Registry.getInstance().getPainter().paintRadioButton(canvas, this);
	}

	protected Dimension calcPreferredSize() {
		return Registry.getInstance().getPainter().measureRadioButton(this);
	}
}
