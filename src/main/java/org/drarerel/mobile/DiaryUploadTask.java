package org.drarerel.mobile;

import java.util.Vector;

/**
 * Uploads the diary in stages. All kind 1 entries go in one request, all kind 2 entries in a
 * second, and each kind 0 entry in its own request with its linked records. The phone diary is
 * cleared only if failed is still false at the end.
 */
final class DiaryUploadTask implements ProgressTask {
    private boolean failed;
    private String message;
    private final SyncForm app;

    DiaryUploadTask(SyncForm app) {
        this.app = app;
        
        failed = false;
        message = "";
    }

    public final boolean isFailed() {
        return failed;
    }

    public final void upload() {
        if (SyncForm.getMidlet(app).getDiary().isEmpty()) {
            failed = true;
            message = "Нет записей для выгрузки";
            return;
        }

        // Gather diary items by kind.
        Vector kind0 = new Vector();
        Vector kind1 = new Vector();
        Vector kind2 = new Vector();

        // Entries of any other kind are not sent, but they are still removed when the upload
        // succeeds.
        for (int i = 0; i < SyncForm.getMidlet(app).getDiary().size(); i++) {
            switch (((unnamed.ModelEntry)
                        SyncForm.getMidlet(app).getDiary().elementAt(i)).getKind()) {
                case 0:
                    kind0.addElement(SyncForm.getMidlet(app).getDiary().elementAt(i));

                    break;

                case 1:
                    kind1.addElement(SyncForm.getMidlet(app).getDiary().elementAt(i));

                    break;

                case 2:
                    kind2.addElement(SyncForm.getMidlet(app).getDiary().elementAt(i));

                    break;
            }
        }
        
        // Query template.
        String query = SyncForm.appendRequestParam(app, "", "login",
                SyncForm.getLoginField(app).getText());
        query = SyncForm.appendRequestParam(app, query, "pass",
                SyncForm.getPasswordField(app).getText());
        query = SyncForm.appendRequestParam(app, query, "action", "send m_diary");

        // Send long query by chunks: sugars.
        String query0 = query;

        // Building query.
        for (int i = 0; i < kind1.size(); i++) {
            unnamed.ModelEntry item =
                    (unnamed.ModelEntry) kind1.elementAt(i);

            // The time zone is added in milliseconds. For example, 3 hours adds 3*1000*60*60 =
            // 10,800,000.
            query0 = SyncForm.appendRequestParam(app, query0,
                    "duStime[]", "" + (item.getTimestamp()
                            + SyncForm.getMidlet(app).getUser().getTimeZoneHours()
                                * 1000 * 60 * 60));
            query0 = SyncForm.appendRequestParam(app, query0,
                    "duSsugar[]", "" + item.getWidth());
            query0 = SyncForm.appendRequestParam(app, query0,
                    "duScomm[]", "" + item.getLabel());
        }

        // This request is sent even when there are no kind 1 entries.
        query0 = SyncForm.appendRequestParam(app, query0, "ok", "ok");

        unnamed.Exchange ex = new unnamed.Exchange(SyncForm.getServerUrl(app), query0);
        String res = ex.getResponse();

        // An answer without <ok> fails the stage. Messages from each stage are appended rather than
        // replaced.
        if (!res.endsWith("<ok>")) {
            failed = true;
            message += "Не удалось выгрузить записи о СК\n"
                + ex.getErrorText();
        }

        // Start again from the template so the comment request carries no sugar fields.
        query0 = query;

        // Пошли по одной записи комментария...
        for (int i = 0; i < kind2.size(); i++) {
            unnamed.ModelEntry item =
                    (unnamed.ModelEntry) kind2.elementAt(i);

            query0 = SyncForm.appendRequestParam(app, query0,
                    "duCtime[]", "" + (item.getTimestamp()
                            + SyncForm.getMidlet(app).getUser().getTimeZoneHours()
                                * 1000 * 60 * 60));
            query0 = SyncForm.appendRequestParam(app, query0,
                    "duCcomm[]", "" + item.getLabel());
        }

        query0 = SyncForm.appendRequestParam(app, query0, "ok", "ok");

        ex = new unnamed.Exchange(SyncForm.getServerUrl(app), query0);
        res = ex.getResponse();

        if (!res.endsWith("<ok>")) {
            failed = true;
            message += "Не удалось выгрузить коментарии\n"
                + ex.getErrorText();
        }

        // Send longer query by chunks: food items.
        boolean flag = false;

        // Кусочек для каждой записи в дневнике...
        for (int j = 0; j < kind0.size(); j++) {
            // A fresh copy is made for each entry, so every request carries exactly one food
            // entry.
            String query1 = query;
            unnamed.ModelEntry item =
                (unnamed.ModelEntry) kind0.elementAt(j);

            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMid[]", "" + item.getItemId());
            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMtime[]", "" + (item.getTimestamp()
                            + SyncForm.getMidlet(app).getUser().getTimeZoneHours()
                                * 1000 * 60 * 60));
            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMcomm[]", item.getLabel());
            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMsh1[]", "" + item.getWidth());
            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMsh2[]", "" + item.getHeight());
            // K1 is scaled by 10 and divided by the bread unit (grams of carbs). For example, K1 2.0
            // and a bread unit of 12 give 1.67.
            query1 = SyncForm.appendRequestParam(app, query1, "duMk1[]", "" + (
                item.getStyle().getScale() * 10.0F / SyncForm.getMidlet(app).getUser().getFactors().getLimit()));
            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMk2[]", "" + item.getStyle().getOffset());
            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMk3[]", "" + item.getStyle().getLength());
            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMdose[]", "" + item.getWeight());
            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMprot[]", "" + item.getContent().getFirst());
            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMfat[]", "" + item.getContent().getSecond());
            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMcarb[]", "" + item.getContent().getThird());
            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMgi[]", "" + item.getContent().getPercent());
            query1 = SyncForm.appendRequestParam(app, query1,
                    "duMweight[]", "" + item.getContent().getWeight());

