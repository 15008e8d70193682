package unnamed;

import java.util.Vector;

/**
 * Virtual keyboard for touch screens: a dialog of keys that type into the field it was opened for.
 * Its modes ("ABC", "АБВ", "123", ".,123", "1+2", ...) choose the keys; "Ok" closes it and tells
 * the listeners.
 */
public class Editor extends Task implements ActionListener {
	private static final String LATIN = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String CYRILLIC = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
	private static final int PER_ROW = 6;

	/**
	 * These are the defaults until setInputModes; mode indexes this array.
	 */
	private String[] modes = {"ABC", "123"};
	private int mode;
	private final Timer2 display = new Timer2();
	private final Panel keys = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
	private final Vector listeners = new Vector();
	private final Action ok = new Action("Ok");
	private Button modeKey, deleteKey, spaceKey;
	private Timer2 target;

	public Editor() {
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		display.setEditable(false);
		addComponent(display);
		addComponent(keys);
	}

	public void setInputModes(String[] modes) {
		this.modes = modes;
		mode = 0;
	}

	public void setListener(ActionListener l) {
		listeners.addElement(l);
	}

	public static void attach(Timer2 field, Editor kb) {
		field.editor = kb;
	}

	public static void setAutoOpen(NumberField field, boolean open) {
		field.autoOpen = open;
	}

	/**
	 * The keyboard that handles "Ok": this one while it edits a field.
	 */
	static Editor getActionHandler(Editor kb) {
		return kb.target != null ? kb : null;
	}

	/**
	 * "Ok": closes the keyboard and tells the listeners.
	 */
	void handleAction(Editor kb) {
		// target is cleared first, so any key pressed after Ok is ignored by actionPerformed.
		target = null;
		dispose();
		Environment.getInstance().setMasked(false);
		FlaggedValue event = new FlaggedValue(ok);
		for (int i = 0; i < listeners.size(); i++) {
			((ActionListener) listeners.elementAt(i)).actionPerformed(event);
		}
	}

	/**
	 * Opens the keyboard for a field.
	 */
	void edit(Timer2 field) {
		target = field;
		display.setText(field.getText());
		buildKeys();
		Environment.getInstance().setMasked(true);
		show();
	}

	/**
	 * The characters of a mode: letters in the mode's case, or digits with the signs the name shows.
	 */
	static String keysOf(String name) {
		if (name.equalsIgnoreCase("ABC")) {
			// equalsIgnoreCase lets "abc" give the lower-case letters.
			return name.equals("ABC") ? LATIN : LATIN.toLowerCase();
		}
		if (name.equals("АБВ")) {
			return CYRILLIC;
		}
		if (name.equals("абв")) {
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < CYRILLIC.length(); i++) {
				char c = CYRILLIC.charAt(i);
				// In Unicode, lower-case А to Я lie 0x20 above upper case; Ё is not in that range
				// and is mapped by itself.
				b.append(c == 'Ё' ? 'ё' : (char) (c + 0x20));
			}
			return b.toString();
		}
		if (name.equals("1+2")) {
			return "1234567890.+-*/";
		}
		// Other names give the digits plus the name's non-digit chars: ".,123" gives
		// "1234567890.,".
		StringBuffer b = new StringBuffer("1234567890");
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < '0' || c > '9') {
				b.append(c);
			}
		}
		return b.toString();
	}

	private void buildKeys() {
		keys.removeAll();
		String chars = keysOf(modes[mode]);
		Panel row = null;
		for (int i = 0; i < chars.length(); i++) {
			// Six keys to a row; the last row of chars may be shorter.
			if (i % PER_ROW == 0) {
				row = new Panel(new BoxLayout(BoxLayout.X_AXIS));
				keys.addComponent(row);
			}
			row.addComponent(key(String.valueOf(chars.charAt(i))));
		}
		row = new Panel(new BoxLayout(BoxLayout.X_AXIS));
		if (modes.length > 1) {
			// The mode key shows the name of the next mode, not the current one.
			row.addComponent(modeKey = key(modes[(mode + 1) % modes.length]));
		}
		// The space key is labelled "_"; actionPerformed types ' ' for it.
		row.addComponent(spaceKey = key("_"));
		row.addComponent(deleteKey = key("<"));
		Button okKey = new Button(ok.getText());
		// Ok goes to a ButtonListener instead of actionPerformed, so it is never typed as a char.
		okKey.setListener(new ButtonListener(this));
		row.addComponent(okKey);
		keys.addComponent(row);
		revalidate();
	}

	private Button key(String text) {
		Button b = new Button(text);
		b.setListener(this);
		return b;
	}

	/**
	 * A key was pressed: it types into the field, deletes, or switches the mode.
	 */
	public void actionPerformed(FlaggedValue event) {
		Object key = event.getValue();
		if (target == null) {
			return;
		}
		if (key == modeKey) {
			mode = (mode + 1) % modes.length;
			buildKeys();
		} else if (key == deleteKey) {
			// Delete at caret 0 does nothing.
			if (target.caret > 0) {
				target.deleteBack();
			}
		} else {
			// Any other key types the first char of its label.
			target.insert(key == spaceKey ? ' ' : ((Button) key).getText().charAt(0));
		}
		display.setText(target.getText());
		repaint();
	}
}
