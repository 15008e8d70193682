/*
 * Builds one query from the whole menu and the user's factors and sends it through
 * ServerTask.request. An empty menu fails at once, with no request. Each menu item adds one entry
 * to each of the six array parameters, so the i-th entries of all six arrays belong to the same
 * item.
 */
package org.drarerel.mobile;

import java.util.Vector;

/**
 * Sends the menu and the factors in one request ("send m_menu"). The answers of DownloadMenuTask
 * give them back: k1 goes per 10 g of carbs as in the diary upload, and readUser turns it back.
 */
final class UploadMenuTask extends ServerTask {
    UploadMenuTask(SyncForm app) {
        super(app);
    }

    public final void upload() {
        Vector menu = SyncForm.getMidlet(app).getMenu();
        if (menu.isEmpty()) {
            failed = true;
            message = "Меню пустое.\nНечего выгружать.";
            return;
        }

        String query = "";

        for (int i = 0; i < menu.size(); i++) {
            unnamed.CellItem it = (unnamed.CellItem) menu.elementAt(i);

            query = SyncForm.appendRequestParam(app, query, "mnames[]", it.getLabel());
            query = SyncForm.appendRequestParam(app, query, "mprots[]", "" + it.getFirst());
            query = SyncForm.appendRequestParam(app, query, "mfats[]", "" + it.getSecond());
            query = SyncForm.appendRequestParam(app, query, "mcarbs[]", "" + it.getThird());
            query = SyncForm.appendRequestParam(app, query, "mgis[]", "" + it.getPercent());
            query = SyncForm.appendRequestParam(app, query, "mweights[]", "" + it.getWeight());
        }

        unnamed.User user = SyncForm.getMidlet(app).getUser();
        // k1 is sent per 10 units of limit: a scale of 1.2 with a limit of 12 sends 1.0.
        query = SyncForm.appendRequestParam(app, query, "k1",
                "" + (user.getFactors().getScale() * 10.0F / user.getFactors().getLimit()));
        query = SyncForm.appendRequestParam(app, query, "k2", "" + user.getFactors().getOffset());
        query = SyncForm.appendRequestParam(app, query, "k3", "" + user.getFactors().getLength());
        query = SyncForm.appendRequestParam(app, query, "cei", "" + user.getFactors().getSensitivity());
        query = SyncForm.appendRequestParam(app, query, "target", "" + user.getTargetSugar());
        // On failure, request has already set failed and the error message; only success replaces
        // the message.
        if (request("send m_menu", query, "Произошла ошибка при выгрузке данных") != null) {
            message = "Меню успешно выгружено на сервер";
        }
    }
}
