package unnamed;

/**
 * Indexed item list with a selected index, and data and position listeners.
 */
public interface HistoryModel {
	Object getItem(int index);
	int getCount();
	int getSelectedIndex();
	void setIndex(int index);

	void addDataListener(Observer observer);
	void removeDataListener(Observer observer);
	void addPositionListener(Listener listener);
	void removePositionListener(Listener listener);

	void addItem(Object item);
	void removeAt(int index);
}
