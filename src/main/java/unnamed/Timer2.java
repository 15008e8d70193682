package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * Text field: one line edited in place from the phone keypad. Each input mode maps the digit keys
 * to letters typed by repeated presses; '#' switches to the next mode. On a touch screen an
 * attached virtual keyboard (Editor) opens on a tap.
 */
public class Timer2 extends EditField {
	/**
	 * Each string is the letters of the digit key at its index, ending in the digit itself, so
	 * repeated presses end on the digit before wrapping to the first letter.
	 */
	private static final String[] LATIN = {" 0", ".,-?!'@:/1", "abc2", "def3", "ghi4", "jkl5", "mno6",
			"pqrs7", "tuv8", "wxyz9"};
	private static final String[] CYRILLIC = {" 0", ".,-?!1", "абвг2", "дежз3", "ийкл4", "мноп5",
			"рсту6", "фхцч7", "шщъы8", "ьэюя9"};
	/**
	 * A press of the same key within this many ms changes the letter just typed; a later press
	 * types a new one.
	 */
	private static final long MULTI_TAP = 1000;

	private String[] modes;
	private String mode;
	/**
	 * pendingKey is -1 while no letter is being chosen; pendingIndex is the position within the
	 * key's letters.
	 */
	private int pendingKey = -1, pendingIndex;
	private long pendingTime;
	private boolean active;
	private LabelItem label;
	private String emptyHint;
	Editor editor;
	boolean autoOpen = true;

	public Timer2() {
		this("");
	}

	public Timer2(String text) {
		this(text, 10);
	}

	public Timer2(String text, int columns) {
		super(text, columns);
		setStyleName("TextField");
	}

	public boolean isSingleLine() {
		return true;
	}

	public void setInputModeOrder(String[] modes) {
		this.modes = modes;
		mode = modes[0];
	}

	public void setInputMode(String mode) {
		this.mode = mode;
	}

	public String getInputMode() {
		return mode();
	}

	public String[] getInputModeOrder() {
		return modes();
	}

	public void setLabel(LabelItem label) {
		this.label = label;
	}

	/**
	 * The label's ticker runs while the field has the focus.
	 */
	protected void focusGained() {
		if (label != null && label.shouldShowTicker()) {
			label.startTicker(Registry.getInstance().getPainter().getRepeatDelay(), true);
		}
	}

	protected void focusLost() {
		pendingKey = -1;
		if (label != null && label.isTickerRunning()) {
			label.stopTicker();
		}
	}

	/**
	 * A hint shown in the field while it is empty and not focused.
	 */
	public void setLabel(String hint) {
		emptyHint = hint;
	}

