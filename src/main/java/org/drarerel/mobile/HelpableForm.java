package org.drarerel.mobile;

import javax.microedition.midlet.MIDlet;

import unnamed.Action;
import unnamed.Scheduler;

/**
 * Base for screens built on demand and shown with a main-screen command and a help command.
 */
public abstract class HelpableForm {
	/**
     * The underlying implementation object used draw the screen.
     */
    protected Scheduler form = null;
	
	/**
     * Gets the title of the HelpableForm.
     * 
     * @return The HelpableForm title.
     */
    public abstract String getTitle();
    
    /**
     * Gets the subtitle of the HelpableForm.
     * 
     * @return The HelpableForm subtitle.
     */
    public abstract String getSubtitle();
    
    /**
     * Starts the form implementation.
     * 
     * @param	midlet				The midlet that owns this form.
     * @param	restartRequested	Whether the form was newly created or a
     *                              rebuild was requested.
     */
    protected abstract void start(MIDlet midlet, boolean restartRequested);
    
    /**
     * Gets the text of a helpable form's help screen.
     * 
     * @return The help screen text.
     */
	protected String getHelpText() {
		// Default help text. Subclasses may override it, and the static getHelpText calls the
		// override.
		return ".help";
	}
    
    /**
     * Extracts the help screen text of the specified Helpable form.
     * 
     * @param	helpable			The helpable form to check.
     *  
     * @return The help screen text.
     */
	static String getHelpText(HelpableForm helpable) {
		return helpable.getHelpText();
	}
    
	public final void showHelp(Action mainScreen, DCJmobile midlet, boolean requested) {
        if (this.form == null || requested) {
            // A first build always reports a restart, so start sees true for a newly created form.
            if (this.form == null) {
            	requested = true;
            } 
            
            this.form = new HelpForm(this, getTitle());
            
            this.form.addCommand(mainScreen);
            this.form.addCommand(new PixelArray(this, "Справка"));
            ((HelpForm) this.form).setMidlet(midlet);
            this.form.setDefaultCommand(mainScreen);
    	}
    	
    	// start runs on every call, including when the existing form is reused with requested
    	// false.
    	start(midlet, requested);
    	System.gc();
        this.form.show();
	}
    
}
