package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

final class ShowHelpListener implements ActionListener {
	/**
     * The calculator screen of this show help listener.
     */
    private final ProductsScreen calculator;

    /**
     * Creates a new show help listener.
     * 
     * @param	calculator		The screen that this command listener works
     *                      for.
     */
    ShowHelpListener(ProductsScreen calculator) {
        this.calculator = calculator;
    }

	public final void actionPerformed(FlaggedValue reference) {
		// Same call the star key makes in CalculatorKeyForm, so this command and that key open the
		// same form.
		ProductsScreen.getMidlet(this.calculator).showForm(DCJmobile.FORM_MENU, false);
	}
}
