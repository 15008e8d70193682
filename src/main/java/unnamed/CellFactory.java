package unnamed;

/**
 * Makes the component that paints one row of a list.
 */
public interface CellFactory {
	/**
	 * Gives the component that paints value, which is row index of list.
	 */
	Key createCell(ListItem list, Object value, int index, boolean selected);

	Key getTextPanel();
}
