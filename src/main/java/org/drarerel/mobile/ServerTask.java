package org.drarerel.mobile;

/**
 * The common part of the tasks that DownloadBaseTask, DownloadMenuTask and UploadMenuTask run:
 * one request to the server with the login and password, and the result message.
 */
abstract class ServerTask implements ProgressTask {
    static final String LOAD_ERROR = "Произошла ошибка при загрузке данных";

    /**
     * Set by upload and read by showResult; they start as "not failed" with an empty message.
     */
    protected boolean failed;
    protected String message;
    protected final SyncForm app;

    ServerTask(SyncForm app) {
        this.app = app;

        failed = false;
        message = "";
    }

    public final boolean isFailed() {
        return failed;
    }

    /**
     * Sends login, pass, action, the given pairs (a query built by appendRequestParam) and ok=ok.
     * Returns the answer without its closing <ok>, or null with the error in the message.
     */
    protected final String request(String action, String pairs, String error) {
        String query = SyncForm.appendRequestParam(app, "", "login",
                SyncForm.getLoginField(app).getText());
        query = SyncForm.appendRequestParam(app, query, "pass",
                SyncForm.getPasswordField(app).getText());
        query = SyncForm.appendRequestParam(app, query, "action", action);
        // The pairs must already be encoded by appendRequestParam, since they are joined raw;
        // empty pairs add no stray "&".
        if (pairs.length() > 0) {
            query += "&" + pairs;
        }
        query = SyncForm.appendRequestParam(app, query, "ok", "ok");

        unnamed.Exchange exchange = new unnamed.Exchange(SyncForm.getServerUrl(app), query);
        String res = exchange.getResponse();
        // Only an answer ending in "<ok>" counts as success; an empty or cut-off answer is a
        // failure. Every "<ok>" is removed, not just the last.
        if (res.endsWith("<ok>")) {
            return unnamed.Digits.replace(res, "<ok>", "");
        }
        failed = true;
        // The message keeps the raw answer and the exchange's error text for display.
        message = error + "\n" + res + "\n" + exchange.getErrorText();
        return null;
    }

    public void showResult() {
        // Any "<br>" in the message is shown as a line break.
        unnamed.EditField field = new unnamed.EditField(unnamed.Digits.replace(message, "<br>", "\n"));
        field.setEditable(false);
        unnamed.Task.show(failed ? "Ошибка" : "Сообщение", field,
                new unnamed.Action[]{new unnamed.Action("Ok")}, 4, null);
    }
}
