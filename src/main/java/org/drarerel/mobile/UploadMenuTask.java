package org.drarerel.mobile;

import java.util.Vector;

/**
 * Sends the menu and the factors in one request ("send m_menu"). The answers of DownloadMenuTask
 * give them back: k1 goes per 10 g of carbs as in the diary upload, and readUser turns it back.
 */
final class UploadMenuTask implements ProgressTask {
    private boolean failed;
    private String message;
    private final SyncForm app;

    UploadMenuTask(SyncForm app) {
        this.app = app;

        failed = false;
        message = "";
    }

    public final boolean isFailed() {
        return failed;
    }

    public final void upload() {
        Vector menu = SyncForm.getMidlet(app).getMenu();
        if (menu.isEmpty()) {
            failed = true;
            message = "Меню пустое.\nНечего выгружать.";
            return;
        }

        String query = SyncForm.appendRequestParam(app, "", "login",
                SyncForm.getLoginField(app).getText());
        query = SyncForm.appendRequestParam(app, query, "pass",
                SyncForm.getPasswordField(app).getText());
        query = SyncForm.appendRequestParam(app, query, "action", "send m_menu");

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
        query = SyncForm.appendRequestParam(app, query, "k1",
                "" + (user.getFactors().getScale() * 10.0F / user.getFactors().getLimit()));
        query = SyncForm.appendRequestParam(app, query, "k2", "" + user.getFactors().getOffset());
        query = SyncForm.appendRequestParam(app, query, "k3", "" + user.getFactors().getLength());
        query = SyncForm.appendRequestParam(app, query, "cei", "" + user.getFactors().getSensitivity());
        query = SyncForm.appendRequestParam(app, query, "target", "" + user.getTargetSugar());
        query = SyncForm.appendRequestParam(app, query, "ok", "ok");

        unnamed.Exchange exchange = new unnamed.Exchange(SyncForm.getServerUrl(app), query);
        String res = exchange.getResponse();

        if (res.length() > 0 && res.endsWith("<ok>")) {
            message = "Меню успешно выгружено на сервер";
        } else {
            failed = exchange.isFailed();
            message += "Произошла ошибка при выгрузке данных\n" + exchange.getErrorText();
        }
    }

    public final void showResult() {
        unnamed.EditField field = new unnamed.EditField(unnamed.Digits.replace(message, "<br>", "\n"));
        field.setEditable(false);
        unnamed.Task.show(failed ? "Ошибка" : "Сообщение", field,
                new unnamed.Action[]{new unnamed.Action("Ok")}, 4, null);
    }
}
