/*
 * Put-callback for JifenDetailActivity's cache write. A failure logs the exception message at info
 * level, and success does nothing.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class JifenErrorCallback implements PutCallback {
    final JifenDetailActivity activity;

    JifenErrorCallback(JifenDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        Logger.info("========", e.getMessage());
    }

    @Override
    public void onSuccess() {
    }
}
