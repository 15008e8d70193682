/*
 * Handles the action on the products screen. With an empty search field it refilters the product
 * rows using an empty filter and the selected group's id, then refreshes the screen; otherwise it
 * deactivates the search field.
 */
package org.drarerel.mobile;

final class LoginListener implements unnamed.ActionListener {
    private final ProductsScreen form;

    LoginListener(ProductsScreen form) {
        this.form = form;
    }

    public final void actionPerformed(unnamed.FlaggedValue event) {
        if (ProductsScreen.getSearchField(form).getText().length() == 0) {
            ProductsScreen.getProductRows(form).filter("", ((unnamed.HistoryItem)
                            ProductsScreen.getGroupList(form).getCurrentItem()).getId());
            
            ProductsScreen.refresh(form);
        } else {
            ProductsScreen.getSearchField(form).setActive(false);
        }
    }
}
