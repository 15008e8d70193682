package org.drarerel.mobile;

import unnamed.Action;
import unnamed.EditField;
import unnamed.FlaggedValue;
import unnamed.Task;

/**
 * The help command of a screen: shows the screen's help text in a dialog and returns to it.
 */
final class PixelArray extends Action {
	private final HelpableForm owner;

	PixelArray(HelpableForm owner, String text) {
		super(text, 88);
		this.owner = owner;
	}

	/**
	 * The help text is read-only, and the dialog's only action is Ok; the title is this command's
	 * own text.
	 */
	public final void actionPerformed(FlaggedValue event) {
		EditField text = new EditField(HelpableForm.getHelpText(this.owner));
		text.setEditable(false);
		Task.show(getText(), text, new Action[] {new Action("Ok")});
	}
}
