package com.solralix.tiger.tinder.request;

import com.solralix.tiger.cache.Callback;
import com.solralix.tiger.utils.Logger;

/**
 * Result listener for writing the first card page to the disk cache; success is ignored and
 * failure is only logged.
 */
final class CardCacheCallback implements Callback {
    final TinderCardListRequest owner;

    CardCacheCallback(TinderCardListRequest tinderCardListRequest) {
        owner = tinderCardListRequest;
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onFailure(Exception exception) {
        // getMessage may be null for some exceptions.
        Logger.info("========", exception.getMessage());
    }
}
