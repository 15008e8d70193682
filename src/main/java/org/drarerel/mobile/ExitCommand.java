package org.drarerel.mobile;

import unnamed.Bitmap;
import unnamed.FlaggedValue;

final class ExitCommand extends Bitmap {
	ExitCommand(DCJmobile dcj, String string) {
		super(string);
	}

	/**
	 * Any invocation exits through the shared DCJmobile instance. The event is ignored.
	 */
	public final void actionPerformed(FlaggedValue reference) {
		DCJmobile.getInstance().exit();
	}
}
