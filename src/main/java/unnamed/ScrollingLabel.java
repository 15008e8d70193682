/*
 * Moves a label's text offset while the text, plus a gap and a check box width, is wider than the
 * component. Each cycle first pauses for maxPause ticks. The offset then moves by direction for
 * every elapsed interval until one end is reached, and the direction reverses. The same instance
 * also serves as a list cell renderer.
 */
package unnamed;

// Label whose text scrolls back and forth while it is wider than the component.
public final class ScrollingLabel extends CheckBox implements CellFactory {

	private LabelItem textPanel;
	private static int gap = 10;
	private int offset, direction, maxPause, pauseTicks;
	private long scrollInterval, lastTick;
	private int padding;

	public ScrollingLabel() {
		textPanel = new LabelItem();
		offset = 0;
		direction = -2;
		maxPause = 15;
		pauseTicks = 0;
		scrollInterval = Registry.getInstance().getPainter().getRepeatDelay();
		lastTick = -1L;
		// The width of an empty check box is reserved as padding in every overflow comparison.
		padding = Registry.getInstance().getPainter().measureCheckBox(new CheckBox("")).getWidth();
		setEnabled(false);
	}
	
	public final void reset() {
		offset = 0;
		pauseTicks = 0;
		direction = -2;
	}

	public final void startTicker(long interval, boolean rightToLeft) {
		super.startTicker(interval, rightToLeft);
		scrollInterval = interval;
		lastTick = System.currentTimeMillis();
	}

	public final boolean animate() {
		if (!isShown()) {
			return false;
		}
		if (getWidth() < getStyle().getFont().stringWidth(getText()) + 
			gap + padding) {
			if (isTickerRunning()) {
				if (lastTick < 0L) {
					lastTick = System.currentTimeMillis();
				}
				if (System.currentTimeMillis() - lastTick >= scrollInterval) {
					// Counts the whole intervals elapsed, so a late tick moves further. For
					// example, interval 50 and 120 ms elapsed give 2 steps, and direction -2 moves
					// the offset by -4.
					int steps = (int) ((System.currentTimeMillis() - lastTick) / scrollInterval);
					lastTick = System.currentTimeMillis();
					if (pauseTicks < maxPause) {
						pauseTicks++;
					} else if ((direction < 0 && 
						-offset >= getStyle().getFont().stringWidth(
								getText()) + gap + padding - getWidth()) || 
							(offset >= 0 && direction > 0)) {
						// At either end the pause restarts and the direction flips.
						pauseTicks = 0;
						direction = -direction;
					} else {
						offset += direction * steps;
						// The offset is clamped to 0 at the start and to the negative overflow
						// amount at the far end.
						if (offset > 0) {
							offset = 0;
						} else if (-offset >= getStyle().getFont().stringWidth(
								getText()) + gap + padding - getWidth()) {
							offset = getWidth() - 
								getStyle().getFont().stringWidth(getText()) - gap - padding;
						}
					}
				}
			} else {
				// While the ticker is stopped, the text returns to its start and the pause counter
				// restarts.
				reset();
			}
			setShiftText(offset);
		} else {
			return false;
		}
		// True only while the label is shown, the text overflows and the ticker runs.
		return isTickerRunning();
	}

	public final Key getTextPanel() {
		textPanel.getStyle().setAlpha(100);
		return textPanel;
	}

	/**
	 * Reuses this one instance for every cell; only the text and the focusability, which follows
	 * selection, change.
	 */
	public final Key createCell(ListItem item, Object value, int index, boolean selected) {
		setText(value.toString());
		setFocusable(selected);
		getStyle().setAlpha(0);
		return this;
	}
	
}
