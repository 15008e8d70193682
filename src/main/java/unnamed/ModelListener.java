package unnamed;

/**
 * Rebuilds its table when the table model changes or an edited cell is confirmed.
 */
final class ModelListener implements Observer, ActionListener {
	private final DataTable table;

	ModelListener(DataTable table) {
		this.table = table;
	}

	public void fireChanged(int type, int index) {
		table.checkVisible();
		table.update();
	}

	public void actionPerformed(FlaggedValue event) {
		Key cell = (Key) event.getValue();
		// The event value must be an EditField; its text replaces the item at the cell's row.
		table.getModel().setItem(DataTable.getRow(cell), ((EditField) cell).getText());
	}
}
