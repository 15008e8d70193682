package unnamed;

/**
 * Label: a text with an optional icon. When the ticker runs, text wider than the label scrolls.
 */
public class LabelItem extends Key {
	private String text = "";
	private Bitmap icon;
	// 1 = left, 3 = right, 4 = centre.
	private int alignment = 1;
	// Where the text stands to the icon: 3 = right of it.
	private int textPosition = 3;
	private int textAlignment = 4;
	private int gap = 2;
	private boolean tickerEnabled = true, tickerRunning, ellipsize = true, registered, scrollable = true;
	private long tickerDelay, lastTick;
	private int shift;

	public LabelItem() {
		this("");
	}

	public LabelItem(String text) {
		setStyleName("Label");
		// The text is set directly, so construction asks for no repaint.
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
		repaint();
	}

	public int getGap() {
		return gap;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int getAlignment() {
		return alignment;
	}

	public int getTextPosition() {
		return textPosition;
	}

	public int getTextAlignment() {
		return textAlignment;
	}

	public boolean canEllipsize() {
		return ellipsize;
	}

	public void setEllipsize(boolean ellipsize) {
		this.ellipsize = ellipsize;
	}

	public void setTickerEnabled(boolean enabled) {
		tickerEnabled = enabled;
	}

	public boolean isTickerEnabled() {
		return tickerEnabled;
	}

	public void startTicker(long delay, boolean rightToLeft) {
		tickerDelay = delay;
		lastTick = System.currentTimeMillis();
		tickerRunning = true;
		// This does nothing until the label is on a form; paint registers it later.
		register();
	}

	public void stopTicker() {
		tickerRunning = false;
		// The shift is reset so the text shows from its start again.
		setShiftText(0);
		Scheduler form = getScheduler();
		// Cancels only when registered, so a label the form never took is not removed from it.
		if (form != null && registered) {
			form.cancel(this);
		}
		registered = false;
	}

	public boolean isTickerRunning() {
		return tickerRunning;
	}

	/**
	 * Whether the text may scroll at all.
	 */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/**
	 * True when the text may scroll and is wider than the room inside the paddings; a label not
	 * laid out yet has no room to measure.
	 */
	public boolean shouldShowTicker() {
		Style s = getStyle();
		// Text 120 wide in a label 100 wide with paddings of 4 and 4 has room 92, so the ticker
		// shows.
		return scrollable && getWidth() > 0 && s.getFont().stringWidth(text == null ? "" : text)
				> getWidth() - s.getPadding(false, 1) - s.getPadding(false, 3);
	}

	public void setShiftText(int shift) {
		this.shift = shift;
	}

	public int getOffset() {
		return shift;
	}

	/**
	 * The ticker step: moves the text 2 pixels per delay.
	 */
	public boolean animate() {
		if (!tickerRunning || tickerDelay <= 0) {
			return false;
		}
		long now = System.currentTimeMillis();
		// A step comes at most once per delay, and even a slow frame moves the text only 2 pixels.
		if (now - lastTick < tickerDelay) {
			return false;
		}
		lastTick = now;
		// The text moves right when mirrored and left otherwise.
		shift += isMirrored() ? 2 : -2;
		return true;
	}

	private void register() {
		Scheduler form = getScheduler();
		// The registered flag keeps the label from being added to the form twice.
		if (form != null && !registered) {
			form.add(this);
			registered = true;
		}
	}

	int getContentWidth() {
		Style s = getStyle();
		return getWidth() - s.getPadding(false, 1) - s.getPadding(false, 3);
	}

	public void paint(Canvas canvas) {
		// A ticker started before the label was on a form joins the form's animations here.
		if (tickerRunning) {
			register();
		}
		Registry.getInstance().getPainter().paintLabel(canvas, this);
	}

	protected Dimension calcPreferredSize() {
		return Registry.getInstance().getPainter().measureLabel(this);
	}
}
