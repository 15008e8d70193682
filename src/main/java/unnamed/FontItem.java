package unnamed;

/**
 * Told when a property of a style changes.
 */
public interface FontItem {
	/**
	 * The property names what changed; the source is the style that changed.
	 */
	void styleChanged(String property, Style source);
}
