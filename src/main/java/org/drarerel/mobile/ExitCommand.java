/*
 * A menu action labelled by its caller that exits the application through the shared DCJmobile
 * instance when triggered.
 */
package org.drarerel.mobile;

import unnamed.Action;
import unnamed.FlaggedValue;

final class ExitCommand extends Action {
	ExitCommand(DCJmobile dcj, String string) {
		super(string);
	}

	public final void actionPerformed(FlaggedValue reference) {
		DCJmobile.getInstance().exit();
	}
}
