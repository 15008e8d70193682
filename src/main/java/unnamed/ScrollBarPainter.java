/*
 * Declares the painting and measuring contract for widgets and supplies shared code that lays out
 * and paints scrollbars. The four scrollbar parts are label components. The bar painters and the
 * inset queries create them on first use, and rebuildParts creates them again. Their named styles
 * supply the margins and padding that set the bar thickness. Painting a bar first works out its
 * outer rectangle from the Key's bounds, border step and mirroring. layoutBar then shrinks that
 * rectangle by the track and thumb margins, paints the track, and places the thumb from the
 * fractional start and end.
 */
package unnamed;

/**
 * Defines the basic layout and theming for all
 * widgets and internal scrollbars in this framework.
 */
public abstract class ScrollBarPainter {
	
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
	 * Three icon slots, all null until the caller fills them through the array that getThumbIcons
	 * returns.
	 */
	private Bitmap[] thumbIcons = new Bitmap[3];
	private boolean painted;
	private int scrollOffset = 0;
	private boolean arrowsEnabled = true, thumbScrollable = true;

	public void onInstall(Key key) {
	}

	public abstract void paintButton(Canvas g, Button button);
	public abstract void paintCheckBox(Canvas g, Button box);
	public abstract void paintComboBox(Canvas g, ListItem list);
	public abstract void paintLabel(Canvas g, LabelItem label);
	public abstract void paintRadioButton(Canvas g, Button box);
	public abstract void paintTextArea(Canvas g, EditField f);
	public abstract void paintTextField(Canvas g, EditField f);
	public abstract void paintTextFieldCaret(Canvas g, EditField f);
	public abstract Dimension measureButton(Button box);
	public abstract Dimension measureCheckBox(Button box);
	public abstract Dimension measureLabel(LabelItem label);
	public abstract Dimension measureList(ListItem list);
	public abstract Dimension measureRadioButton(Button box);
	public abstract Dimension measureTextArea(EditField field, boolean visibleOnly);
	public abstract Dimension measureTextField(EditField f);
	public abstract Dimension measureComboBox(ListItem list);

	/**
	 * Lays out and paints the vertical scrollbar of {@code key};
	 * {@code start} and {@code end} give the thumb's offset and extent
	 * relative to the Key's height.
	 */
	public final void paintVerticalBar(Canvas g, Key key, float start, float end) {
		// createParts builds all four parts at once, so checking one of them is enough.
		if (verticalScroll == null) {
			createParts();
		}
		// The border step keeps the bar inside the Key's border.
		int width = 0;
		if (key.getStyle().getBorder() != null) {
			width = key.getStyle().getBorder().getStep();
		}
		int xpos = key.getX();
		// Unmirrored, the bar sits against the right edge inside the border; mirrored, it sits at
		// the left just past the border. For example, x 0, width 200, inset 10 and border step 2
		// give xpos 188 unmirrored and 2 mirrored.
		if (!key.isMirrored()) {
			xpos += (key.getWidth() - verticalInset() - width);
		} else {
			xpos += width;
		}
		int ypos = key.getY();
		int height = key.getHeight();
		layoutBar(g, key, start, end, true, xpos, ypos, verticalInset(), 
			height, verticalScroll, verticalThumb);
	}

	public final void paintHorizontalBar(Canvas g, Key key, float start, float end) {
		if (horizontalScroll == null) {
			createParts();
		}
		int height = 0;
		if (key.getStyle().getBorder() != null) {
			height = key.getStyle().getBorder().getStep();
		}
		// The horizontal bar spans the Key's full width and sits at the bottom, above the border
		// step.
		layoutBar(g, key, start, end, false, 
			key.getX(), 
			key.getY() + key.getHeight() - horizontalInset() - height, 
			key.getWidth(), 
			horizontalInset(), horizontalScroll, horizontalThumb);
	}

