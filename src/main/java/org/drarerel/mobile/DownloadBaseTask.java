/*
 * Fetches the product groups and products from the server, then replaces the phone's base with
 * them. upload performs the two requests and parses their replies into local vectors. showResult
 * then asks for confirmation when the phone already has products, copies the new data in, and
 * marks the base for saving and the products screen for a rebuild.
 */
package org.drarerel.mobile;

import java.util.Vector;

/**
 * Downloads the groups ("get m_groups") and the products ("get m_base") from the server. They
 * replace the base of the phone in showResult, after a confirmation when the phone's base is not
 * empty.
 */
final class DownloadBaseTask extends ServerTask {
    private Vector groups;
    private Vector prods;

    DownloadBaseTask(SyncForm app) {
        super(app);
    }

    public final void upload() {
        // A null reply ends the download at once, so the products request is only sent after the
        // groups arrived.
        String res = request("get m_groups", "", LOAD_ERROR);
        if (res == null) {
            return;
        }
        groups = SyncForm.readCategories(app, res);

        res = request("get m_base", "", LOAD_ERROR);
        if (res == null) {
            return;
        }
        prods = SyncForm.readFoodItems(app, res);

        // An empty groups list counts as no base on the server, even when products came back.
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
            // When the user declines, the method returns before super.showResult, so no result
            // message is shown.
            if (!replace) {
                return;
            }
            // The existing vectors are emptied and refilled instead of replaced, so every holder
            // of the MIDlet's group and product vectors sees the downloaded base.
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
        super.showResult();
    }
}
