/*
 * A Vector-backed list model whose selected index starts at 0, even when the list is empty.
 * setIndex stores any index without a range check and notifies the position listeners even when
 * the index does not change. Data listeners get type 1 with the new last index when an item is
 * added, and type 2 with the removed index.
 */
package unnamed;

import java.util.Vector;

/**
 * The default list model over a Vector, with a selected index.
 */
public class ListModel implements HistoryModel {
	private Vector items;
	private int selected;
	private Vector dataListeners = new Vector();
	private Vector positionListeners = new Vector();

	/**
	 * Shares the vector, so changes made to it show in the list.
	 */
	public ListModel(Vector items) {
		this.items = items;
	}

	public ListModel(Object[] items) {
		this.items = new Vector();
		for (int i = 0; i < items.length; i++) {
			this.items.addElement(items[i]);
		}
	}

	public Object getItem(int index) {
		// An out-of-range index gives null, so a list that is empty, or whose selection is -1, has
		// no selected item.
		if (index < 0 || index >= items.size()) {
			return null;
		}
		return items.elementAt(index);
	}

	public int getCount() {
		return items.size();
	}

	public int getSelectedIndex() {
		return selected;
	}

	public void setIndex(int index) {
		int old = selected;
		selected = index;
		for (int i = 0; i < positionListeners.size(); i++) {
			((Listener) positionListeners.elementAt(i)).selectionChanged(old, index);
		}
	}

	public void addDataListener(Observer observer) {
		dataListeners.addElement(observer);
	}

	public void removeDataListener(Observer observer) {
		dataListeners.removeElement(observer);
	}

	public void addPositionListener(Listener listener) {
		positionListeners.addElement(listener);
	}

	public void removePositionListener(Listener listener) {
		positionListeners.removeElement(listener);
	}

	public void addItem(Object item) {
		items.addElement(item);
		fireChanged(1, items.size() - 1);
	}

	public void removeAt(int index) {
		items.removeElementAt(index);
		// Removing a row can leave the selection past the end, so it moves to the last row: with 3
		// rows and row 2 selected, removing row 0 gives a selection of 1. An emptied list keeps 0.
		if (selected >= items.size() && selected > 0) {
			selected = items.size() - 1;
		}
		fireChanged(2, index);
	}

	private void fireChanged(int type, int index) {
		for (int i = 0; i < dataListeners.size(); i++) {
			((Observer) dataListeners.elementAt(i)).fireChanged(type, index);
		}
	}
}
