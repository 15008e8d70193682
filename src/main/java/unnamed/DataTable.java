/*
 * Shows a DataSource as a four-column grid of focusable label cells in a Clock layout, with an
 * optional header row taken from the model's labels. rebuild clears and recreates every cell and
 * tags each with "row" and "column" client properties. getRow and getColumn read those tags back
 * to map the focused component to a model cell, both for the selection and for restoring focus
 * after a rebuild. paint draws the cells, then grid lines from the layout's row and column
 * positions. checkVisible detaches the model listener and marks the table dirty, and update
 * rebuilds only when dirty before attaching the listener again.
 */
package unnamed;

public final class DataTable extends Panel {
	private DataSource model;
	private ModelListener modelListener = new ModelListener(this);

	/**
	 * gridVisible also strips cell borders. hasHeader shifts every model row down one layout row.
	 * dirty is set by checkVisible and cleared by update after a rebuild.
	 */
	private boolean gridVisible = true, hasHeader = true, dirty;
	private int headerAlignment = 4, cellAlignment = 1;

	public DataTable(DataSource model) {
		this.model = model;
		rebuild();
		setStyleName("Table");
	}

	/**
	 * A header cell is tagged row -1, so focusing it also yields -1, as do a missing scheduler, no
	 * focus, or a focused component without a row tag.
	 */
	public final int getSelectedRow() {
		Scheduler root;
		Key focused;
		if ((root = getScheduler()) != null && (focused = root.getFocused()) != null) {
			return getRow(focused);
		}
		return -1;
	}

	private void rebuild() {
		// Read before removeAll discards the cells, so the same model cell can take focus again
		// once it is recreated.
		int selRow = -1, selCol = -1;
		{
			Scheduler root;
			Key focused;
			if ((root = getScheduler()) != null && (focused = root.getFocused()) != null) {
				selRow = getRow(focused);
				selCol = getColumn(focused);
			}
		}

		removeAll();
		if (hasHeader) {
			// One extra layout row holds the header; the column count is fixed at four.
			setLayout(new Clock(model.size() + 1, 4));
			for (int i = 0; i < 4; i++) {
				// Header cells get row -1, which getCellAt maps to layout row 0.
				Key header = createCell(model.getLabel(i), -1, i, false);
				add(getCellAt(-1, i), header);
			}
		} else {
			setLayout(new Clock(model.size(), 4));
		}
		for (int i = 0; i < model.size(); i++) {
			for (int j = 0; j < 4; j++) {
				Object value;
				Key cell;
				// A null model value leaves that grid position without a component.
				if ((value = model.getItem(i, j)) != null
						&& (cell = createCell(value, i, j, false)) != null) {
					LayoutState constraint = getCellAt(i, j);
					if (((Clock) getLayout()).getRows() > model.size()) {
						return;
					}
					add(constraint, cell);
					// Restores the focus captured at the start when this cell has the same row and
					// column.
					if (i == selRow && j == selCol) {
						cell.requestFocus();
					}
				}
			}
		}
	}

	/**
	 * The cells, then the grid over them; the grid is drawn from the screen origin.
	 */
	public void paint(Canvas canvas) {
		super.paint(canvas);
		// The current translation is cancelled so paintGrid can place itself by absolute position,
		// then put back so painting after this call keeps the caller's coordinates.
		int tx = canvas.getTranslateX(), ty = canvas.getTranslateY();
		canvas.translate(-tx, -ty);
		paintGrid(canvas);
		canvas.translate(tx, ty);
	}