	/**
	 * Starts (true) or ends (false) text input; ending commits the letter being chosen.
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (!active) {
			pendingKey = -1;
		}
		repaint();
	}

	public boolean isEditing() {
		return active;
	}

	public void refresh() {
		repaint();
	}

	public boolean isPendingCommit() {
		// True only while a further press of the same key would still change the last letter.
		return pendingKey >= 0 && System.currentTimeMillis() - pendingTime < MULTI_TAP;
	}

	private String[] modes() {
		if (modes != null) {
			return modes;
		}
		// With no order set, NUMERIC and DECIMAL fields get only "123"; all others get five modes,
		// lower-case Cyrillic first.
		int constraint = getConstraint() & TextField.CONSTRAINT_MASK;
		if (constraint == TextField.NUMERIC || constraint == TextField.DECIMAL) {
			return new String[] {"123"};
		}
		return new String[] {"абв", "АБВ", "abc", "ABC", "123"};
	}

	private String mode() {
		// Falls back to the first mode of the order when none was chosen.
		return mode != null ? mode : modes()[0];
	}

	/**
	 * The letters of a digit key in the current mode; the key's own digit alone in number modes.
	 */
	String keyChars(int digit, int at) {
		String m = mode();
		if (m.equals("123")) {
			return digit == 1 ? "1." : String.valueOf(digit);
		}
		if (m.equals("1+2")) {
			return digit == 1 ? "1.+-*/" : String.valueOf(digit);
		}
		// The first character of the mode name picks the alphabet: Cyrillic for А..я, Ё or ё,
		// Latin otherwise.
		char first = m.length() > 0 ? m.charAt(0) : 'a';
		String chars = (first >= 'А' && first <= 'я') || first == 'Ё' || first == 'ё'
				? CYRILLIC[digit] : LATIN[digit];
		// "ABC" gives capitals; "Abc" a capital when the letter goes (at) at the start or after a
		// space or a full stop.
		boolean upper = isUpper(m.charAt(m.length() - 1))
				|| (isUpper(first) && (at == 0
						|| getText().charAt(at - 1) == ' ' || getText().charAt(at - 1) == '.'));
		if (!upper) {
			return chars;
		}
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < chars.length(); i++) {
			char c = chars.charAt(i);
			// Both a..z and а..я sit 0x20 above their capitals; ё does not, so it is mapped on its
			// own.
			b.append(c >= 'a' && c <= 'z' || c >= 'а' && c <= 'я' ? (char) (c - 0x20) : c == 'ё' ? 'Ё' : c);
		}
		return b.toString();
	}

	private static boolean isUpper(char c) {
		return c >= 'A' && c <= 'Z' || c >= 'А' && c <= 'Я' || c == 'Ё';
	}

	/**
	 * Mirrors keyPressed: LEFT and RIGHT count only while the caret can move, so at either end the
	 * key passes on.
	 */
	public boolean handlesKey(int action) {
		return action == javax.microedition.lcdui.Canvas.LEFT && caret > 0
				|| action == javax.microedition.lcdui.Canvas.RIGHT && caret < getText().length()
				|| action == javax.microedition.lcdui.Canvas.FIRE;
	}

	public void keyPressed(int keyCode) {
		long now = System.currentTimeMillis();
		if (keyCode >= '0' && keyCode <= '9' || keyCode == '*') {
			if (!isEditable()) {
				return;
			}
			boolean again = keyCode == pendingKey && now - pendingTime < MULTI_TAP;
			// On a repeat the letter being replaced sits at caret - 1, so capitalisation looks at
			// the character before it.
			String chars = keyCode == '*' ? "*+-/.," : keyChars(keyCode - '0', again ? caret - 1 : caret);
			// A key with a single character, such as a digit in a number mode, always types a new
			// one, even on a quick repeat.
			if (again && chars.length() > 1) {
				// The same key again: the letter before the caret becomes the next one of the key.
				pendingIndex = (pendingIndex + 1) % chars.length();
				caret--;
				replace(caret, caret + 1, chars.charAt(pendingIndex), 2);
			} else {
				pendingIndex = 0;
				insert(chars.charAt(0));
			}
			pendingKey = keyCode;
			pendingTime = now;
			active = true;
			return;
		}
		// Any other key ends the pending letter, so the next press of the same digit starts a new
		// one.
		pendingKey = -1;
		if (keyCode == '#') {
			String[] order = modes();
			int i = 0;
			// A mode that is not in the order leaves i at order.length; with five modes (5 + 1) %
			// 5 picks the second one.
			while (i < order.length && !order[i].equals(mode())) {
				i++;
			}
			mode = order[(i + 1) % order.length];
			repaint();
			return;
		}
		// Key code 8 is backspace.
		if (keyCode == Scheduler.CLEAR || keyCode == 8) {
			if (isEditable() && caret > 0) {
				deleteBack();
			}
			return;
		}
		// Only negative (device) codes are classified; all others reach the superclass.
		int action = keyCode < 0 ? Environment.getInstance().classifyKey(keyCode) : 0;
		if (action == javax.microedition.lcdui.Canvas.LEFT && caret > 0) {
			setCaretPosition(caret - 1);
		} else if (action == javax.microedition.lcdui.Canvas.RIGHT && caret < getText().length()) {
			setCaretPosition(caret + 1);
		} else if (action == javax.microedition.lcdui.Canvas.FIRE) {
			fireAction();
		} else {
			super.keyPressed(keyCode);
		}
	}

	public void pointerReleased(int x, int y) {
		if (editor != null && autoOpen && isEditable()) {
			editor.edit(this);
		} else {
			super.pointerReleased(x, y);
		}
	}

	/**
	 * Types one character at the caret.
	 */
	void insert(char c) {
		replace(caret, caret, c, 1);
	}

	void deleteBack() {
		String t = getText();
		int at = caret - 1;
		// Needs caret > 0; keyPressed checks this before calling.
		setTextAt(t.substring(0, at) + t.substring(caret), at, 2, at);
	}

	private void replace(int from, int to, char c, int type) {
		String t = getText();
		// The caret ends just after the new character.
		setTextAt(t.substring(0, from) + c + t.substring(to), from + 1, type, from);
	}

	void setTextAt(String text, int newCaret, int type, int index) {
		// The text is set quietly so that listeners hear of the change once, through
		// fireDataChanged.
		super.setTextQuiet(text);
		caret = newCaret;
		fireDataChanged(type, index);
		repaint();
	}

	public void paint(Canvas canvas) {
		ScrollBarPainter painter = Registry.getInstance().getPainter();
		painter.paintTextField(canvas, this);
		// The hint is drawn only while the text is empty and the field is not active.
		if (emptyHint != null && getText().length() == 0 && !isActive()) {
			Style s = getStyle();
			canvas.setColor(s.getForeground());
			canvas.drawString(emptyHint, getX() + s.getPadding(false, 1), getY() + s.getPadding(false, 0));
		}
		if (isActive() && isEditable()) {
			painter.paintTextFieldCaret(canvas, this);
		}
	}

	protected Dimension calcPreferredSize() {
		return Registry.getInstance().getPainter().measureTextField(this);
	}
}
