/*
 * Dialog button handler that clears the dialogue and group data and then the system tables in the
 * MessageStore singleton. It does this whichever button was pressed.
 */
package com.solralix.tiger;

import android.content.DialogInterface;

import com.solralix.tiger.database.MessageStore;

final class SettingMessageDialogListener implements DialogInterface.OnClickListener {
    final SettingMessageActivity activity;

    SettingMessageDialogListener(SettingMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MessageStore.getInstance().clearDialogueAndGroups();
        MessageStore.getInstance().clearSysTables();
    }
}
