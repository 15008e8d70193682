package unnamed;

import java.lang.ref.WeakReference;

/**
 * How a component looks: colours, font, background, transparency, padding, margin and border.
 * Sides are 0 top, 1 left, 2 bottom, 3 right.
 */
public final class Style {
	/** Border's cache of the background shaped by a rounded border. */
	public WeakReference cachedBitmap;

	private int foreground;
	/**
	 * Defaults: white background, opaque alpha, no font, zero padding and margin.
	 */
	private int background = 0xffffff;
	private int hoverColor;
	private int borderColor;
	/**
	 * Stored as a byte, so opaque reads back as -1, not 255. setAlpha(128) reads back as -128;
	 * mask with 0xff to get 0-255.
	 */
	private byte alpha = -1;
	private Font font;
	private final int[] padding = new int[4];
	private final int[] margin = new int[4];
	private Border border;
	private Bitmap bitmap;
	private int type;
	private int alignment;
	private int gradientStart;
	private int gradientEnd;
	private float relX = 0.5f, relY = 0.5f, relSize = 1f;
	private Painter painter;

	public Style() {
	}

	/**
	 * Padding and margin arrays are copied, so the copy's sides change independently. Font, border
	 * and bitmap are the same objects. The painter and cachedBitmap are not copied.
	 */
	public Style(Style s) {
		foreground = s.foreground;
		background = s.background;
		hoverColor = s.hoverColor;
		borderColor = s.borderColor;
		alpha = s.alpha;
		font = s.font;
		System.arraycopy(s.padding, 0, padding, 0, 4);
		System.arraycopy(s.margin, 0, margin, 0, 4);
		border = s.border;
		bitmap = s.bitmap;
		type = s.type;
		alignment = s.alignment;
		gradientStart = s.gradientStart;
		gradientEnd = s.gradientEnd;
		relX = s.relX;
		relY = s.relY;
		relSize = s.relSize;
	}

	public final Font getFont() {
		// With no font set, the default font is used.
		return font != null ? font : Font.getDefaultFont();
	}

	public final void setFont(Font font) {
		this.font = font;
	}

	public final int getForeground() {
		return foreground;
	}

	public final void setForeground(int color) {
		foreground = color;
	}

	/** The background colour. */
	public final int getColor() {
		return background;
	}

	public final void setBackground(int color) {
		background = color;
	}

	/** The foreground colour of a component that has the focus. */
	public final int getHoverColor() {
		return hoverColor;
	}

	public final void setHoverColor(int color) {
		hoverColor = color;
	}

	/** The background transparency: 0 transparent, -1 (0xff) opaque. */
	public final int getAlpha() {
		return alpha;
	}

	/** Sets the background transparency (the one-argument form; 255 is opaque). */
	public final void setAlpha(int alpha) {
		this.alpha = (byte) alpha;
	}

	public final int getPadding(boolean rtl, int side) {
		return padding[mirror(rtl, side)];
	}

	public final void setPadding(int top, int left, int bottom, int right) {
		padding[0] = top;
		padding[1] = left;
		padding[2] = bottom;
		padding[3] = right;
	}

	public final int getMargin(boolean rtl, int side) {
		return margin[mirror(rtl, side)];
	}

	/** The same margin on every side. */
	public final void setMargin(int m) {
		margin[0] = margin[1] = margin[2] = margin[3] = m;
	}

	private static int mirror(boolean rtl, int side) {
		// Right-to-left swaps left and right: 4 - 1 = 3 and 4 - 3 = 1. Top and bottom stay.
		if (rtl && (side == 1 || side == 3)) return 4 - side;
		return side;
	}

	public final Border getBorder() {
		return border;
	}

	public final void setBorder(Border border) {
		this.border = border;
		// The cached shaped background depends on the border, so it is dropped.
		cachedBitmap = null;
	}

	public final int getBorderColor() {
		return borderColor;
	}

	public final void setBorderColor(int color) {
		borderColor = color;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	/** Sets the background image; unless keepType, the background becomes that image scaled. */
	public final void setBitmap(Bitmap bitmap, boolean keepType) {
		this.bitmap = bitmap;
		// Unless keepType is set, a null bitmap falls back to a colour background (type 0).
		if (!keepType) type = bitmap != null ? 1 : 0;
		// The cached shape depends on the image, so it is dropped.
		cachedBitmap = null;
	}

	/**
	 * The background type: 0 colour, 1 scaled image, 2-4 tiled image, 5 aligned image, 6-7 linear
	 * gradient, 8 radial gradient.
	 */
	public final int getType() {
		return type;
	}

	/** Where an image of type 5 is placed. */
	public final int getAlignment() {
		return alignment;
	}

	/** The first gradient colour. */
	public final int getGradientStart() {
		return gradientStart;
	}

	/** The second gradient colour. */
	public final int getGradientEnd() {
		return gradientEnd;
	}

	/** The radial gradient's centre x, relative to the width. */
	public final float getRelX() {
		return relX;
	}

	/** The radial gradient's centre y, relative to the height. */
	public final float getRelY() {
		return relY;
	}

	/** The radial gradient's size, relative to the larger side. */
	public final float getRelSize() {
		return relSize;
	}

	/** The background painter. */
	public final Painter getPainter() {
		return painter;
	}

	public final void setPainter(Painter painter) {
		this.painter = painter;
	}
}
