/*
 * Dialog button listener that keeps a reference to the home activity and takes no action of its
 * own on click.
 */
package com.solralix.tiger.chatroom;

import android.content.DialogInterface;

final class HaremHomeNoopDialogListener implements DialogInterface.OnClickListener {
    final ActivityHaremHome home;

    HaremHomeNoopDialogListener(ActivityHaremHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
