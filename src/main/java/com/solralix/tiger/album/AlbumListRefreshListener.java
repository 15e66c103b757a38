/*
 * On a CustomListView refresh, builds a new LoadAlbumsTask on AlbumListActivity, stores it as
 * loadTask and runs it; a new instance is needed each time because an AsyncTask can be executed
 * only once.
 */
package com.solralix.tiger.album;

import com.solralix.widget.CustomListView;

final class AlbumListRefreshListener implements CustomListView.OnRefreshListener {
    final AlbumListActivity activity;

    AlbumListRefreshListener(AlbumListActivity activity1) {
        activity = activity1;
    }

    @Override
    public final void onRefresh() {
        activity.loadTask = activity.new LoadAlbumsTask();
        activity.loadTask.execute(new Void[]{null, null});
    }
}
