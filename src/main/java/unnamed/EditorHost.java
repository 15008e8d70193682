package unnamed;

/**
 * When activated, attaches an editor to the focused cell of the component
 * unless the current editor already accepts that cell. If no editor is found
 * for the cell, a new one is created from the editor class loaded by name.
 */

public final class EditorHost extends Panel {
	static boolean active;

	private dq editor;
	private static Class editorClassRef;
	/**
	 * The editor class is looked up by name once when this class loads; a missing class turns into
	 * a NoClassDefFoundError.
	 */
	private static Class editorClass = editorClassRef != null
			? editorClassRef
		 : (editorClassRef = loadClass("dq"));

	public EditorHost() {
	}

	public void init(Object target) {
		super.init(target);

		Registry.getInstance().register(new Listener(this));
	}

	public boolean isActive() {
		return active;
	}

	public boolean isPersistent() {
		return true;
	}

    public void setActive(boolean state) {
		active = state;

		if (state) {
			Component component = getComponent();
			Cell cell = (Cell)component.getFocusedCell();

			if (cell != null) {
				if (editor == null || !editor.accepts(cell)) {
					editor = dq.findEditor(cell);

					if (editor == null)
						editor = createEditor();

					editor.attachTo(cell);

					// Scroll is moved to the editor's position only while it is shown, then put
					// back.
					int scroll = component.getScrollY();
					int editorScroll = dq.scrollFor(cell);
					component.setScrollY(editorScroll);

					// Settings are turned off and the cell forced into editing just for show, then
					// both are restored to their old values.
					boolean s = Settings.getInstance().isEnabled();
					Settings.getInstance().setEnabled(false);
					boolean edit = cell.isEditing();
					cell.setEditing(true);

					editor.show();
					cell.setEditing(edit);

					Settings.getInstance().setEnabled(s);

					component.setScrollY(scroll);
				}
			}
		}
	}

	private static dq createEditor() {
		try {
			// If reflective creation fails the stack trace is printed and a plain instance is used
			// instead.
			return (dq)editorClass.newInstance();
		}

		catch (Exception e) {
			e.printStackTrace();
			return new dq();
		}
	}

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}

		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
