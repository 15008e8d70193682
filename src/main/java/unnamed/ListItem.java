/*
 * Paints the rows of a HistoryModel through a CellFactory, and keeps the selected index in that
 * model rather than in the list. Key presses and pointer taps change the selection through
 * setSelectedIndex, which repaints. Each paint first adjusts the scroll offset so the selected row
 * is in view, then lays out and paints only the visible cells. rowSize gives every row one common
 * size by measuring cells through the same factory. The same code serves vertical lists and, when
 * horizontal is set, a row of tabs.
 */
package unnamed;

import java.util.Vector;

/**
 * List: paints the rows of its model through a CellFactory. Up and down move the selection, fire
 * (or a tap on the selected row) fires the action listeners.
 */
public class ListItem extends Key {
	private HistoryModel model;
	private CellFactory factory;
	private Vector listeners = new Vector();
	private int columns, scroll;
	private boolean cyclic = true;
	// Rows side by side (the tab list) instead of one under another.
	boolean horizontal;

	public ListItem(HistoryModel model) {
		this.model = model;
		setStyleName("List");
		setFocusable(true);
		// The default factory hands out one of two shared labels, so each createCell call
		// overwrites the text of the cell it returned before; paint and rowSize use each cell
		// fully before asking for the next one.
		factory = new CellFactory() {
			private final LabelItem cell = new LabelItem(), focusCell = new LabelItem();
			{
				cell.setStyleName("ListRenderer");
				focusCell.setStyleName("ListRenderer");
				focusCell.setTickerEnabled(false);
				// Marking this cell focused makes getStyle return its selected style, which gives
				// the focused row its look.
				focusCell.setFocused(true);
			}

			public Key createCell(ListItem list, Object value, int index, boolean selected) {
				// The focus look is used only for the selected row, and only while the list itself
				// holds the focus.
				LabelItem c = selected && list.isActive() ? focusCell : cell;
				c.setText(String.valueOf(value));
				return c;
			}

			public Key getTextPanel() {
				return null;
			}
		};
	}

	public int size() {
		return model.getCount();
	}

	public int getSelectedIndex() {
		return model.getSelectedIndex();
	}

	public Object getSelectedItem() {
		return model.getItem(model.getSelectedIndex());
	}

	public void setSelectedIndex(int index) {
		setSelectedIndex(index, true);
	}

	/**
	 * The model tells its selection listeners.
	 */
	public void setSelectedIndex(int index, boolean scrollToSelection) {
		model.setIndex(index);
		repaint();
	}

	public void append(Object item) {
		model.addItem(item);
		repaint();
	}

	public HistoryModel getModel() {
		return model;
	}

	public void setItems(HistoryModel model) {
		this.model = model;
		repaint();
	}

	public void setListener(ActionListener l) {
		listeners.addElement(l);
	}

	public void addListener(Listener l) {
		model.addPositionListener(l);
	}

	public CellFactory getFactory() {
		return factory;
	}

