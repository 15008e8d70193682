package unnamed;

/**
 * Receives commands and other actions.
 */
public interface ActionListener {
	/**
	 * For a command button, the event's value is the command; otherwise it is the button.
	 */
	void actionPerformed(FlaggedValue event);
}
