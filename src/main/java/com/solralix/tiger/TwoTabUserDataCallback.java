/*
 * Handles a cache read for one page of the two-tab user list. A non-null result is shown for this
 * page with 0 as the third argument, and the progress dialog is dismissed. The page's list is
 * refreshed on success, on an empty result and on failure.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class TwoTabUserDataCallback implements GetCallback {
    private final TwoTabUserListActivity activity;
    private final int pageIndex;


    TwoTabUserDataCallback(TwoTabUserListActivity activity, int pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onSuccess(Object data) {
        BeibeiBase homeLine = (BeibeiBase) data;
        if (homeLine != null) {
            activity.showResult(homeLine, pageIndex, 0);
            activity.progressDialog.getDialog()
                    .dismiss();
        }
        activity.refreshList(pageIndex);
    }

    @Override
    public void onFailure(Exception e) {
        activity.refreshList(pageIndex);
    }
}
