/*
 * Lays components out in a grid kept row-major in one array of LayoutState cells, where a cell's
 * index is row * columns + column. addLayoutComponent fills cells, adding rows when a constraint
 * names one past the grid. layoutContainer measures column widths and row heights from the cells
 * that span one column or row. It then stores the edge arrays columnX and rowY and places each
 * component over its span. getColumnX and getRowY read those edges afterwards and give 0 until the
 * first layout.
 */
package unnamed;

/**
 * The table layout: a grid of rows and columns. A column is as wide as its widest cell and a row
 * as high as its highest; spare width is shared by the columns. Each cell takes a LayoutState
 * constraint made by getConstraint(row, column).
 */
public class Clock extends LayoutManager {
	private int rows;
	private final int columns;
	private LayoutState[] cells;
	private int[] columnX, rowY;
	/**
	 * Highest cell index placed so far, -1 while none; a component added without a constraint
	 * takes the index after it.
	 */
	private int lastCell = -1;

	public Clock(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
		cells = new LayoutState[rows * columns];
	}

	static int defaultWidth() {
		return -1;
	}

	static int defaultHeight() {
		return -1;
	}

	public LayoutState getConstraint(int row, int column) {
		LayoutState c = new LayoutState();
		LayoutState.setRow(c, row);
		LayoutState.setColumn(c, column);
		return c;
	}

	/**
	 * The row of the next free cell: the one after the last cell placed, in row order.
	 */
	public int getRows() {
		// With 3 columns and cells up to index 4 placed, (4 + 1) / 3 gives row 1.
		return (lastCell + 1) / columns;
	}

	public void addLayoutComponent(Object constraint, Key comp, Panel parent) {
		LayoutState c = (LayoutState) constraint;
		if (c == null) {
			// With 3 columns and lastCell 4, the next index 5 gives row 1, column 2.
			c = getConstraint((lastCell + 1) / columns, (lastCell + 1) % columns);
		}
		int row = LayoutState.getRow(c), column = LayoutState.getColumn(c);
		// The array grows to row + 1 full rows; old cells keep their indexes because the column
		// count never changes.
		if (row >= rows) {
			LayoutState[] grown = new LayoutState[(row + 1) * columns];
			System.arraycopy(cells, 0, grown, 0, cells.length);
			cells = grown;
			rows = row + 1;
		}
		LayoutState.setTarget(c, comp);
		cells[row * columns + column] = c;
		// A component added to a cell already held replaces that cell's constraint; lastCell only
		// ever grows.
		lastCell = Math.max(lastCell, row * columns + column);
	}

