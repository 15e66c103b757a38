/*
 * Callback for a cache write. Success is ignored, and failure logs the exception's message.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class TwoTabUserLogCallback implements PutCallback {

    private final TwoTabUserListActivity activity;

    TwoTabUserLogCallback(TwoTabUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(Exception e) {
        Logger.info("========", e.getMessage());
    }
}
