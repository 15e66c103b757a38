/*
 * Listener for a two-item picker dialog. It dismisses the dialog first; item 0 calls startPhone
 * with type 1, and item 1 calls startCamera and keeps the returned file in management.photoFile.
 */
package com.solralix.tiger.chatroom;

import android.app.Activity;
import android.content.DialogInterface;

import com.solralix.tiger.utils.SelectedImageUtils;

final class HaremManagePhotoDialogListener implements DialogInterface.OnClickListener {
    final ActivityHaremManagement management;
    final Activity activity;
    final int type;

    HaremManagePhotoDialogListener(ActivityHaremManagement management, Activity activity) {
        this.management = management;
        this.activity = activity;

        // Fixed at 1 for every instance.
        type = 1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
        case 0:
            SelectedImageUtils.startPhone(activity, type);
            break;
        case 1:
            management.photoFile = SelectedImageUtils.startCamera(activity);
            break;
        // Any other index only dismisses the dialog.
        default:
            break;
        }
    }
}
