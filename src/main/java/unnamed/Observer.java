package unnamed;

/**
 * Told when the data of a model changes: the change type and the index it touched.
 */
public interface Observer {
	/**
	 * Called after a change of the model; index is the item the change touched.
	 */
	void fireChanged(int type, int index);
}
