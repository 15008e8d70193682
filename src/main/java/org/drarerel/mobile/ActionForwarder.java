package org.drarerel.mobile;

import unnamed.ActionListener;
import unnamed.FlaggedValue;

/**
 * Every command, whichever one fired, leads to RefreshableForm.refresh on the owner.
 */
final class ActionForwarder implements ActionListener {
    private final RefreshableForm owner;

    ActionForwarder(RefreshableForm owner) {
        this.owner = owner;
    }

    public final void actionPerformed(FlaggedValue command) {
        RefreshableForm.refresh(owner);
    }
}
