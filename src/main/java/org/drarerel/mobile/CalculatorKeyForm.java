package org.drarerel.mobile;

import javax.microedition.lcdui.Canvas;

import unnamed.Environment;
import unnamed.HistoryModel;
import unnamed.ListItem;

/**
 * List whose non-navigation keys are typed into the search field, so a search can start straight
 * from the list.
 */
final class CalculatorKeyForm extends ListItem {
	/**
     * The calculator that owns this index list key form.
     */
    private final ProductsScreen calculator;
    
    /**
     * Creates a form that overrides the list box key handling capabilities.
     * 
     * @param	calculator		The calculator that owns this key form.
     * @param	rows			The rows of the index box.
     */
    CalculatorKeyForm(ProductsScreen calculator, HistoryModel rows) {
        super(rows);
        this.calculator = calculator;
    }

    public final void keyPressed(int keyCode) {
        // The star is tested on the raw key code before the action is used. Only the five listed
        // actions stay with the list.
        int action = Environment.getInstance().classifyKey(keyCode);
        /*
         * The asterisk key shows the menu form; navigation and fire keys go to the
         * list; any other key is passed to the search field.
         */
        if (keyCode == Canvas.KEY_STAR) ProductsScreen.getMidlet(this.calculator).showForm(DCJmobile.FORM_MENU, false); else
        if (action == Canvas.DOWN || action == Canvas.FIRE
            || action == Canvas.LEFT || action == Canvas.RIGHT 
            || action == Canvas.UP) {
            super.keyPressed(keyCode);
        } else {
            // The search field is created lazily on the first typed key.
            if(ProductsScreen.getSearchField(this.calculator) == null) {
            	ProductsScreen.buildSearchField(this.calculator);
            }
            // Both are checked because either the field or the panel may be the one added. This
            // keeps either from being added twice.
            if (!this.calculator.form.contains(ProductsScreen.getSearchField(this.calculator)) && !this.calculator.form.contains(ProductsScreen.getSearchPanel(this.calculator))) {
            	if(ProductsScreen.isRussianKeyboard(this.calculator)) this.calculator.form.add("South", ProductsScreen.getSearchPanel(this.calculator)); else this.calculator.form.add("South", ProductsScreen.getSearchField(this.calculator));
                this.calculator.form.revalidate();
            }
            ProductsScreen.getSearchField(this.calculator).setActive(true);
            // The typed key is forwarded, then the caret is put at the end so the next key
            // appends.
            ProductsScreen.getSearchField(this.calculator).keyPressed(keyCode);
            ProductsScreen.getSearchField(this.calculator).setCaretPosition(ProductsScreen.getSearchField(this.calculator).getText().length());
            ProductsScreen.getSearchField(this.calculator).refresh();
        }
    }

}
