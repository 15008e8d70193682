/*
 * Builds one shared registry on first use. It holds a painter and two tables of styles keyed by
 * style id. The constructor calls theme once per id, and each call stores a normal style and a
 * selected style based on it. getStyle and getSelectedStyle each return a new Style object built
 * from the stored entry, and a null or unknown id falls back to the entry under the empty id.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Holds the look and feel and the theme: the styles of components by style id.
 */
public final class Registry {
	private static Registry instance;
	private final ScrollBarPainter painter = new DefaultRenderer();
	private final Hashtable styles = new Hashtable();
	private final Hashtable selectedStyles = new Hashtable();

	private Registry() {
		Font plain = Font.getDefaultFont();
		Font bold = Font.createSystemFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
				javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM);
		// id, foreground, background, opaque, padding, margin, border, font
		theme("", 0x000000, 0xffffff, false, 0, 0, null, plain);
		// The empty id is registered first as the base style that lookups of unknown ids fall back
		// to.
		theme("Form", 0x000000, 0xffffff, true, 0, 0, null, plain);
		theme("Container", 0x000000, 0xffffff, false, 0, 0, null, plain);
		theme("Label", 0x000000, 0xffffff, false, 1, 0, null, plain);
		theme("Title", 0xffffff, 0x224488, true, 2, 0, null, bold);
		theme("SoftButton", 0xffffff, 0x224488, true, 2, 0, null, bold);
		theme("Menu", 0x000000, 0xeeeeee, true, 2, 0, Border.ofNested(1), plain);
		theme("Button", 0x000000, 0xdddddd, true, 2, 1, Border.getDefault(), plain);
		theme("ArrowButton", 0x000000, 0xdddddd, true, 1, 1, null, plain);
		theme("CheckBox", 0x000000, 0xffffff, false, 2, 1, null, plain);
		theme("RadioButton", 0x000000, 0xffffff, false, 2, 1, null, plain);
		theme("TextArea", 0x000000, 0xffffff, true, 2, 1, Border.ofNested(1), plain);
		theme("TextField", 0x000000, 0xffffff, true, 2, 1, Border.ofNested(1), plain);
		theme("ComboBox", 0x000000, 0xffffff, true, 1, 1, Border.ofNested(1), plain);
		theme("List", 0x000000, 0xffffff, false, 1, 0, null, plain);
		theme("ListRenderer", 0x000000, 0xffffff, false, 2, 0, null, plain);
		theme("Tabs", 0x000000, 0xffffff, false, 0, 0, null, plain);
		theme("Tab", 0x000000, 0xdddddd, true, 2, 0, null, plain);
		theme("TableHeader", 0x000000, 0xdddddd, true, 1, 0, null, bold);
		theme("TableCell", 0x000000, 0xffffff, false, 1, 0, null, plain);
		theme("Dialog", 0x000000, 0xeeeeee, true, 2, 0, Border.ofNested(1), plain);
		theme("VKBtooltip", 0x000000, 0xffffcc, true, 2, 0, Border.ofNested(1), plain);
		theme("Scroll", 0x000000, 0xeeeeee, true, 1, 0, null, plain);
		theme("HorizontalScroll", 0x000000, 0xeeeeee, true, 1, 0, null, plain);
		theme("ScrollThumb", 0x000000, 0x888888, true, 1, 0, null, plain);
		theme("HorizontalScrollThumb", 0x000000, 0x888888, true, 1, 0, null, plain);
	}

	// Styles of these ids show the focus: white text on the theme's blue.
	private static final String HIGHLIGHT = ",Button,ArrowButton,CheckBox,RadioButton,TextArea,TextField,"
			+ "ComboBox,ListRenderer,Tab,TableCell,Menu,";

	private void theme(String id, int fg, int bg, boolean opaque, int padding, int margin, Border border, Font font) {
		Style s = new Style();
		s.setForeground(fg);
		s.setHoverColor(fg);
		s.setBackground(bg);
		// Opacity is kept as alpha: 255 when opaque, 0 otherwise.
		s.setAlpha(opaque ? 255 : 0);
		// The first and third sides get padding and the second and fourth get padding + 1, so
		// padding 2 gives (2, 3, 2, 3) and padding 0 keeps all four at zero.
		s.setPadding(padding, padding > 0 ? padding + 1 : 0, padding, padding > 0 ? padding + 1 : 0);
		s.setMargin(margin);
		s.setBorder(border);
		s.setBorderColor(0x224488);
		s.setFont(font);
		styles.put(id, s);
		// The selected style starts from the unselected one's values, so ids not listed in
		// HIGHLIGHT keep the same colours when focused.
		Style sel = new Style(s);
		// The commas around both the id and the list make only whole ids match: "Tab" finds
		// ",Tab,", while "Tabs" and the empty id find nothing.
		if (HIGHLIGHT.indexOf("," + id + ",") >= 0) {
			sel.setForeground(0xffffff);
			sel.setHoverColor(0xffffff);
			sel.setBackground(0x3366cc);
			sel.setAlpha(255);
		}
		selectedStyles.put(id, sel);
	}

	public static Registry getInstance() {
		// Created on the first call; later calls return the same registry.
		if (instance == null) instance = new Registry();
		return instance;
	}

	public final ScrollBarPainter getPainter() {
		return painter;
	}

	/** A new copy of the unselected style of the style id; an unknown id gets the base style. */
	public final Style getStyle(String id) {
		return copy(styles, id);
	}

	/** A new copy of the selected (focused) style of the style id. */
	public final Style getSelectedStyle(String id) {
		return copy(selectedStyles, id);
	}

	private static Style copy(Hashtable table, String id) {
		// A null id is handled like an unknown one.
		Style s = id != null ? (Style) table.get(id) : null;
		return new Style(s != null ? s : (Style) table.get(""));
	}
}
