package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

final class NextPageListener implements ActionListener {
	/**
     * The calculator screen of this next page listener.
     */
    private final ProductsScreen calculator;

    /**
     * Creates a new next page listener.
     * 
     * @param	calculator		The screen that this command listener works
     *                      for.
     */
    NextPageListener(ProductsScreen calculator) {
        this.calculator = calculator;
    }

    public final void actionPerformed(FlaggedValue reference) {
        /*
         * Selects the next group, wrapping around to the first one.
         */
        if (!ProductsScreen.isMoveMode(calculator)) {
            int index =
                ProductsScreen.getGroupList(this.calculator).getCurrentIndex();

            // Wraps to the start: with 4 groups, index 3 goes to 0. An index of -1 becomes 0.
            if (index < ProductsScreen.getGroupList(this.calculator).getCount() - 1) {
            	ProductsScreen.getGroupList(this.calculator).setCurrentIndex(index + 1);
            } else {
            	ProductsScreen.getGroupList(this.calculator).setCurrentIndex(0);
            }
        }
    }
    
}
