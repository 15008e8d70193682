package unnamed;

/**
 * Something that reports whether it is visible and can paint itself.
 */
public interface Pollable {
	boolean isVisible();
	void paint(Canvas canvas);
}