            // Найдем все продукты для этой записи в дневнике.
            for (int m = 0; m < SyncForm.getMidlet(app).getDiaryRecs().size(); m++) {
                unnamed.CellItem item1 = (unnamed.CellItem) SyncForm.getMidlet(app).getDiaryRecs().elementAt(m);

                if (item.getItemId() != item1.getState()) {
                    continue;
                }

                // Добавим ее!
                query1 = SyncForm.appendRequestParam(app, query1,
                        "drowner[]", "" + item1.getState());
                query1 = SyncForm.appendRequestParam(app, query1,
                        "drname[]", item1.getLabel());
                query1 = SyncForm.appendRequestParam(app, query1,
                        "drprot[]", "" + item1.getFirst());
                query1 = SyncForm.appendRequestParam(app, query1,
                        "drfat[]", "" + item1.getSecond());
                query1 = SyncForm.appendRequestParam(app, query1,
                        "drcarb[]", "" + item1.getThird());
                query1 = SyncForm.appendRequestParam(app, query1,
                        "drgi[]", "" + item1.getPercent());
                query1 = SyncForm.appendRequestParam(app, query1,
                        "drweight[]", "" + item1.getWeight());
            }                        
            
            query1 = SyncForm.appendRequestParam(app, query1, "ok", "ok");

            ex = new unnamed.Exchange(SyncForm.getServerUrl(app), query1);
            res = ex.getResponse();

            // A failed entry only sets the flag, and the remaining entries are still sent.
            if (!res.endsWith("<ok>")) {
                flag = true;
            }
        }

        // The error text comes from the last exchange, which may not be the one that failed.
        if (flag) {
            failed = true;
            message += "Не удалось выгрузить одну"
                + " или несколько записей о меню\n"
                + ex.getErrorText();
        }

        /*
         * После благополучной выгрузки очищаем дневник на сотовом.
         */
        if (!failed) {
            // The success text replaces any messages appended by earlier stages.
            message = "Записи дневника успешно выгружены на сервер";
            
            SyncForm.getMidlet(app).getDiary().removeAllElements();
            SyncForm.getMidlet(app).getDiaryRecs().removeAllElements();

            SyncForm.getMidlet(app).setNeedSaveDiary();
        }
    }

    public final void showResult() {
        unnamed.EditField field = new unnamed.EditField(unnamed.Digits.replace(message, "<br>", "\n"));
        field.setEditable(false);
        unnamed.Task.show(failed ? "Ошибка" : "Сообщение", field,
                new unnamed.Action[]{new unnamed.Action("Ok")}, 4, null);
    }
}
