/*
 * Uploads the phone's diary to the server in several requests and records whether any of them
 * failed. upload sorts diary entries by kind into menu, sugar and comment lists. It then sends one
 * request for all sugar entries, one for all comments, and one per menu entry together with that
 * entry's food rows. Each request starts from the same login, password and action parameters and
 * ends with an ok parameter, and a response ending in <ok> counts as success. Only when no request
 * failed are the local diary and its food rows cleared; showResult then displays the collected
 * message.
 */
package org.drarerel.mobile;

import java.util.Vector;

final class DiaryUploadTask implements ProgressTask {
    /**
     * Only the constructor clears this; upload sets it on any failed stage, and isFailed and
     * showResult read it.
     */
    private boolean failed;
    /**
     * Starts empty. An early return overwrites it, a failed stage appends to it, and full success
     * replaces it with the success text.
     */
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
        // With no diary entries nothing is sent: the task fails at once with its own message.
        if (SyncForm.getMidlet(app).getDiary().isEmpty()) {
            failed = true;
            message = "Нет записей для выгрузки";
            return;
        }

        // Gather diary items by kind.
        Vector menuEntries = new Vector();
        Vector sugarEntries = new Vector();
        Vector commentEntries = new Vector();

        for (int i = 0; i < SyncForm.getMidlet(app).getDiary().size(); i++) {
            // Kind 0 goes to the menu list, 1 to sugar and 2 to comments; entries of any other
            // kind match no case and are not sent.
            switch (((unnamed.ModelEntry)
                        SyncForm.getMidlet(app).getDiary().elementAt(i)).getKind()) {
                case 0:
                    menuEntries.addElement(SyncForm.getMidlet(app).getDiary().elementAt(i));

                    break;

                case 1:
                    sugarEntries.addElement(SyncForm.getMidlet(app).getDiary().elementAt(i));

                    break;

                case 2:
                    commentEntries.addElement(SyncForm.getMidlet(app).getDiary().elementAt(i));

                    break;
            }
        }
        
        // Query template.
        String query = SyncForm.appendRequestParam(app, "", "login",
                SyncForm.getLoginField(app).getText());
        query = SyncForm.appendRequestParam(app, query, "pass",
                SyncForm.getPasswordField(app).getText());
        // Holds only the credentials and action; each stage copies this base so parameters from
        // one request never leak into the next.
        query = SyncForm.appendRequestParam(app, query, "action", "send m_diary");

        // Send long query by chunks: sugars.
        String stageQuery = query;

        // Building query.
        for (int i = 0; i < sugarEntries.size(); i++) {
            unnamed.ModelEntry item =
                    (unnamed.ModelEntry) sugarEntries.elementAt(i);

            // The time zone in hours is turned into milliseconds and added to the timestamp, e.g.
            // 3 hours adds 3 * 1000 * 60 * 60 = 10800000.
            stageQuery = SyncForm.appendRequestParam(app, stageQuery,
                    "duStime[]", "" + (item.getTimestamp()
                            + SyncForm.getMidlet(app).getUser().getTimeZoneHours()
                                * 1000 * 60 * 60));
            stageQuery = SyncForm.appendRequestParam(app, stageQuery,
                    "duSsugar[]", "" + item.getWidth());
            stageQuery = SyncForm.appendRequestParam(app, stageQuery,
                    "duScomm[]", "" + item.getLabel());
        }

        // This stage's request is sent even when there are no sugar entries, carrying just the
        // base parameters and ok.
        stageQuery = SyncForm.appendRequestParam(app, stageQuery, "ok", "ok");

        unnamed.Exchange ex = new unnamed.Exchange(SyncForm.getServerUrl(app), stageQuery);
        String res = ex.getResponse();

        // An answer without <ok> fails the stage. Messages from each stage are appended rather than
        // replaced.
        if (!res.endsWith("<ok>")) {
            failed = true;
            message += "Не удалось выгрузить записи о СК\n"
                + ex.getErrorText();
        }

        // Resets to the base query so the comment request carries none of the sugar parameters
        // built above.
        stageQuery = query;

        // Пошли по одной записи комментария...
        for (int i = 0; i < commentEntries.size(); i++) {
            unnamed.ModelEntry item =
                    (unnamed.ModelEntry) commentEntries.elementAt(i);

            stageQuery = SyncForm.appendRequestParam(app, stageQuery,
                    "duCtime[]", "" + (item.getTimestamp()
                            + SyncForm.getMidlet(app).getUser().getTimeZoneHours()
                                * 1000 * 60 * 60));
            stageQuery = SyncForm.appendRequestParam(app, stageQuery,
                    "duCcomm[]", "" + item.getLabel());
        }

        // As with sugars, the comment request goes out even if the comment list is empty.
        stageQuery = SyncForm.appendRequestParam(app, stageQuery, "ok", "ok");