	/**
	 * Removing clears the cell but leaves lastCell, so later unconstrained adds still go after it.
	 */
	public void removeLayoutComponent(Key comp) {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != null && LayoutState.getTarget(cells[i]) == comp) {
				cells[i] = null;
			}
		}
	}

	public Object getComponentConstraint(Key comp) {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != null && LayoutState.getTarget(cells[i]) == comp) {
				return cells[i];
			}
		}
		return null;
	}

	private LayoutState cell(int row, int column) {
		int i = row * columns + column;
		// A position outside the grid gives null, which the span getters read as a span of 1.
		return row < rows && column < columns && i < cells.length ? cells[i] : null;
	}

	public boolean hasRowSpans() {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != null && LayoutState.getRowSpan(cells[i]) > 1) {
				return true;
			}
		}
		return false;
	}

	public boolean hasColumnSpans() {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != null && LayoutState.getColumnSpan(cells[i]) > 1) {
				return true;
			}
		}
		return false;
	}

	public int getRowSpan(int row, int column) {
		LayoutState c = cell(row, column);
		return c == null ? 1 : LayoutState.getRowSpan(c);
	}

	public int getColumnSpan(int row, int column) {
		LayoutState c = cell(row, column);
		return c == null ? 1 : LayoutState.getColumnSpan(c);
	}

	/**
	 * True when a cell above spans over this one.
	 */
	public boolean isRowMerged(int row, int column) {
		for (int r = 0; r < row; r++) {
			if (r + getRowSpan(r, column) > row && cell(r, column) != null) {
				return true;
			}
		}
		return false;
	}

	public boolean isColumnMerged(int row, int column) {
		for (int c = 0; c < column; c++) {
			if (c + getColumnSpan(row, c) > column && cell(row, c) != null) {
				return true;
			}
		}
		return false;
	}

	public int getColumnX(int column) {
		// Columns past the end clamp to the last edge, the right side of the grid.
		return columnX == null ? 0 : columnX[Math.min(column, columns)];
	}

	public int getRowY(int row) {
		return rowY == null ? 0 : rowY[Math.min(row, rows)];
	}

	private int[] widths() {
		int[] w = new int[columns];
		for (int i = 0; i < cells.length; i++) {
			LayoutState c = cells[i];
			// Spanning cells are left out so they don't widen one column; at layout they get the
			// sum of the columns they cover.
			if (c != null && LayoutState.getColumnSpan(c) == 1) {
				int width = LayoutState.getWidth(c);
				// A width of 0 or more in the constraint is used as it is; a negative one means
				// the component's outer width is measured.
				int pw = width >= 0 ? width : BoxLayout.outerWidth(LayoutState.getTarget(c));
				w[i % columns] = Math.max(w[i % columns], pw);
			}
		}
		return w;
	}

	private int[] heights() {
		int[] h = new int[rows];
		for (int i = 0; i < cells.length; i++) {
			LayoutState c = cells[i];
			if (c != null && LayoutState.getRowSpan(c) == 1) {
				int height = LayoutState.getHeight(c);
				int ph = height >= 0 ? height : BoxLayout.outerHeight(LayoutState.getTarget(c));
				h[i / columns] = Math.max(h[i / columns], ph);
			}
		}
		return h;
	}

	public void layoutContainer(Panel parent) {
		int left = padding(parent, 1), top = padding(parent, 0);
		int[] w = widths();
		int[] h = heights();
		int total = 0;
		for (int i = 0; i < columns; i++) {
			total += w[i];
		}
		// Padding sides as used here: 0 top, 1 left, 2 bottom, 3 right; a negative spare leaves
		// the measured widths, so the grid overflows.
		int spare = parent.getWidth() - left - padding(parent, 3) - total;
		columnX = new int[columns + 1];
		columnX[0] = left;
		for (int i = 0; i < columns; i++) {
			// Spare width is shared evenly, the remainder going to the last column.
			if (spare > 0) {
				// Spare 10 over 3 columns adds 3, 3 and 3 + 1 = 4.
				w[i] += spare / columns + (i == columns - 1 ? spare % columns : 0);
			}
			columnX[i + 1] = columnX[i] + w[i];
		}
		rowY = new int[rows + 1];
		rowY[0] = top;
		for (int i = 0; i < rows; i++) {
			rowY[i + 1] = rowY[i] + h[i];
		}
		for (int i = 0; i < cells.length; i++) {
			LayoutState c = cells[i];
			if (c != null) {
				int row = i / columns, column = i % columns;
				// Spans are cut at the grid's edge; the edge arrays hold columns + 1 and rows + 1
				// entries, so an end index equal to the count is valid.
				int endRow = Math.min(rows, row + LayoutState.getRowSpan(c));
				int endColumn = Math.min(columns, column + LayoutState.getColumnSpan(c));
				BoxLayout.place(LayoutState.getTarget(c), columnX[column], rowY[row],
						columnX[endColumn] - columnX[column], rowY[endRow] - rowY[row]);
			}
		}
	}

	public Dimension getPreferredSize(Panel parent) {
		int[] w = widths();
		int[] h = heights();
		// The preferred size is the padding plus the measured widths and heights, with no spare
		// shared out.
		int width = padding(parent, 1) + padding(parent, 3), height = padding(parent, 0) + padding(parent, 2);
		for (int i = 0; i < columns; i++) {
			width += w[i];
		}
		for (int i = 0; i < rows; i++) {
			height += h[i];
		}
		return new Dimension(width, height);
	}
}
