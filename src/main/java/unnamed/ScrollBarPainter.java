package unnamed;

/**
 * Defines the basic layout and theming for all
 * internal scrollbars in this framework.
 */
public abstract class ScrollBarPainter {
	
	/**
	 * All four parts are created together by createParts, so a null check on one of them is enough
	 * before first use.
	 */
	private Key
		verticalScroll,
		horizontalScroll,
		verticalThumb,
		horizontalThumb;
	private long repeatDelay = 50L;
	private int
		trackColor = 0x77000000,
		thumbColor = 0xCCCCCC;
	private boolean thumbVisible = true;
	private int thickness = 150;
	/**
	 * Starts as three null slots.
	 */
	private Bitmap[] thumbIcons = new Bitmap[3];
	private boolean painted;
	private int scrollOffset = 0;
	private boolean arrowsEnabled = true, thumbScrollable = true;

	public void onInstall(Key item) {
	}

	public abstract void paintArrowUp(Canvas item, Button item2);
	public abstract void paintArrowDown(Canvas item, Button item2);
	public abstract void paintThumb(Canvas item, ListItem item2);
	public abstract void paintTrack(Canvas item, LabelItem item2);
	public abstract void paintArrowRight(Canvas item, Button item2);
	public abstract void paintHorizontalThumb(Canvas item, EditField item2);
	public abstract void paintHorizontalArrowStart(Canvas item, EditField item2);
	public abstract void paintHorizontalArrowEnd(Canvas item, EditField item2);
	public abstract Dimension measureArrowUp(Button item);
	public abstract Dimension measureArrowDown(Button item);
	public abstract Dimension measureTrack(LabelItem item);
	public abstract Dimension measureThumb(ListItem item);
	public abstract Dimension measureArrowRight(Button item);
	public abstract Dimension measureHorizontal(EditField item, boolean pos);
	public abstract Dimension measureHorizontalArrow(EditField item);
	public abstract Dimension measureThumbEnd(ListItem item);

	/**
	 * Lays out and paints the vertical scrollbar of {@code item2};
	 * {@code start} and {@code end} give the thumb's offset and extent
	 * relative to the Key's height.
	 */
	public final void paintVerticalBar(Canvas item, Key item2, float start, float end) {
		if (verticalScroll == null) {
			createParts();
		}
		int width = 0;
		// The border thickness keeps the bar inside the Key's border.
		if (item2.getStyle().getBorder() != null) {
			width = item2.getStyle().getBorder().getStep();
		}
		int xpos = item2.getX();
		// A vertical bar sits against the right edge, inset by its own width and the border. For
		// example, x 0, width 200, inset 10 and border 2 give x 188.
		if (!item2.isMirrored()) {
			xpos += (item2.getWidth() - verticalInset() - width);
		} else {
			xpos += width;
		}
		int ypos = item2.getY();
		int height = item2.getHeight();
		layoutBar(item, item2, start, end, true, xpos, ypos, verticalInset(), 
			height, verticalScroll, verticalThumb);
	}

	public final void paintHorizontalBar(Canvas item, Key item2, float start, float end) {
		if (horizontalScroll == null) {
			createParts();
		}
		int height = 0;
		if (item2.getStyle().getBorder() != null) {
			height = item2.getStyle().getBorder().getStep();
		}
		// A horizontal bar sits along the bottom edge, raised by its height and the border.
		layoutBar(item, item2, start, end, false, 
			item2.getX(), 
			item2.getY() + item2.getHeight() - horizontalInset() - height, 
			item2.getWidth(), 
			horizontalInset(), horizontalScroll, horizontalThumb);
	}