        ex = new unnamed.Exchange(SyncForm.getServerUrl(app), stageQuery);
        res = ex.getResponse();

        if (!res.endsWith("<ok>")) {
            failed = true;
            message += "Не удалось выгрузить коментарии\n"
                + ex.getErrorText();
        }

        // Send longer query by chunks: food items.
        boolean entryFailed = false;

        // Кусочек для каждой записи в дневнике...
        for (int j = 0; j < menuEntries.size(); j++) {
            // Each menu entry gets its own request, built fresh from the base query.
            String entryQuery = query;
            unnamed.ModelEntry item =
                (unnamed.ModelEntry) menuEntries.elementAt(j);

            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMid[]", "" + item.getItemId());
            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMtime[]", "" + (item.getTimestamp()
                            + SyncForm.getMidlet(app).getUser().getTimeZoneHours()
                                * 1000 * 60 * 60));
            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMcomm[]", item.getLabel());
            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMsh1[]", "" + item.getWidth());
            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMsh2[]", "" + item.getHeight());
            // K1 is scaled by 10 and divided by the bread unit (grams of carbs). For example, K1 2.0
            // and a bread unit of 12 give 1.67.
            entryQuery = SyncForm.appendRequestParam(app, entryQuery, "duMk1[]", "" + (
                item.getStyle().getScale() * 10.0F / SyncForm.getMidlet(app).getUser().getFactors().getLimit()));
            // K2 and K3 go out as stored, unlike K1, which is rescaled above.
            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMk2[]", "" + item.getStyle().getOffset());
            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMk3[]", "" + item.getStyle().getLength());
            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMdose[]", "" + item.getWeight());
            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMprot[]", "" + item.getContent().getFirst());
            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMfat[]", "" + item.getContent().getSecond());
            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMcarb[]", "" + item.getContent().getThird());
            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMgi[]", "" + item.getContent().getPercent());
            entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                    "duMweight[]", "" + item.getContent().getWeight());

            // Найдем все продукты для этой записи в дневнике.
            for (int m = 0; m < SyncForm.getMidlet(app).getDiaryRecs().size(); m++) {
                unnamed.CellItem foodRow = (unnamed.CellItem) SyncForm.getMidlet(app).getDiaryRecs().elementAt(m);

                // A food row belongs to this entry when its state equals the entry's item id; all
                // matching rows are added, in list order.
                if (item.getItemId() != foodRow.getState()) {
                    continue;
                }

                // Добавим ее!
                entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                        "drowner[]", "" + foodRow.getState());
                entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                        "drname[]", foodRow.getLabel());
                entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                        "drprot[]", "" + foodRow.getFirst());
                entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                        "drfat[]", "" + foodRow.getSecond());
                entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                        "drcarb[]", "" + foodRow.getThird());
                entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                        "drgi[]", "" + foodRow.getPercent());
                entryQuery = SyncForm.appendRequestParam(app, entryQuery,
                        "drweight[]", "" + foodRow.getWeight());
            }                        
            
            entryQuery = SyncForm.appendRequestParam(app, entryQuery, "ok", "ok");

            ex = new unnamed.Exchange(SyncForm.getServerUrl(app), entryQuery);
            res = ex.getResponse();

            // A failed entry only sets the flag; the loop keeps sending the remaining entries.
            if (!res.endsWith("<ok>")) {
                entryFailed = true;
            }
        }

        if (entryFailed) {
            failed = true;
            // The error text comes from the last exchange made, which is the comment request if
            // there were no menu entries.
            message += "Не удалось выгрузить одну"
                + " или несколько записей о меню\n"
                + ex.getErrorText();
        }

        /*
         * После благополучной выгрузки очищаем дневник на сотовом.
         */
        if (!failed) {
            // Reached only if all three stages succeeded, so the message was still empty and is
            // simply replaced.
            message = "Записи дневника успешно выгружены на сервер";
            
            // The diary and its food rows are cleared only after every request succeeded;
            // setNeedSaveDiary is called after the removal.
            SyncForm.getMidlet(app).getDiary().removeAllElements();
            SyncForm.getMidlet(app).getDiaryRecs().removeAllElements();

            SyncForm.getMidlet(app).setNeedSaveDiary();
        }
    }

    /**
     * Shows whatever upload left: the error title when failed, otherwise the message title. Before
     * any upload it shows an empty message under the message title.
     */
    public final void showResult() {
        unnamed.EditField field = new unnamed.EditField(unnamed.Digits.replace(message, "<br>", "\n"));
        // The field is read-only, so the result text cannot be edited.
        field.setEditable(false);
        unnamed.Task.show(failed ? "Ошибка" : "Сообщение", field,
                new unnamed.Action[]{new unnamed.Action("Ok")}, 4, null);
    }
}
