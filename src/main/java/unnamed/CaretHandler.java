package unnamed;

/**
 * Told when a component gains (focusGained) or loses (focusLost) the focus.
 */
public interface CaretHandler {
	/**
	 * Both calls get the component whose focus changed.
	 */
	void focusGained(Key key);

	void focusLost(Key key);
}
