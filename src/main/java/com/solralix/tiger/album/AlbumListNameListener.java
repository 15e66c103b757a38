/*
 * Validates a name entered in AlbumNameDialog and, if it passes, starts AlbumListActivity's
 * CreateAlbumTask with it, storing the task on the activity.
 */
package com.solralix.tiger.album;

import android.text.TextUtils;

import com.solralix.tiger.R;
import com.solralix.tiger.album.dialog.AlbumNameDialog;
import com.solralix.tiger.utils.AppUtils;

final class AlbumListNameListener implements AlbumNameDialog.NameListener {
    final AlbumListActivity activity;

    @Override
    public final void onNameEntered(String name) {
        // Checks run in order and stop at the first failure, each with its own toast: empty, then
        // AppUtils.isValidName, then length.
        if (TextUtils.isEmpty(name)) {
            AppUtils.showToastRes(this.activity, R.string.albumname_empty);
        } else if (!AppUtils.isValidName(name)) {
            AppUtils.showToastRes(this.activity, R.string.albumname_illegality);
        } else if (name.length() > 10) {
            AppUtils.showToastRes(this.activity, R.string.albumname_tolong);
        } else {
            this.activity.createTask = this.activity.new CreateAlbumTask(name);
            this.activity.createTask.execute(new Void[]{null, null});

        }
    }

    AlbumListNameListener(AlbumListActivity activity) {
        this.activity = activity;
    }
}
