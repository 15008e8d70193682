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
		 : (editorClassRef = loadClass("unnamed.EditorHost$dq"));

	public EditorHost() {
	}

	public void init(Object target) {
		setPanel((Panel) target);

		Registry.getInstance().getPainter().onInstall(this);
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
			Scheduler component = getScheduler();
			Timer2 cell = (Timer2)component.getFocused();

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
					boolean masked = Environment.getInstance().isMasked();
					Environment.getInstance().setMasked(false);
					boolean edit = cell.isEditing();
					cell.setActive(true);

					editor.show();
					cell.setActive(edit);

					Environment.getInstance().setMasked(masked);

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

	/**
	 * The editor the host attaches: the virtual keyboard of a text field.
	 */
	static class dq extends Editor {
		boolean accepts(Timer2 field) {
			return field.editor == this;
		}

		static dq findEditor(Timer2 field) {
			return field.editor instanceof dq ? (dq) field.editor : null;
		}

		void attachTo(Timer2 field) {
			attach(field, this);
		}

		static int scrollFor(Timer2 field) {
			return field.getY();
		}
	}
}
