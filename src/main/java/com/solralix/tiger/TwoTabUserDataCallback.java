package com.solralix.tiger;

import com.solralix.tiger.cache.TypedCallback;
import com.solralix.tiger.entity.BeibeiBase;

/**
 * Fills the list from cached data. Note that pageIndex is passed as the second argument and 0 as
 * the third.
 */
final class TwoTabUserDataCallback implements TypedCallback {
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
            activity.addListInfo(homeLine, pageIndex, 0);
            // The progress dialog is dismissed only when data is present; finishLoad runs in
            // either case.
            activity.progressDialog.getDialog()
                    .dismiss();
        }
        activity.finishLoad(pageIndex);
    }

    @Override
    public void onFailure(Exception e) {
        activity.finishLoad(pageIndex);
    }
}
