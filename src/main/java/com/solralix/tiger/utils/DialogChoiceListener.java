/*
 * Maps the list menu's selected index to a confirmation step on UserMuteManager: 0 shows the mute
 * confirmation, 1 the confine confirmation, and any other index does nothing.
 */
package com.solralix.tiger.utils;

import com.solralix.ui.dialog.ListMenuDialog;

final class DialogChoiceListener implements ListMenuDialog.ItemListener {
    final UserMuteManager manager;

    DialogChoiceListener(UserMuteManager outer) {
        this.manager = outer;
    }

    @Override
    public final void onItemSelected(int which) {
        switch (which) {
            case 0:
                UserMuteManager.showMuteConfirm(this.manager);
                return;
            case 1:
                UserMuteManager.showConfineConfirm(this.manager);
                return;
            default:
                return;
        }
    }
}
