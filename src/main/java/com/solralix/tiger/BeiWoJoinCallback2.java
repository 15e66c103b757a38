/*
 * Handles a cache read for the join screen. A non-null result is appended to the activity's
 * topics. A failure only ends the pull-to-refresh animation.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class BeiWoJoinCallback2 implements
        GetCallback {
    private final BeiWoJoinActivity activity;

    BeiWoJoinCallback2(BeiWoJoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        BeibeiBase result = (BeibeiBase) data;
        if (result != null) {
            BeiWoJoinActivity.appendTopics(activity, result);
        }
        // Runs even when the cached value is null, so an empty cache still reloads the list.
        BeiWoJoinActivity.reload(activity);
    }

    @Override
    public void onFailure(Exception e) {
        activity.pullListView.onRefreshComplete();
    }
}
