package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A font of the toolkit. This class draws with a MIDP system font; TextRenderer is the bitmap font.
 */
public class Font {
	private static Font defaultFont;
	private final javax.microedition.lcdui.Font font;

	/**
	 * This leaves no system font, so a subclass must override every method that uses it, or that
	 * method throws NullPointerException.
	 */
	protected Font() {
		font = null;
	}

	private Font(javax.microedition.lcdui.Font font) {
		this.font = font;
	}

	public static Font getDefaultFont() {
		// Made on first use and then shared by every caller.
		if (defaultFont == null) defaultFont = new Font(javax.microedition.lcdui.Font.getDefaultFont());
		return defaultFont;
	}

	/** A system font; face, style and size are the MIDP Font constants. */
	public static Font createSystemFont(int face, int style, int size) {
		return new Font(javax.microedition.lcdui.Font.getFont(face, style, size));
	}

	public int getHeight() {
		return font.getHeight();
	}

	public int stringWidth(String s) {
		// Null or empty text measures 0 without asking the system font.
		return (s == null || s.length() == 0) ? 0 : font.stringWidth(s);
	}

	public int charWidth(char c) {
		return font.charWidth(c);
	}

	/** The width of length characters of s from offset. */
	public int measure(String s, int offset, int length) {
		return font.substringWidth(s, offset, length);
	}

	public int measureChars(char[] text, int offset, int length) {
		return font.charsWidth(text, offset, length);
	}

	void drawChars(Canvas canvas, char[] text, int offset, int length, int x, int y) {
		Graphics g = canvas.getGraphics();
		g.setFont(font);
		// The top-left anchor makes y the top of the text, not its baseline.
		g.drawChars(text, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
