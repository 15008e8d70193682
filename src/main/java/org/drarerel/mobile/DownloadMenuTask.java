package org.drarerel.mobile;

import java.util.Vector;

/**
 * Downloads the menu ("get m_menu") and the factors ("get m_factors") from the server. The menu
 * replaces the phone's menu in showResult, after a confirmation when the phone's menu is not
 * empty; the factors go into the user.
 */
final class DownloadMenuTask extends ServerTask {
    private Vector products;
    private String factors;

    DownloadMenuTask(SyncForm app) {
        super(app);
    }

    public final void upload() {
        String res = request("get m_menu", "", LOAD_ERROR);
        if (res == null) {
            return;
        }
        // Called before the menu is read; wasDeleted is checked later, in showResult.
        SyncForm.clearDeleted(app, false);
        products = SyncForm.readProducts(app, res);

        // The factors are kept as text and applied only after the menu is accepted in showResult.
        factors = request("get m_factors", "", LOAD_ERROR);
        if (factors == null) {
            return;
        }

        // The empty-menu check comes after both requests, so the factors are fetched even when
        // there is no menu, and are then not applied.
        if (products.isEmpty()) {
            failed = true;
            message = "На сервере нет меню";
        }
    }

    public final void showResult() {
        if (!failed) {
            DCJmobile midlet = SyncForm.getMidlet(app);
            boolean replace = true;
            if (!midlet.getMenu().isEmpty()) {
                unnamed.EditField question = new unnamed.EditField(
                        "Меню в телефоне будет заменено меню с сервера. Продолжить?");
                question.setEditable(false);
                replace = unnamed.Task.show("Скачать меню", question, new unnamed.Action[] {
                        SyncForm.getYesCommand(), SyncForm.getNoCommand() }, 4, null) == SyncForm.getYesCommand();
            }
            if (!replace) {
                return;
            }
            // The downloaded products are not linked to the base, so no base product stays ticked.
            for (int i = 0; i < midlet.getProds().size(); i++) {
                ((unnamed.SortableItem) midlet.getProds().elementAt(i)).setActive(false);
            }
            // Unlike the base, the menu list is swapped for the new one. It goes with the user
            // section, which every save writes.
            midlet.setMenu(products);
            // The factors change only when the menu replacement was accepted.
            SyncForm.readUser(app, factors);
            midlet.shouldRefreshMenu();
            message = "Меню загружено с сервера: продуктов " + products.size();
            if (SyncForm.wasDeleted(app)) {
                message += "\nЧасть продуктов меню удалена на сервере";
            }
        }
        super.showResult();
    }
}
