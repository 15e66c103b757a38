package com.solralix.tiger;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

/**
 * Cached-result callback that fills the first page of comments.
 */
final class HuitieResultCallback implements GetCallback {
    final HuitieActivity outer;

    HuitieResultCallback(HuitieActivity activity) {
        super();
        this.outer = activity;
    }

    @Override
    public void onFailure(Exception e) {
        HuitieActivity.finishRefresh(this.outer);
    }

    @Override
    public void onSuccess(Object object) {
        BeibeiBase base = (BeibeiBase)object;
        if(base != null) {
            // Offset 0 places these comments at the start of the list.
            HuitieActivity.addComments(this.outer, base, 0);
        }

        // Refresh is ended on failure and on success, including a null result.
        HuitieActivity.finishRefresh(this.outer);
    }
}
