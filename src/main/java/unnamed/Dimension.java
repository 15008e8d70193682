/*
 * Holds a mutable width and height; the setters change this instance in place, so every holder of
 * the same object sees the change.
 */
package unnamed;

/**
 * A width and a height.
 */
public final class Dimension {
	private int width;
	private int height;

	public Dimension() {
	}

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final String toString() {
		return "width = " + width + " height = " + height;
	}
}
