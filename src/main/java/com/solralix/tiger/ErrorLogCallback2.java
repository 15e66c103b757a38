/*
 * Put-callback for a HuitieActivity cache write. A failed put logs the exception message at info
 * level, and a successful put does nothing.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class ErrorLogCallback2 implements PutCallback {
    final HuitieActivity outer;

    ErrorLogCallback2(HuitieActivity activity) {
        super();
        this.outer = activity;
    }

    @Override
    public void onFailure(Exception e) {
        // getMessage() may return null, and that null is what gets logged.
        Logger.info("========", e.getMessage());
    }

    @Override
    public void onSuccess() {
    }
}
