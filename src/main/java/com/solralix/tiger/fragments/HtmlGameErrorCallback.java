package com.solralix.tiger.fragments;

import com.solralix.tiger.cache.Callback;
import com.solralix.tiger.utils.Logger;

/*
 * Logs the failure; nothing to do on success.
 */
final class HtmlGameErrorCallback implements Callback {
    /**
     * Kept only for the constructor; neither callback reads it.
     */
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
