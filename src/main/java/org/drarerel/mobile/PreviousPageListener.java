package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

final class PreviousPageListener implements ActionListener {

    /**
     * The calculator screen of this previous page listener.
     */
    private final ProductsScreen calculator;

    /**
     * Creates a new previous page listener.
     * 
     * @param	calculator		The screen that this command listener works
     *                      for.
     */
    PreviousPageListener(ProductsScreen calculator) {
        this.calculator = calculator;
    }

    public final void actionPerformed(FlaggedValue reference) {
        /*
         * Selects the previous group, wrapping around to the last one.
         */
        if (!ProductsScreen.isMoveMode(this.calculator)) {
            int index =
                ProductsScreen.getGroupList(this.calculator).getCurrentIndex();

            // Wraps to the end: with 4 groups, index 0 goes to 3. An index of -1 also goes to the
            // last group.
            if (index > 0) {
                ProductsScreen.getGroupList(this.calculator).setCurrentIndex(
                    index - 1);
            } else {
                ProductsScreen.getGroupList(this.calculator).setCurrentIndex(
                    ProductsScreen.getGroupList(this.calculator).getCount() - 1);
            }
        }
    }

}