	/**
	 * The track fills the bar rectangle minus the track style's margins. The thumb's cross-axis
	 * bounds are that track rectangle minus the thumb style's margins. Along the bar, the thumb's
	 * offset and length are start and end times the Key's full height or width, not the track's
	 * length.
	 */
	private static void layoutBar(
		Canvas g, Key key, float start, float end, 
		boolean vertical, int xpos, int ypos, int width, int height, 
		Key scroll, Key thumb
	) {
		// Margin sides 1 and 3 shrink the width, and sides 0 and 2 shrink the height.
		Style trackStyle = scroll.getUnselectedStyle();
		Style thumbStyle = thumb.getUnselectedStyle();
		// Left and right margins are read with the Key's mirroring flag; top and bottom margins
		// are always read with false.
		int trackLeft = trackStyle.getMargin(key.isMirrored(), 1);
		int trackTop = trackStyle.getMargin(false, 0);
		xpos += trackLeft;
		width -= trackLeft + trackStyle.getMargin(key.isMirrored(), 3);
		ypos += trackTop;
		height -= trackTop + trackStyle.getMargin(false, 2);
		scroll.setX(xpos);
		scroll.setY(ypos);
		scroll.setWidth(width);
		scroll.setHeight(height);
		// The clip in effect before painting is captured here so it can be set again before and
		// after the thumb is painted.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		scroll.paintComponent(g);
		int thumbLeft = thumbStyle.getMargin(key.isMirrored(), 1);
		int thumbTop = thumbStyle.getMargin(false, 0);
		int thumbX = xpos + thumbLeft;
		int thumbWidth = width - (thumbLeft + thumbStyle.getMargin(key.isMirrored(), 3));
		int thumbY = ypos + thumbTop;
		int thumbHeight = height - (thumbTop + thumbStyle.getMargin(false, 2));
		// The length and offset of the thumb
		int extent, offset;
		if (vertical) {
			// The cast truncates, and two is added to the extent. For example, height 300, start
			// 0.25 and end 0.5 give offset 75 and extent 152.
			extent = (int)(key.getHeight() * end) + 2;
			offset = (int)(key.getHeight() * start);
		} else {
			extent = (int)(key.getWidth() * end) + 2;
			offset = (int)(key.getWidth() * start);
		}
		// The offset is measured from the track's inner origin plus the thumb's leading margin.
		if (vertical) {
			thumb.setX(thumbX);
			thumb.setY(thumbY + offset);
			thumb.setWidth(thumbWidth);
			thumb.setHeight(extent);
		} else {
			thumb.setX(thumbX + offset);
			thumb.setY(thumbY);
			thumb.setWidth(extent);
			thumb.setHeight(thumbHeight);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		thumb.paintComponent(g);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	/**
	 * Sets the paint colour for the scrollbar from the Key's style and state.
	 */

	public final void paintBarBackground(Canvas g, Key key) {
		Style baseStyle = key.getStyle();
		// An active Key ends with the style's hover colour and a disabled one with thumbColor;
		// any other keeps the style's foreground. The style's font is set with it.
		g.setFont(baseStyle.getFont());
		g.setColor(baseStyle.getForeground());
		if (key.isActive()) {
			g.setColor(baseStyle.getHoverColor());
		} else if (!key.isEnabled()) {
			g.setColor(thumbColor);
		}
	}

	/**
	 * The thickness is the vertical track style's left and right margins plus its left and right
	 * padding, read without mirroring. For example, margins of 1 and padding of 3 on each side
	 * give 8.
	 */
	public final int verticalInset() {
		if (verticalScroll == null) {
			createParts();
		}
		Style style;
		return (((style = verticalScroll.getStyle()).getMargin(false, 1) + 
			style.getMargin(false, 3)) + 
			style.getPadding(false, 1)) + style.getPadding(false, 3);
	}

	/**
	 * Same sum as verticalInset, but over the top and bottom sides of the horizontal track style.
	 */
	public final int horizontalInset() {
		if (horizontalScroll == null) {
			createParts();
		}
		Style style;
		return ((style = horizontalScroll.getStyle()).getMargin(false, 0) + 
			style.getMargin(false, 2)) + 
			style.getPadding(false, 0) + style.getPadding(false, 2);
	}

	public abstract Key createTab(
		TabSet tabs, String text, Bitmap icon, boolean selected, 
		boolean closeable, Style animStyle, Style selectedStyle, Style deselectedStyle, 
		int index, int separator, Dimension screen, Dimension referenceSize);

	public abstract void paintTabSetBorder(TabSet tabs, Canvas g, Rectangle content, 
		Dimension strip, int count, int selected, Dimension tabSize, int offsetX, int offsetY);
	
	public final int getTrackColor() {
		return trackColor;
	}

	public final int getThickness() {
		return thickness;
	}
	
	public final boolean isThumbVisible() {
		return thumbVisible;
	}

	/**
	 * Returns the array itself, so a caller's writes change this painter's icons.
	 */
	public final Bitmap[] getThumbIcons() {
		return thumbIcons;
	}

	public final long getRepeatDelay() {
		return repeatDelay;
	}

	/**
	 * Each part gets a fixed style name, and that style supplies the margins and padding read by
	 * the insets and by layoutBar.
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

	/**
	 * Replaces all four parts unconditionally, unlike the lazy checks, which create them only when
	 * missing.
	 */
	public final void rebuildParts() {
		createParts();
	}

	public final boolean isPainted() {
		return painted;
	}

	public final void setPainted(boolean painted) {
		this.painted = painted;
	}
	
	public final boolean isArrowsEnabled() {
		return arrowsEnabled;
	}

	public final boolean isThumbEnabled() {
		return thumbScrollable;
	}
	
}
