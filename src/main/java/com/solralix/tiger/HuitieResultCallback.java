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
        this.outer.reloadComments();
    }

    @Override
    public void onSuccess(Object object) {
        BeibeiBase base = (BeibeiBase)object;
        if(base != null) {
            // Offset 0 places these comments at the start of the list.
            this.outer.bindComments(base, 0);
        }

        // The list is reloaded from the server on failure and on success, including a null result.
        this.outer.reloadComments();
    }
}
