package unnamed;

// Shows a tooltip for Buttons, using its own label component
// named "VKBtooltip".
final class TooltipHandler implements Painter {

	private final Editor host;
	private LabelItem tooltipPanel;

	private boolean visible;

	public TooltipHandler(Editor host) {
		this.host = host;
		tooltipPanel = new LabelItem();
		visible = true;
		tooltipPanel = new LabelItem();
		tooltipPanel.setStyleName("VKBtooltip");
	}
	
	public final void showFor(Button button) {
		String tooltip = button.getText();
		// A shown tooltip with the same text needs no repaint and no repositioning.
		if (visible && tooltipPanel.getText().equals(tooltip)) {
			return;
		}
		visible = true;
		// The old bounds, widened by 2 px on each side, are repainted before the text changes so
		// the previous tooltip is cleared.
		host.repaint(tooltipPanel.getAbsoluteX() - 2, 
			tooltipPanel.getAbsoluteY() - 2, 
			tooltipPanel.getWidth() + 4, 
			tooltipPanel.getHeight() + 4);
		tooltipPanel.setText(tooltip);
		tooltipPanel.setWidth(tooltipPanel.getPreferredWidth());
		// Centred horizontally over the button.
		tooltipPanel.setX((button.getAbsoluteX() + (button.getWidth() - tooltipPanel.getWidth()) / 2));
		// Raised by 4/3 of its preferred height. For example, a height of 30 puts it 40 px above
		// the button.
		tooltipPanel.setY(button.getAbsoluteY() - (tooltipPanel.getPreferredHeight() << 2) / 3);
		host.repaint(tooltipPanel.getAbsoluteX() - 2, 
			tooltipPanel.getAbsoluteY() - 2, 
			tooltipPanel.getPreferredWidth() + 4, 
			tooltipPanel.getPreferredHeight() + 4);
	}

	public final void paint(Canvas canvas, Rectangle area) {
		if (visible) {
			tooltipPanel.paint(canvas);
		}
	}

	// Hides the tooltip and refreshes the host.
	static void hideTooltip(TooltipHandler handler) {
		handler.visible = false;
		handler.host.refresh();
	}

}
