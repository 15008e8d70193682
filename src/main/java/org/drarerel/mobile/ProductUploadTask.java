/*
 * Uploads the products that are flagged as changed on the phone, with the groups they belong to,
 * in one request. upload first rejects an empty group or product base. It then collects dirty
 * products and, for each one, the first group whose id matches, without repeats. Group and product
 * fields go out as parallel array parameters after the login, password and action, followed by ok.
 * isFailed and showResult report the outcome stored in the shared failed and message fields.
 */
package org.drarerel.mobile;

import java.util.Vector;

final class ProductUploadTask implements ProgressTask {
    private boolean failed;
    private String message;
    private final SyncForm app;

    ProductUploadTask(SyncForm app) {
        this.app = app;

        failed = false;
        message = "";
    }

    public final boolean isFailed() {
        return failed;
    }

    public final void upload() {
        // Either an empty group list or an empty product list fails the task before anything is
        // sent.
        if (SyncForm.getMidlet(app).getGroups().isEmpty() || SyncForm.getMidlet(app).getProds().isEmpty()) {
            failed = true;
            message = "У Вас пустая база продуктов.\n"
                + "Нечего выгружать.";
            return;
        }

        // [ Gather groups and products.
        Vector usedGroups = new Vector();
        Vector usedProds = new Vector();

        for (int k = 0; k < SyncForm.getMidlet(app).getProds().size(); k++) {
            // Only products whose isDirty is true are uploaded; the others are skipped.
            if (!((unnamed.SortableItem) SyncForm.getMidlet(app).getProds().elementAt(k)).isDirty()) {
                continue;
            }

            usedProds.addElement(SyncForm.getMidlet(app).getProds().elementAt(k));

            // [ Fill used groups only...
            boolean groupUsed = false;

            // Skips the group lookup if a group with this id was already collected, so products
            // with group ids 5, 5, 7 yield groups 5 and 7 in first-seen order.
            for (int m = 0; m < usedGroups.size(); m++) {
                if (((unnamed.SortableItem)
                        SyncForm.getMidlet(app).getProds().elementAt(k)).getGroupId()
                            == ((unnamed.HistoryItem) usedGroups.elementAt(m)).getId()) {
                    groupUsed = true;

                    break;
                }
            }

            if (!groupUsed) {
                // Takes the first group in the full list with a matching id; if none matches, the
                // product is still sent but adds no group.
                for (int l = 0; l < SyncForm.getMidlet(app).getGroups().size(); l++) {
                    if (((unnamed.SortableItem)
                            SyncForm.getMidlet(app).getProds().elementAt(k)).getGroupId()
                                == ((unnamed.HistoryItem) SyncForm.getMidlet(app).getGroups().elementAt(l)).getId()) {
                        usedGroups.addElement(SyncForm.getMidlet(app).getGroups().elementAt(l));

                        break;
                    }
                }
            }
        }

        // Products exist but none is dirty, so nothing is sent.
        if (usedProds.isEmpty()) {
            failed = true;
            message = "Нет продуктов добавленных или"
                + " изменных в телефоне.\nНечего выгружать.";
            return;
        }

        // ]
        // [ Building query.
        String query = SyncForm.appendRequestParam(app, "", "login",
                SyncForm.getLoginField(app).getText());
        query = SyncForm.appendRequestParam(app, query, "pass",
                SyncForm.getPasswordField(app).getText());
        query = SyncForm.appendRequestParam(app, query, "action", "send m_base");

        // Add list of groups used.
        for (int j = 0; j < usedGroups.size(); j++) {
            // Ids and names are added in matching order, so the n-th grids[] value pairs with the
            // n-th grnames[] value.
            query = SyncForm.appendRequestParam(app, query, "grids[]",
                    "" + ((unnamed.HistoryItem) usedGroups.elementAt(j)).getId());
            query = SyncForm.appendRequestParam(app, query, "grnames[]",
                    ((unnamed.HistoryItem) usedGroups.elementAt(j)).getName());
        }

        // Add list of used products.
        for (int i = 0; i < usedProds.size(); i++) {
            unnamed.SortableItem it = (unnamed.SortableItem) usedProds.elementAt(i);

            query = SyncForm.appendRequestParam(app, query,
                    "prowners[]", "" + it.getGroupId());
            query = SyncForm.appendRequestParam(app, query,
                    "prnames[]", it.getLabel());

            query = SyncForm.appendRequestParam(app, query,
                    "prprots[]", "" + it.getFirst());
            query = SyncForm.appendRequestParam(app, query,
                    "prfats[]", "" + it.getSecond());
            query = SyncForm.appendRequestParam(app, query,
                    "prcarbs[]", "" + it.getThird());

            query = SyncForm.appendRequestParam(app, query,
                    "prgis[]", "" + it.getPercent());
            query = SyncForm.appendRequestParam(app, query,
                    "prweights[]", "" + it.getWeight());
            // The product's sort key is sent as its usage value.
            query = SyncForm.appendRequestParam(app, query,
                    "prusages[]", "" + it.getSortKey());
        }

        query = SyncForm.appendRequestParam(app, query, "ok", "ok");
        // ]

        unnamed.Exchange exchange = new unnamed.Exchange(SyncForm.getServerUrl(app), query);
        String res = exchange.getResponse();

        // Success requires a non-empty response ending in "<ok>". Otherwise the upload has failed.
        if (res.length() > 0 && res.endsWith("<ok>")) {
            message = "База продуктов успешно выгружена на сервер";
        } else {
            failed = true;
            // Message is still empty here because both earlier failure paths return, so this
            // effectively sets the error text.
            message += "Произошла ошибка при выгрузке данных\n" + exchange.getErrorText();
        }
    }

    /**
     * The title depends on failed: the error title on failure, otherwise the message title. The
     * text is shown in a read-only field.
     */
    public final void showResult() {
        unnamed.EditField field = new unnamed.EditField(unnamed.Digits.replace(message, "<br>", "\n"));
        field.setEditable(false);
        unnamed.Task.show(failed ? "Ошибка" : "Сообщение", field,
                new unnamed.Action[]{new unnamed.Action("Ok")}, 4, null);
    }
}
