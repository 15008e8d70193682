/*
 * Wraps one MIDP Image and derives new bitmaps from it: sub-frames, rotations, alpha changes and
 * scaled copies. Some come directly from Image transforms, others from reading the pixels as ARGB
 * ints and building a new RGB image. The wrapped image changes only through scale.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image of the toolkit, backed by a MIDP Image.
 */
public class Bitmap {
	private Image image;

	public Bitmap(Object image) {
		this.image = (Image) image;
	}

	/** A mutable image filled with the given colour. */
	public static Bitmap create(int w, int h, int fill) {
		Image im = Image.createImage(w, h);
		Graphics g = im.getGraphics();
		g.setColor(fill);
		g.fillRect(0, 0, w, h);
		return new Bitmap(im);
	}

	public static Bitmap create(int[] argb, int w, int h) {
		return new Bitmap(Image.createRGBImage(argb, w, h, true));
	}

	public static Bitmap createImage(String resource) throws IOException {
		return new Bitmap(Image.createImage(resource));
	}

	public static Bitmap decode(byte[] data, int offset, int length) {
		return new Bitmap(Image.createImage(data, offset, length));
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	/** Drawing on a mutable image; null for an immutable one. */
	public Canvas getCanvas() {
		// Each call wraps a new Graphics of the image.
		return image.isMutable() ? new Canvas(image.getGraphics()) : null;
	}

	public final int[] getPixels() {
		int w = getWidth(), h = getHeight();
		int[] pixels = new int[w * h];
		fillPixels(pixels, 0, 0, 0, w, h);
		return pixels;
	}

	void fillPixels(int[] buffer, int offset, int x, int y, int w, int h) {
		// The scan length equals w, so the rows land packed one after another in the buffer,
		// starting at offset.
		image.getRGB(buffer, offset, w, x, y, w, h);
	}

	public Bitmap getSubFrame(int x, int y, int w, int h, boolean keepAlpha) {
		return new Bitmap(Image.createImage(image, x, y, w, h, Sprite.TRANS_NONE));
	}

	/** Turned clockwise by 90, 180 or 270 degrees. */
	public Bitmap rotate(int degrees) {
		int t = Sprite.TRANS_NONE;
		// The angle is first brought into 0..359, so -90 becomes 270. An angle that is not a
		// multiple of 90 falls through to an untransformed copy.
		switch ((degrees % 360 + 360) % 360) {
			case 90: t = Sprite.TRANS_ROT90; break;
			case 180: t = Sprite.TRANS_ROT180; break;
			case 270: t = Sprite.TRANS_ROT270; break;
		}
		return new Bitmap(Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), t));
	}

	/** A copy whose visible pixels take the given alpha. */
	public Bitmap getSlice(int alpha) {
		int[] p = getPixels();
		for (int i = 0; i < p.length; i++)
			if ((p[i] & 0xff000000) != 0) p[i] = (p[i] & 0xffffff) | (alpha & 0xff) << 24;
		return create(p, getWidth(), getHeight());
	}

	/** The one-pixel-high row y. */
	public Bitmap getRow(int y) {
		return getSubFrame(0, y, getWidth(), 1, true);
	}

	/** A nearest-neighbour copy of the given size. */
	public Bitmap scaled(int w, int h) {
		int sw = getWidth(), sh = getHeight();
		// The same size returns this bitmap itself, not a copy.
		if (sw == w && sh == h) return this;
		int[] src = getPixels();
		int[] dst = new int[w * h];
		for (int y = 0; y < h; y++) {
			// Each target pixel takes the source pixel at the proportional position: scaling a
			// width of 4 to 2 reads source columns 0 and 2.
			int row = (y * sh / h) * sw;
			for (int x = 0; x < w; x++) dst[y * w + x] = src[row + x * sw / w];
		}
		return create(dst, w, h);
	}

	public void scale(int w, int h) {
		image = scaled(w, h).image;
	}

	protected void draw(Canvas c, Object graphics, int x, int y) {
		((Graphics) graphics).drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** True for an image held decoded. */
	public boolean isSimple() {
		return true;
	}

	public boolean isOpaque() {
		int[] p = getPixels();
		// Any pixel with alpha below 0xff makes the image not opaque.
		for (int i = 0; i < p.length; i++) if ((p[i] >>> 24) != 0xff) return false;
		return true;
	}
}
