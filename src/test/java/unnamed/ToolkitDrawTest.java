package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drawing rules of Canvas and the look and feel on MicroEmulator's graphics.
 */
public class ToolkitDrawTest {
	@BeforeClass
	public static void startEmulator() {
		ToolkitCoreTest.startEmulator();
	}

	private static int pixel(Image img, int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		// The mask drops the alpha byte, so only RGB is compared.
		return p[0] & 0xffffff;
	}

	/** A translucent fill lands at the translated place, blended, and only there. */
	@Test
	public void alphaFillFollowsTranslationAndBlends() {
		Image img = Image.createImage(20, 20);
		Canvas c = new Canvas(img.getGraphics());
		c.setColor(0xffffff);
		c.fillRect(0, 0, 20, 20);
		// After translating by 10, the 5x5 fill covers 10 to 14; (2,2) and (16,16) lie outside it.
		c.translate(10, 10);
		c.setColor(0x000000);
		c.fillRectAlpha(0, 0, 5, 5, 0x80);
		assertEquals(0xffffff, pixel(img, 2, 2));
		int grey = pixel(img, 12, 12) & 0xff;
		// Black at alpha 0x80 over white gives about 255 x (1 - 128/255) = 127 = 0x7f; 2 allows
		// for rounding.
		assertEquals(0x7f, grey, 2);
		assertEquals(0xffffff, pixel(img, 16, 16));
	}

	/** The look and feel paints a disabled component grey and an enabled one in its foreground. */
	@Test
	public void foregroundFollowsState() {
		Canvas c = new Canvas(Image.createImage(4, 4).getGraphics());
		LabelItem l = new LabelItem("x");
		l.getStyle().setForeground(0x123456);
		ScrollBarPainter laf = Registry.getInstance().getPainter();
		laf.paintBarBackground(c, l);
		assertEquals(0x123456, c.getColor());
		l.setEnabled(false);
		laf.paintBarBackground(c, l);
		assertEquals(0xcccccc, c.getColor());
	}
}
