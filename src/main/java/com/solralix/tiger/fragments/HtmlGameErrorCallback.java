/*
 * Receives the result of a cache write made for HtmlGameFragment. A failure is logged with only
 * the exception's message, and a success does nothing. Either way the screen is unaffected.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

/*
 * Logs the failure; nothing to do on success.
 */
final class HtmlGameErrorCallback implements PutCallback {
    final HtmlGameFragment pagerFragment;

    HtmlGameErrorCallback(HtmlGameFragment pagerFragment) {
        this.pagerFragment = pagerFragment;
    }

    @Override
    public void onFailure(Exception e) {
        Logger.info("========", e.getMessage());
    }

    @Override
    public void onSuccess() {
    }
}
