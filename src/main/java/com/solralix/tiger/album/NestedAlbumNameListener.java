/*
 * Applies the same name checks as the list screen's dialog listener, reaching AlbumListActivity
 * through AlbumClickListener's adapter: empty, invalid and over-long names each get a toast, and
 * an accepted name starts a CreateAlbumTask stored as the activity's createTask.
 */
package com.solralix.tiger.album;

import android.text.TextUtils;

import com.solralix.tiger.R;
import com.solralix.tiger.album.dialog.AlbumNameDialog;
import com.solralix.tiger.utils.AppUtils;

final class NestedAlbumNameListener implements AlbumNameDialog.NameListener {
    final AlbumListActivity.AlbumAdapter.AlbumClickListener owner;

    @Override
    public final void onNameEntered(String name) {
        if (TextUtils.isEmpty(name)) {
            AppUtils.showToastRes(this.owner.adapter.activity, R.string.albumname_empty);
        } else if (!AppUtils.isValidName(name)) {
            AppUtils.showToastRes(this.owner.adapter.activity, R.string.albumname_illegality);
        } else if (name.length() > 10) {
            // The limit counts String.length(), so a 10-character name passes and an 11-character
            // one fails.
            AppUtils.showToastRes(this.owner.adapter.activity, R.string.albumname_tolong);
        } else {
            this.owner.adapter.activity.createTask = this.owner.adapter.activity.new CreateAlbumTask(name);
            this.owner.adapter.activity.createTask.execute(new Void[]{null, null});
        }
    }

    NestedAlbumNameListener(AlbumListActivity.AlbumAdapter.AlbumClickListener listener) {
        this.owner = listener;
    }
}
