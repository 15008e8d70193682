package unnamed;

import java.util.Vector;

/**
 * Combo box: shows the selected row only. Left and right step through the rows, fire or a tap
 * takes the next one; each step fires the action listeners.
 */
public class ChoiceGroup extends ListItem {
	public ChoiceGroup() {
		this(new ListModel(new Vector()));
	}

	public ChoiceGroup(HistoryModel model) {
		super(model);
		setStyleName("ComboBox");
		setColumns(2);
		horizontal = true;
	}

	public void keyPressed(int keyCode) {
		// Only negative key codes are classified, so codes of zero or above never count as fire.
		int action = keyCode < 0 ? Environment.getInstance().classifyKey(keyCode) : 0;
		if (action == javax.microedition.lcdui.Canvas.FIRE) {
			next();
		} else {
			int index = getSelectedIndex();
			super.keyPressed(keyCode);
			// The action fires only when the base handling really changed the selection.
			if (index != getSelectedIndex()) {
				fireAction();
			}
		}
	}

	public void pointerReleased(int x, int y) {
		next();
	}

	private void next() {
		if (size() > 0) {
			// Wraps from the last row to the first; an empty list is left alone and fires nothing.
			setSelectedIndex((getSelectedIndex() + 1) % size());
			fireAction();
		}
	}

	public void paint(Canvas canvas) {
		Registry.getInstance().getPainter().paintComboBox(canvas, this);
	}

	protected Dimension calcPreferredSize() {
		return Registry.getInstance().getPainter().measureComboBox(this);
	}
}
