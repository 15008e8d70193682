package unnamed;

/**
 * Told when the selected index of a model changes: the old index and the new one.
 */
public interface Listener {
	void selectionChanged(int oldIndex, int newIndex);
}
