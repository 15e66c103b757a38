/*
 * Dialog button handler for the album long-press flow: when the AlbumLongClickListener holds an
 * album, it starts a DeleteAlbumTask for it on AlbumListActivity, stored as deleteTask; otherwise
 * it shows a short error toast through the application instance.
 */
package com.solralix.tiger.album;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.AppUtils;

final class LocationDialogClickListener implements DialogInterface.OnClickListener {
    final AlbumListActivity.AlbumLongClickListener activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.activity.album != null) {
            this.activity.activity.deleteTask = this.activity.activity.new DeleteAlbumTask(this.activity.album);
            this.activity.activity.deleteTask.execute(new Void[]{null, null});
        } else {
            AppUtils.showToast(SolraLixTigerApp.getInstance(), "位置错误！", Toast.LENGTH_SHORT);
        }
    }

    LocationDialogClickListener(AlbumListActivity.AlbumLongClickListener listener) {
        this.activity = listener;
    }
}
