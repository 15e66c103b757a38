/*
 * Drives the AlbumDetailActivity UI around an album load. onLoadStart shows a spinner dialog,
 * which is created once and kept on the activity for reuse. onAlbumLoaded dismisses that dialog
 * and, for a non-null album, installs the album on the activity and refreshes the pager adapter,
 * the name label and the page counter.
 */
package com.solralix.tiger.album;

import com.solralix.tiger.album.model.Album;
import com.solralix.tiger.utils.DialogUtils;

final class AlbumDetailLoadListener implements AlbumTasks.AlbumLoadListener {
    final AlbumDetailActivity activity;

    @Override
    public final void onAlbumLoaded(Album album) {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        // A null album leaves the activity's previous album and views unchanged; only the dialog
        // goes away.
        if (album != null) {
            this.activity.album = album;
            // Stamps the album with the activity's uid before anything below reads album.userId.
            this.activity.album.userId = this.activity.uid;
            this.activity.photoAdapter.setPhotos(this.activity.album.fronts);
            this.activity.albumNameView.setText(this.activity.album.name);
            // The counter is 1-based: pager item 0 with 5 photos shows "1/5".
            this.activity.numView.setText(this.activity.viewPager.getCurrentItem() + 1 + "/" + activity.photoAdapter.getCount());
        }
    }

    @Override
    public final void onLoadStart() {
        if (this.activity.progressDialog == null) {
            this.activity.progressDialog = DialogUtils.createSpinnerDialog(this.activity, "正在加载相册信息...");
        }
        this.activity.progressDialog.show();

    }

    AlbumDetailLoadListener(AlbumDetailActivity activity) {
        this.activity = activity;
    }
}
