/*
 * Holds the text of a multi-line field and wraps it for painting, caching the wrapped lines until
 * the text or the width changes. setText moves the caret to the end and tells the data listeners.
 * The painter reads the lines through getLineCount and getLine. getLineIndex and getCursor find
 * where each line sits in the text by searching for it from where the line before it ended.
 */
package unnamed;

import java.util.Vector;

/**
 * Text area: text wrapped into lines at the width of the component.
 */
public class EditField extends Key {
	private String text = "";
	private boolean editable = true;
	// 0 any, 2 numeric, 4 URL, 5 decimal; 0x10000 password.
	private int constraint;
	private int columns;
	private Vector actionListeners = new Vector();
	private Vector dataListeners = new Vector();
	/**
	 * Cached wrapped lines, valid while text equals linesText and the width equals linesWidth; -1
	 * makes the first call rebuild them.
	 */
	private Vector lines;
	private String linesText;
	private int linesWidth = -1;
	/**
	 * Index into text, kept from 0 to text.length() by the setters.
	 */
	int caret;

	public EditField(String text) {
		this(text, 18);
		setStyleName("TextArea");
	}

	EditField(String text, int columns) {
		this.columns = columns;
		setFocusable(true);
		this.text = text == null ? "" : text;
		caret = this.text.length();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		// As in the constructor, typing goes on after the text.
		caret = this.text.length();
		fireDataChanged(0, -1);
		repaint();
	}

	/**
	 * Changes the text without moving the caret, telling the listeners or repainting.
	 */
	void setTextQuiet(String text) {
		this.text = text;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setConstraint(int constraint) {
		this.constraint = constraint;
	}

	public int getConstraint() {
		return constraint;
	}

	public void addActionListener(ActionListener l) {
		actionListeners.addElement(l);
	}

	public void addDataChangeListener(Observer l) {
		dataListeners.addElement(l);
	}

	void fireAction() {
		FlaggedValue event = new FlaggedValue(this);
		for (int i = 0; i < actionListeners.size(); i++) {
			((ActionListener) actionListeners.elementAt(i)).actionPerformed(event);
		}
	}

	void fireDataChanged(int type, int index) {
		for (int i = 0; i < dataListeners.size(); i++) {
			((Observer) dataListeners.elementAt(i)).fireChanged(type, index);
		}
	}

	public static char getWidestChar() {
		return '#';
	}

	public int getMode() {
		return 0;
	}

	public int getColumns() {
		return columns;
	}

	public boolean isSingleLine() {
		return false;
	}

	/**
	 * Splits the text at newlines and, where a line is too wide, at the last space that fits.
	 */
	private Vector lines() {
		Style s = getStyle();
		Font font = s.getFont();
		int width = getWidth() - s.getPadding(false, 1) - s.getPadding(false, 3);
		if (width <= 0) {
			// Before layout the width is unknown, so the field guesses columns times the width of
			// '#': 18 columns at 6 pixels give 108.
			width = font.charWidth(getWidestChar()) * columns;
		}
		if (lines != null && text.equals(linesText) && width == linesWidth) {
			return lines;
		}
		lines = new Vector();
		int start = 0;
		// The <= makes text ending in a newline give an empty last line, and empty text give one
		// empty line.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			int lineEnd = end;
			// Cuts the line back to the last space after start, or by one character when there is
			// none, until it fits.
			while (lineEnd > start && font.measure(text, start, lineEnd - start) > width) {
				int space = text.lastIndexOf(' ', lineEnd - 1);
				lineEnd = space > start ? space : lineEnd - 1;
			}
			// A single character wider than the width still gets a line of its own, so start
			// always moves on.
			if (lineEnd == start && end > start) {
				lineEnd = start + 1;
			}
			lines.addElement(text.substring(start, lineEnd));
			// A newline or a space at the cut is skipped, while a cut inside a word starts the
			// next line at the cut; "ab cd" too wide for one line gives "ab", then "cd".
			start = lineEnd == end ? end + 1 : (text.charAt(lineEnd) == ' ' ? lineEnd + 1 : lineEnd);
		}
		linesText = text;
		linesWidth = width;
		return lines;
	}

	public int getLineCount() {
		return isSingleLine() ? 1 : lines().size();
	}

	public int getVisibleCount() {
		return getLineCount();
	}

	public String getLine(int i) {
		return isSingleLine() ? text : (String) lines().elementAt(i);
	}

	/**
	 * The line that holds the caret.
	 */
	public int getLineIndex() {
		if (isSingleLine()) {
			return 0;
		}
		int start = 0;
		for (int i = 0; i < lines().size(); i++) {
			// A caret at the very end of a line counts as on that line.
			start = text.indexOf((String) lines.elementAt(i), start) + ((String) lines.elementAt(i)).length();
			if (caret <= start) {
				return i;
			}
		}
		return lines.size() - 1;
	}

	/**
	 * The caret in a single line; the start of the caret's line otherwise.
	 */
	public int getCursor() {
		if (isSingleLine()) {
			return caret;
		}
		int line = getLineIndex();
		int start = 0;
		for (int i = 0; i < line; i++) {
			start = text.indexOf((String) lines.elementAt(i), start) + ((String) lines.elementAt(i)).length();
		}
		return line == 0 ? 0 : text.indexOf((String) lines.elementAt(line), start);
	}

	public int getCaretPosition() {
		return caret;
	}

	public void setCaretPosition(int position) {
		// Positions are clamped, so -3 gives 0 and a value past the end gives text.length().
		caret = Math.max(0, Math.min(position, text.length()));
		repaint();
	}

	public int getAlignment() {
		return 1;
	}

	public int getLineSpacing() {
		return 0;
	}

	public int getSide() {
		return 1;
	}

	public int getTopOffset() {
		return 0;
	}

	public String getInputMode() {
		return "";
	}

	public String[] getInputModeOrder() {
		return null;
	}

	public boolean isHidden() {
		return !isActive();
	}

	public boolean isAutoScroll() {
		return true;
	}

	public boolean hasDropdown() {
		return true;
	}

	public boolean isPendingCommit() {
		return false;
	}

	public void paint(Canvas canvas) {
		Registry.getInstance().getPainter().paintTextArea(canvas, this);
	}

	protected Dimension calcPreferredSize() {
		return Registry.getInstance().getPainter().measureTextArea(this, false);
	}
}
