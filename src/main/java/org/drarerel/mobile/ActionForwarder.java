package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

/**
 * Every command, whichever one fired, leads to DiaryScreen.startEdit on the owner.
 */
final class ActionForwarder implements ActionListener {
    private final DiaryScreen owner;

    ActionForwarder(DiaryScreen owner) {
        this.owner = owner;
    }

    public final void actionPerformed(FlaggedValue command) {
        DiaryScreen.startEdit(owner);
    }
}
