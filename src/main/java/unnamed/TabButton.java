package unnamed;

/**
 * One tab of a TabSet: a label that fills itself with the selected style's colour when selected.
 */
final class TabButton extends LabelItem {
	private final boolean selected;
	private final Style selectedStyle;

	TabButton(DefaultRenderer renderer, String text, TabSet tabs, boolean selected, boolean closeable,
			Style selectedStyle, Style animStyle, Style deselectedStyle, int index,
			Dimension referenceSize, Dimension screen, int separator) {
		super(text);
		setStyleName("Tab");
		this.selected = selected;
		this.selectedStyle = selectedStyle;
	}

	public void paint(Canvas g) {
		if (selected) {
			// The fill comes before the label paints, so the text is drawn over the selected
			// colour.
			g.setColor(selectedStyle.getColor());
			g.fillRect(getX(), getY(), getWidth(), getHeight());
		}
		super.paint(g);
	}
}
