package unnamed;

/**
 * ARGB pixels kept as an int array, drawn with their alpha.
 */
public final class PixelArray {
	private final int[] pixels;
	private final int width;
	private final int height;

	public PixelArray(int[] pixels, int width, int height) {
		// The array is stored, not copied; getPixels returns the same array.
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	public final int[] getPixels() {
		return pixels;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
