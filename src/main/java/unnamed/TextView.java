/*
 * Scrolling keeps scrollOffset at zero or below and passes it to setShiftText. The text moves 2
 * pixels per elapsed stepDelay, pauses for pauseSteps counted steps at each end, then reverses.
 * setText and reset rewind to the start.
 */
package unnamed;

/**
 * Label whose text scrolls back and forth when it is wider than the label. animate advances the
 * scroll and reports whether the ticker runs.
 */
public final class TextView extends LabelItem {
	/**
	 * Added to the text width: text scrolls only when the label is narrower than text plus 10, and
	 * the far end leaves this gap.
	 */
	private static int scrollGap = 10;

	private int scrollOffset = 0;
	private int scrollDirection = -2;
	private int pauseSteps = 15;
	private int pauseCount = 0;
	private long stepDelay = Registry.getInstance().getPainter().getRepeatDelay();
	private long lastStepTime = -1;

	public TextView() {
		super("");
		setTickerEnabled(true);
	}

	public final void setText(String s) {
		super.setText(s);
		reset();
	}

	public final void reset() {
		scrollOffset = 0;
		pauseCount = 0;
		scrollDirection = -2;
		setShiftText(0);
	}

	public final void startTicker(long delay, boolean rightToLeft) {
		super.startTicker(delay, rightToLeft);
		this.stepDelay = delay;
		lastStepTime = System.currentTimeMillis();
	}

	public final boolean animate() {
		if (getWidth() < getStyle().getFont().stringWidth(getText()) + scrollGap) {
			if (isTickerRunning()) {
				if (lastStepTime < 0L) {
					lastStepTime = System.currentTimeMillis();
				}
				if (System.currentTimeMillis()
						- lastStepTime >= stepDelay) {
					// Catches up on missed time: stepDelay 50 with 120 ms elapsed gives 2 steps,
					// moving 4 pixels.
					final int steps = (int) ((System.currentTimeMillis()
							- lastStepTime) / stepDelay);
					lastStepTime = System.currentTimeMillis();
					// At each end, the first pauseSteps qualifying ticks are only counted.
					if (pauseCount < pauseSteps) {
						++pauseCount;
					} else if ((scrollDirection < 0
							&& -scrollOffset >= getStyle().getFont()
									.stringWidth(getText()) + scrollGap
									- getWidth())
							|| (scrollOffset >= 0 && scrollDirection > 0)) {
						pauseCount = 0;
						scrollDirection = -scrollDirection;
					} else {
						scrollOffset += scrollDirection * steps;
						// Clamped to the far end: width 100, text 150, gap 10 gives a limit of
						// -60.
						if (scrollOffset > 0) {
							scrollOffset = 0;
						} else if (-scrollOffset >= getStyle().getFont()
								.stringWidth(getText()) + scrollGap
								- getWidth()) {
							scrollOffset = getWidth()
									- getStyle().getFont().stringWidth(getText())
									- scrollGap;
						}
					}
				}
			} else {
				// A stopped ticker rewinds to the start.
				reset();
			}
			setShiftText(scrollOffset);
			return isTickerRunning();
		} else {
			return false;
		}
	}
}