	private static void layoutBar(
		Canvas item, Key item2, float start, float end, 
		boolean position, int xpos, int ypos, int width, int height, 
		Key scroll, Key thumb
	) {
		// 'thumbStyle' is the track's ('scroll') style and 'barStyle' is the thumb's. Margin sides
		// 1 and 3 shrink the width, and sides 0 and 2 shrink the height.
		Style thumbStyle = scroll.getLayoutStyle();
		Style barStyle = thumb.getLayoutStyle();
		int thumbLeft = thumbStyle.getMargin(item2.isMirrored(), 1);
		int thumbTop = thumbStyle.getMargin(false, 0);
		xpos += thumbLeft;
		width -= thumbLeft + thumbStyle.getMargin(item2.isMirrored(), 3);
		ypos += thumbTop;
		height -= thumbTop + thumbStyle.getMargin(false, 2);
		scroll.setX(xpos);
		scroll.setY(ypos);
		scroll.setWidth(width);
		scroll.setHeight(height);
		// The clip is saved before painting the track and restored around the thumb, so neither
		// part leaves it narrowed.
		int tlx = item.getClipX();
		int tly = item.getClipY();
		int brx = item.getClipWidth();
		int bry = item.getClipHeight();
		scroll.paintComponent(item);
		int thumbLeft2 = barStyle.getMargin(item2.isMirrored(), 1);
		int thumbTop2 = barStyle.getMargin(false, 0);
		int xpos2 = xpos + thumbLeft2;
		int width2 = width - (thumbLeft2 + barStyle.getMargin(item2.isMirrored(), 3));
		int ypos2 = ypos + thumbTop2;
		int height2 = height - (thumbTop2 + barStyle.getMargin(false, 2));
		// The length and offset of the thumb
		int extent, offset;
		if (position) {
			// The offset and extent scale the Key's full size, not the track's, and the extent
			// gets 2 extra px. For example, height 300, start 0.25 and end 0.1 give offset 75 and
			// extent 32.
			extent = (int)(item2.getHeight() * end) + 2;
			offset = (int)(item2.getHeight() * start);
		} else {
			extent = (int)(item2.getWidth() * end) + 2;
			offset = (int)(item2.getWidth() * start);
		}
		if (position) {
			thumb.setX(xpos2);
			thumb.setY(ypos2 + offset);
			thumb.setWidth(width2);
			thumb.setHeight(extent);
		} else {
			thumb.setX(xpos2 + offset);
			thumb.setY(ypos2);
			thumb.setWidth(extent);
			thumb.setHeight(height2);
		}
		item.setClip(tlx, tly, brx, bry);
		thumb.paintComponent(item);
		item.setClip(tlx, tly, brx, bry);
	}
	
	/**
	 * Sets the paint colour for the scrollbar from the Key's style and state.
	 */

	public final void paintBarBackground(Canvas item, Key obj) {
		Style baseStyle = obj.getStyle();
		// An active Key ends with the style's hover colour and a disabled one with thumbColor;
		// any other keeps the style's foreground. The style's font is set with it.
		item.setFont(baseStyle.getFont());
		item.setColor(baseStyle.getForeground());
		if (obj.isActive()) {
			item.setColor(baseStyle.getHoverColor());
		} else if (!obj.isEnabled()) {
			item.setColor(thumbColor);
		}
	}

	/**
	 * The horizontal margins and paddings of the vertical track, which also serve as its width.
	 * For example, margins 1 + 1 and paddings 4 + 4 give 10.
	 */
	public final int verticalInset() {
		if (verticalScroll == null) {
			createParts();
		}
		Style item;
		return (((item = verticalScroll.getStyle()).getMargin(false, 1) + 
			item.getMargin(false, 3)) + 
			item.getPadding(false, 1)) + item.getPadding(false, 3);
	}

	/**
	 * The vertical margins and paddings of the horizontal track, which also serve as its height.
	 */
	public final int horizontalInset() {
		if (horizontalScroll == null) {
			createParts();
		}
		Style item;
		return ((item = horizontalScroll.getStyle()).getMargin(false, 0) + 
			item.getMargin(false, 2)) + 
			item.getPadding(false, 0) + item.getPadding(false, 2);
	}

	public abstract Key createBar(
		TabSet item, String item2, Bitmap item3, boolean pos, 
		boolean roundedEnd, Style item5, Style item6, Style item7, 
		int width1, int width2, Dimension dim, Dimension dim2);

	public abstract void paintScrollBar(TabSet item, Canvas item2, Rectangle item3, 
		Dimension dim, int width1, int width2, Dimension dim2, int offset, int y2);
	
	public final int getTrackColor() {
		return trackColor;
	}

	public final int getThickness() {
		return thickness;
	}
	
	public final boolean isThumbVisible() {
		return thumbVisible;
	}

	public final Bitmap[] getThumbIcons() {
		return thumbIcons;
	}

	public final long getRepeatDelay() {
		return repeatDelay;
	}

	/**
	 * Replaces all four parts, so any earlier bounds set on them are lost.
	 */
	private void createParts() {
		verticalScroll = new LabelItem();
		verticalScroll.setStyleName("Scroll");
		horizontalScroll = new LabelItem();
		horizontalScroll.setStyleName("HorizontalScroll");
		verticalThumb = new LabelItem();
		verticalThumb.setStyleName("ScrollThumb");
		horizontalThumb = new LabelItem();
		horizontalThumb.setStyleName("HorizontalScrollThumb");
	}

	public final void rebuildParts() {
		createParts();
	}

	public final boolean isPainted() {
		return painted;
	}

	public final void setPainted(boolean item) {
		painted = item;
	}
	
	public final boolean isArrowsEnabled() {
		return arrowsEnabled;
	}

	public final boolean isThumbEnabled() {
		return thumbScrollable;
	}
	
}
