package unnamed;

/**
 * Receives a position as x and y coordinates.
 */
public interface Listener {
	void setLocation(int x, int y);
}
