package unnamed;

/**
 * Something that advances one animation step (true asks for a repaint) and can paint itself.
 */
public interface Pollable {
	boolean animate();
	void paint(Canvas canvas);
}
