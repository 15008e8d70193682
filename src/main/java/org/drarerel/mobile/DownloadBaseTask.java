package org.drarerel.mobile;

import java.util.Vector;

/**
 * Downloads the groups ("get m_groups") and the products ("get m_base") from the server. They
 * replace the base of the phone in showResult, after a confirmation when the phone's base is not
 * empty.
 */
final class DownloadBaseTask implements ProgressTask {
    private boolean failed;
    private String message;
    private final SyncForm app;
    private Vector groups;
    private Vector prods;

    DownloadBaseTask(SyncForm app) {
        this.app = app;

        failed = false;
        message = "";
    }

    public final boolean isFailed() {
        return failed;
    }

    private String request(String action) {
        String query = SyncForm.appendRequestParam(app, "", "login",
                SyncForm.getLoginField(app).getText());
        query = SyncForm.appendRequestParam(app, query, "pass",
                SyncForm.getPasswordField(app).getText());
        query = SyncForm.appendRequestParam(app, query, "action", action);
        query = SyncForm.appendRequestParam(app, query, "ok", "ok");

        unnamed.Exchange exchange = new unnamed.Exchange(SyncForm.getServerUrl(app), query);
        String res = exchange.getResponse();
        if (res.endsWith("<ok>")) {
            return res;
        }
        failed = true;
        message = "Произошла ошибка при загрузке данных\n" + res + "\n" + exchange.getErrorText();
        return null;
    }

    public final void upload() {
        String res = request("get m_groups");
        if (res == null) {
            return;
        }
        groups = SyncForm.readCategories(app, res);

        res = request("get m_base");
        if (res == null) {
            return;
        }
        prods = SyncForm.readFoodItems(app, res);

        if (groups.isEmpty()) {
            failed = true;
            message = "На сервере нет базы продуктов";
        }
    }

    public final void showResult() {
        if (!failed) {
            DCJmobile midlet = SyncForm.getMidlet(app);
            boolean replace = true;
            if (!midlet.getProds().isEmpty()) {
                unnamed.EditField question = new unnamed.EditField(
                        "База продуктов в телефоне будет заменена базой с сервера. Продолжить?");
                question.setEditable(false);
                replace = unnamed.Task.show("Скачать базу", question, new unnamed.Action[] {
                        SyncForm.getYesCommand(), SyncForm.getNoCommand() }, 4, null) == SyncForm.getYesCommand();
            }
            if (!replace) {
                return;
            }
            midlet.getGroups().removeAllElements();
            midlet.getProds().removeAllElements();
            for (int i = 0; i < groups.size(); i++) {
                midlet.getGroups().addElement(groups.elementAt(i));
            }
            for (int i = 0; i < prods.size(); i++) {
                midlet.getProds().addElement(prods.elementAt(i));
            }
            midlet.setNeedSaveBase();
            midlet.shouldRefreshProductsForm();
            message = "База продуктов загружена с сервера:\nгрупп " + groups.size()
                    + ", продуктов " + prods.size();
        }
        unnamed.EditField field = new unnamed.EditField(unnamed.Digits.replace(message, "<br>", "\n"));
        field.setEditable(false);
        unnamed.Task.show(failed ? "Ошибка" : "Сообщение", field,
                new unnamed.Action[]{new unnamed.Action("Ok")}, 4, null);
    }
}
