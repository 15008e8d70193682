package org.drarerel.mobile;

import unnamed.Scheduler;

/**
 * The form of a screen, bound to its owner screen and the MIDlet.
 */
final class HelpForm extends Scheduler {
	private final HelpableForm owner;
	/**
	 * Stays null until setMidlet is called.
	 */
	private DCJmobile midlet;

	HelpForm(HelpableForm owner, String title) {
		super(title);
		this.owner = owner;
	}

	final void setMidlet(DCJmobile midlet) {
		this.midlet = midlet;
	}

}
