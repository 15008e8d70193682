package unnamed;

/**
 * Told when a component gains (onOpen) or loses (onSelect) the focus.
 */
public interface CaretHandler {
	void onOpen(Key key);

	void onSelect(Key key);
}