	/**
	 * The translate to the table's absolute position makes the coordinates below relative to the
	 * table; the closing translate must balance it.
	 */
	protected final void paintGrid(Canvas canvas) {
		if (gridVisible) {
			int originX = getAbsoluteX();
			int originY = getAbsoluteY();
			canvas.translate(originX, originY);
			int rows = model.size();
			if (hasHeader) {
				++rows;
			}
			canvas.setColor(getStyle().getForeground());
			Clock layout = (Clock) getLayout();
			int maxWidth = Math.max(getWidth(), getScrollDimension().getWidth());
			// With spans, a line goes under a cell only if it is not merged into a cell above and
			// its span ends before the last row. A cell in row 1 spanning 2 of 4 rows gets a line
			// at getRowY(3) across its column; in column 3 the line runs to the table width.
			if (layout.hasRowSpans()) {
				for (int i = 0; i < rows - 1; i++) {
					for (int j = 0; j < 4; j++) {
						if (i + layout.getRowSpan(i, j) - 1 != rows - 1
								&& !layout.isRowMerged(i, j)) {
							int x = layout.getColumnX(j);
							int y = layout.getRowY(i);
							int span = layout.getRowY(i + layout.getRowSpan(i, j)) - y;
							int len;
							if (j < 3) {
								len = layout.getColumnX(j + 1) - x;
							} else {
								len = getWidth() - x;
							}
							canvas.drawLine(x, y + span, x + len, y + span);
						}
					}
				}
			} else {
				// Without spans, one line across the full width at the top of each row after the
				// first; maxWidth also covers scrolled content wider than the table.
				for (int i = 1; i < rows; i++) {
					int y = layout.getRowY(i);
					canvas.drawLine(0, y, maxWidth, y);
				}
			}
			int maxHeight = Math.max(getHeight(), getScrollDimension().getHeight());
			// Vertical version of the same rule: the right edge of cells in the first three
			// columns, unless the span reaches column 3; in the last row the line runs down to the
			// table height.
			if (layout.hasColumnSpans()) {
				for (int i = 0; i < rows; i++) {
					for (int j = 0; j < 3; j++) {
						if (j + layout.getColumnSpan(i, j) - 1 != 3
								&& !layout.isColumnMerged(i, j)) {
							int x = layout.getColumnX(j);
							int y = layout.getRowY(i);
							int span = layout.getColumnX(j + layout.getColumnSpan(i, j)) - x;
							int len;
							if (i < rows - 1) {
								len = layout.getRowY(i + 1) - y;
							} else {
								len = getHeight() - y;
							}
							canvas.drawLine(x + span, y, x + span, y + len);
						}
					}
				}
			} else {
				for (int i = 1; i < 4; i++) {
					int x = layout.getColumnX(i);
					canvas.drawLine(x, 0, x, maxHeight);
				}
			}
			canvas.translate(-originX, -originY);
		}
	}

	private Key createCell(Object value, final int row, final int column,
			boolean compact) {
		final Key result;
		if (row == -1) {
			LabelItem label;
			(label = new LabelItem((String) value)).setStyleName("TableHeader");
			label.setAlignment(headerAlignment);
			label.setFocusable(true);
			result = label;
		} else {
			if (compact) {
				Timer2 cell;
				(cell = new Timer2("" + value, -1)).setEditable(false);
				cell.setStyleName("TableCell");
				result = cell;
			} else {
				LabelItem label;
				(label = new LabelItem("" + value)).setStyleName("TableCell");
				label.setAlignment(cellAlignment);
				label.setFocusable(true);
				result = label;
			}
		}
		// These tags are what getRow and getColumn read back.
		result.putClientProperty("row", new Integer(row));
		result.putClientProperty("column", new Integer(column));
		// Only cells that are EditFields get the model listener.
		if (result instanceof EditField) {
			((EditField) result).addActionListener(modelListener);
		}
		Style style;
		(style = result.getStyle()).setPadding(0, 0, 0, 0);
		Style selectedStyle;
		// With the grid shown, borders are removed so the grid lines alone separate cells; zero
		// padding and margin apply either way.
		if (gridVisible) {
			style.setBorder((Border) null);
			(selectedStyle = result.getSelectedStyle()).setBorder((Border) null);
		} else {
			selectedStyle = result.getSelectedStyle();
		}
		selectedStyle.setMargin(0);
		selectedStyle.setPadding(0, 0, 0, 0);
		return result;
	}

	/**
	 * Rebuilds only after checkVisible has flagged the table, then attaches the model listener.
	 */
	public final void update() {
		if (dirty) {
			rebuild();
			dirty = false;
		}
		model.addObserver(modelListener);
	}

	/**
	 * Unless the environment reports masked, stops listening to the model and marks the table
	 * dirty, so the next update rebuilds from the model's contents at that time.
	 */
	public final void checkVisible() {
		if (!Environment.getInstance().isMasked()) {
			dirty = true;
			model.removeObserver(modelListener);
		} else {
			dirty = false;
		}
	}

	public final DataSource getModel() {
		return model;
	}

	public static int getColumn(Key area) {
		Integer integer;
		if ((integer = (Integer) area.getClientProperty("column")) != null) {
			return integer.intValue();
		}
		return -1;
	}

	public static int getRow(Key area) {
		Integer integer;
		if ((integer = (Integer) area.getClientProperty("row")) != null) {
			return integer.intValue();
		}
		return -1;
	}

	/**
	 * Maps a model row to a layout row: with a header, row -1 becomes 0 and row 0 becomes 1.
	 */
	protected final LayoutState getCellAt(int row, int column) {
		if (hasHeader) {
			++row;
		}
		return ((Clock) getLayout()).getConstraint(row, column);
	}
}
