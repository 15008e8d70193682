/*
 * Wraps one MIDP Graphics and keeps its own copy of the colour and font. Helpers that change the
 * colour for a while save it and set it back, so callers see no change. Translucent fills go
 * through an ARGB image built on each call. Gradients are drawn as runs of lines or nested ovals
 * whose colours are interpolated by mix.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws onto a MIDP Graphics: colour, font, clip, translation, images, alpha fills and gradients.
 */
public final class Canvas {
	private static final int ANCHOR = Graphics.TOP | Graphics.LEFT;
	private final Graphics g;
	private int color;
	private Font font;

	public Canvas(Graphics g) {
		this.g = g;
		// Starts from the Graphics' colour so that getColor matches before any setColor.
		color = g.getColor();
	}

	final Graphics getGraphics() {
		return g;
	}

	public final void setColor(int rgb) {
		// The alpha byte is dropped; only RGB reaches the Graphics.
		color = rgb & 0xffffff;
		g.setColor(color);
	}

	public final int getColor() {
		return color;
	}

	public final void setFont(Font f) {
		font = f;
	}

	public final Font getFont() {
		// Falls back to the default font on first use and keeps it.
		if (font == null) font = Font.getDefaultFont();
		return font;
	}

	public final void translate(int x, int y) {
		g.translate(x, y);
	}

	public final int getTranslateX() {
		return g.getTranslateX();
	}

	public final int getTranslateY() {
		return g.getTranslateY();
	}

	public final int getClipX() {
		return g.getClipX();
	}

	public final int getClipY() {
		return g.getClipY();
	}

	public final int getClipWidth() {
		return g.getClipWidth();
	}

	public final int getClipHeight() {
		return g.getClipHeight();
	}

	public final void clipRect(int x, int y, int w, int h) {
		g.clipRect(x, y, w, h);
	}

	public final void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public final void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public final void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public final void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		g.drawRoundRect(x, y, w, h, aw, ah);
	}

	public final void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		g.fillRoundRect(x, y, w, h, aw, ah);
	}

	public final void drawArc(int x, int y, int w, int h, int start, int arc) {
		g.drawArc(x, y, w, h, start, arc);
	}

	/** Outlines the box in the given colour; the current colour is kept. */
	public final void drawBox(int x, int y, int w, int h, int borderColor) {
		int c = color;
		setColor(borderColor);
		// MIDP drawRect covers w+1 by h+1 pixels, so w-1 and h-1 keep the outline inside the box.
		g.drawRect(x, y, w - 1, h - 1);
		setColor(c);
	}

	/** A triangle. */
	public final void fillPolygon(int x1, int y1, int x2, int y2, int x3, int y3) {
		g.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	public final void drawString(String s, int x, int y) {
		// Null and empty strings draw nothing; text goes through the toolkit Font, not the
		// Graphics font.
		if (s == null || s.length() == 0) return;
		getFont().drawChars(this, s.toCharArray(), 0, s.length(), x, y);
	}

	public final void drawBitmap(Bitmap b, int x, int y) {
		if (b != null) b.draw(this, g, x, y);
	}

	public final void drawBitmap(PixelArray p, int x, int y) {
		drawPixels(p.getPixels(), p.getWidth(), p.getHeight(), x, y);
	}

	// Through an image rather than drawRGB: MicroEmulator's drawRGB ignores the translation and
	// the clip and does not blend.
	private void drawPixels(int[] argb, int w, int h, int x, int y) {
		g.drawImage(Image.createRGBImage(argb, w, h, true), x, y, ANCHOR);
	}

	/** Fills with the current colour; alpha keeps its low byte, 0xff (or -1) is opaque. */
	public final void fillRectAlpha(int x, int y, int w, int h, int alpha) {
		// Alpha 0 draws nothing, and neither does an empty rectangle. Any other alpha below 0xff
		// builds a w*h int array on each call.
		alpha &= 0xff;
		if (alpha == 0xff) {
			g.fillRect(x, y, w, h);
		} else if (alpha != 0 && w > 0 && h > 0) {
			int[] argb = new int[w * h];
			int c = (alpha << 24) | color;
			for (int i = 0; i < argb.length; i++) argb[i] = c;
			drawPixels(argb, w, h, x, y);
		}
	}

	/** Linear gradient from c1 to c2, left to right when horizontal, else top to bottom. */
	public final void drawFillShape(int c1, int c2, int x, int y, int w, int h, boolean horizontal) {
		int c = color;
		int n = horizontal ? w : h;
		// Line i gets i/n of the way from c1 to c2, so the last line stops one step short of c2:
		// with n of 4, the colours sit at 0, 1/4, 1/2 and 3/4.
		for (int i = 0; i < n; i++) {
			setColor(mix(c1, c2, i, n));
			if (horizontal) g.drawLine(x + i, y, x + i, y + h - 1);
			else g.drawLine(x, y + i, x + w - 1, y + i);
		}
		setColor(c);
	}

	/** Radial gradient in the oval: c1 at the centre, c2 at the rim. */
	public final void fillArc(int c1, int c2, int x, int y, int w, int h) {
		int c = color;
		// Ovals are filled from the rim inward, each inset by a further step, so later ones paint
		// colours nearer c1 over the earlier ones. An oval 20 wide and 10 high takes 5 steps.
		int steps = Math.max(1, Math.min(w, h) / 2);
		for (int i = 0; i < steps; i++) {
			setColor(mix(c2, c1, i, steps));
			int dx = w * i / (2 * steps), dy = h * i / (2 * steps);
			g.fillArc(x + dx, y + dy, w - 2 * dx, h - 2 * dy, 0, 360);
		}
		setColor(c);
	}

	/** Fills the rectangle with c2, then a radial gradient centred at (relX, relY) of relSize. */
	public final void drawScaled(int c1, int c2, int x, int y, int w, int h, float relX, float relY, float relSize) {
		int c = color;
		setColor(c2);
		g.fillRect(x, y, w, h);
		int size = (int) (Math.max(w, h) * relSize);
		int cx = x + (int) (w * relX) - size / 2, cy = y + (int) (h * relY) - size / 2;
		// The clip is saved and restored so the gradient stays inside the rectangle without
		// narrowing the caller's clip.
		int cl = g.getClipX(), ct = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		fillArc(c1, c2, cx, cy, size, size);
		g.setClip(cl, ct, cw, ch);
		setColor(c);
	}

	public final void lighten(int factor) {
		setColor(shift(color, factor));
	}

	public final void darken(int factor) {
		setColor(shift(color, -factor));
	}

	private static int shift(int c, int d) {
		// Each channel is clamped to 0..255, so 0xF0 lightened by 32 gives 0xFF rather than
		// carrying into the next channel.
		int r = Math.max(0, Math.min(255, (c >> 16 & 0xff) + d));
		int gr = Math.max(0, Math.min(255, (c >> 8 & 0xff) + d));
		int b = Math.max(0, Math.min(255, (c & 0xff) + d));
		return r << 16 | gr << 8 | b;
	}

	private static int mix(int from, int to, int i, int n) {
		// Integer division truncates, so each channel moves by whole steps toward the target.
		int r = (from >> 16 & 0xff) + ((to >> 16 & 0xff) - (from >> 16 & 0xff)) * i / n;
		int gr = (from >> 8 & 0xff) + ((to >> 8 & 0xff) - (from >> 8 & 0xff)) * i / n;
		int b = (from & 0xff) + ((to & 0xff) - (from & 0xff)) * i / n;
		return r << 16 | gr << 8 | b;
	}
}
