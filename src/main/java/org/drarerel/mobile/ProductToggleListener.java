package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;
import unnamed.SortableItem;

final class ProductToggleListener implements ActionListener {
	/**
     * The calculator form of this product toggle listener.
     */
    private final ProductsScreen calculator;

    /**
     * Creates a new product toggle listener.
     * 
     * @param	calculator		The calculator that owns this
     *                      product toggle listener.
     */
    ProductToggleListener(ProductsScreen calculator) {
        this.calculator = calculator;
    }

    public final void actionPerformed(FlaggedValue data) {
        SortableItem item =
            (SortableItem)ProductsScreen.getProductList(this.calculator).getSelectedItem();

        /*
         * In move mode, leave move mode.  Otherwise toggle the
         * selected product.
         */
        if (ProductsScreen.isMoveMode(this.calculator)) {
        	// In move mode the key only leaves move mode, and the product's state is untouched.
        	ProductsScreen.switchMoveMode(this.calculator);
        } else if (item != null) {
            // A null item, as with an empty list, is ignored. The flag is flipped first, so the
            // menu update below follows the new state.
            item.setActive(!item.isActive());
            /*
             * An activated product is added to the product menu, a
             * deactivated one is removed from it.
             */
            if(item.isActive())
            	ProductsScreen.getMidlet(this.calculator).addProductToMenu(item);
            else
                ProductsScreen.getMidlet(this.calculator).removeProductFromMenu(item);

        }
    }

}