	public void setFactory(CellFactory factory) {
		this.factory = factory;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public int getColumns() {
		return columns;
	}

	public int getSpacing() {
		return 0;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void refresh() {
		repaint();
	}

	void fireAction() {
		FlaggedValue event = new FlaggedValue(this);
		for (int i = 0; i < listeners.size(); i++) {
			((ActionListener) listeners.elementAt(i)).actionPerformed(event);
		}
	}

	public boolean handlesKey(int action) {
		int count = size(), index = getSelectedIndex();
		// FIRE is always claimed, even on an empty list, but back and next only when the selection
		// can move: at index 0 of 3 with cyclic off, UP is not claimed, so the form moves the
		// focus instead.
		return action == javax.microedition.lcdui.Canvas.FIRE || action == (horizontal ? javax.microedition.lcdui.Canvas.LEFT : javax.microedition.lcdui.Canvas.UP) && (index > 0 || cyclic && count > 1)
				|| action == (horizontal ? javax.microedition.lcdui.Canvas.RIGHT : javax.microedition.lcdui.Canvas.DOWN) && (index < count - 1 || cyclic && count > 1);
	}

	public void keyPressed(int keyCode) {
		// Only negative key codes are classified into a game action; any other code gets 0 and
		// reaches the last branch.
		int action = keyCode < 0 ? Environment.getInstance().classifyKey(keyCode) : 0;
		int count = size(), index = getSelectedIndex();
		int back = horizontal ? javax.microedition.lcdui.Canvas.LEFT : javax.microedition.lcdui.Canvas.UP, next = horizontal ? javax.microedition.lcdui.Canvas.RIGHT : javax.microedition.lcdui.Canvas.DOWN;
		if (action == javax.microedition.lcdui.Canvas.FIRE && count > 0) {
			fireAction();
		} else if (action == back && (index > 0 || cyclic && count > 1)) {
			// With cyclic on, back from the first row wraps to the last: index 0 of 4 gives 3.
			setSelectedIndex(index > 0 ? index - 1 : count - 1);
		} else if (action == next && (index < count - 1 || cyclic && count > 1)) {
			setSelectedIndex(index < count - 1 ? index + 1 : 0);
		} else {
			super.keyPressed(keyCode);
		}
	}

	public void pointerReleased(int x, int y) {
		// Pointer coordinates are absolute, so they are made relative to the list before rowAt
		// maps them to a row.
		int row = rowAt(x - getAbsoluteX(), y - getAbsoluteY());
		// rowAt can return a negative index or one past the last row; such taps are ignored.
		if (row >= 0 && row < size()) {
			setSelectedIndex(row);
			fireAction();
		}
	}

	/**
	 * The room of one row: the largest cell, so the selected row (which may be taller) and the
	 * widest tab fit.
	 */
	private int rowSize() {
		// Starting at 1 keeps the divisions in rowAt and paint from dividing by zero on an empty
		// list. In vertical mode only row 0 and the selected row are measured.
		int size = 1, selected = getSelectedIndex();
		for (int i = 0; i < size(); i++) {
			if (horizontal || i == 0 || i == selected) {
				Key cell = factory.createCell(this, model.getItem(i), i, i == selected);
				size = Math.max(size, horizontal ? cell.getPreferredWidth() : cell.getPreferredHeight());
			}
		}
		return size;
	}

	private int rowAt(int x, int y) {
		Style s = getStyle();
		// The scroll is added back because row 0 starts that many pixels above the padding edge:
		// with padding 2, scroll 30 and rows 20 high, a tap at y 15 gives (15 - 2 + 30) / 20 = row
		// 2.
		return horizontal ? (x - s.getPadding(false, 1) + scroll) / rowSize()
				: (y - s.getPadding(false, 0) + scroll) / rowSize();
	}

	public void paint(Canvas g) {
		Style s = getStyle();
		int x = getX() + s.getPadding(false, 1), y = getY() + s.getPadding(false, 0);
		int w = getWidth() - s.getPadding(false, 1) - s.getPadding(false, 3);
		int h = getHeight() - s.getPadding(false, 0) - s.getPadding(false, 2);
		int count = size(), selected = getSelectedIndex(), row = rowSize();
		int room = horizontal ? w : h;
		// Keeps the selected row in view.
		if (selected >= 0) {
			// With rows 20 high, room 50 and row 3 selected, the row ends at 80, so scroll becomes
			// 30 and the row shows at 30 to 50.
			if ((selected + 1) * row - scroll > room) {
				scroll = (selected + 1) * row - room;
			}
			if (selected * row < scroll) {
				scroll = selected * row;
			}
		}
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		// The loop starts at the first row the scroll reaches and stops at the first row starting
		// past the room; rows cut at either edge are still painted and clipped.
		for (int i = scroll / row; i < count && i * row - scroll < room; i++) {
			Key cell = factory.createCell(this, model.getItem(i), i, i == selected);
			cell.setX(horizontal ? x + i * row - scroll : x);
			cell.setY(horizontal ? y : y + i * row - scroll);
			cell.setWidth(horizontal ? row : w);
			cell.setHeight(horizontal ? h : row);
			// A Panel cell lays out its children again because its size was just set.
			if (cell instanceof Panel) {
				((Panel) cell).layoutContainer();
			}
			cell.paintComponent(g);
		}
		g.setClip(cx, cy, cw, ch);
	}

	protected Dimension calcPreferredSize() {
		return Registry.getInstance().getPainter().measureList(this);
	}
}
