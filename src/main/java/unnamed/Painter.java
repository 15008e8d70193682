package unnamed;

/**
 * Paints a background or an overlay into the given area.
 */
public interface Painter {
	/**
	 * Draws on canvas for the given area; callers pick background or overlay use.
	 */
	void paint(Canvas canvas, Rectangle area);
}
