/*
 * Receives the cached first page of games for HtmlGameFragment. Cached data is shown as page 0.
 * When the cache has nothing, the pull-to-refresh indicator is closed.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

/*
 * Shows the loaded data as the first page, or ends the refresh when nothing came.
 */

final class HtmlGameLoadCallback implements GetCallback {
    final HtmlGameFragment fragment;

    HtmlGameLoadCallback(HtmlGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        fragment.pullListView.onRefreshComplete();
    }

    @Override
    public void onSuccess(Object data) {
        // The cast requires the cache to hold a BeibeiBase under this key. Null means no entry was
        // stored.
        BeibeiBase base = (BeibeiBase) data;
        if (base != null) {
            HtmlGameFragment.showGames(fragment, base, 0);
        } else {
            fragment.pullListView.onRefreshComplete();
        }
        // After a successful cache read, hit or miss, a network refresh follows so that cached
        // content is replaced. A failed read only ends the refresh and starts no reload.
        HtmlGameFragment.refresh(fragment);
    }
}
