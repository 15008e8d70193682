/*
 * Tracks the selected RadioItem of a group by its index into a Vector of members. Selecting a
 * non-member adds it first. Selecting null clears the selection.
 */
package unnamed;

import java.util.Vector;

// Keeps a group of RadioItems of which at most one is selected.
public final class SingleSelection {

	private Vector items = new Vector();
	private int selectedIndex = -1;

	public final void addItem(RadioItem item) {
		if (item == null) {
			return;
		}
		if (!items.contains(item)) {
			items.addElement(item);
			if (item.isSelected()) {
				// A newly added item that is already selected takes over the selection and
				// deselects the previous one.
				setSelectedIndex(items.indexOf(item));
			}
			item.attachTo(this);
		}
	}

	public final void select(RadioItem item) {
		if (item != null) {
			int index;
			if ((index = items.indexOf(item)) < 0) {
				addItem(item);
				index = items.indexOf(item);
			}
			setSelectedIndex(index);
		} else if (selectedIndex != -1) {
			if (selectedIndex < items.size()) {
				((RadioItem) items.elementAt(selectedIndex)).setChecked(false);
			}
			selectedIndex = -1;
		}
	}

	private void setSelectedIndex(int index) {
		if (index >= 0 && index < items.size()) {
			if (selectedIndex != index) {
				if (selectedIndex != -1) {
					((RadioItem) items.elementAt(selectedIndex)).setSelected(false);
				}
				((RadioItem) items.elementAt(index)).setSelected(true);
				selectedIndex = index;
			}
		} else {
			// select always passes a valid index, because it adds a missing item before looking it
			// up.
			throw new IllegalArgumentException("Index out of bounds");
		}
	}

}
