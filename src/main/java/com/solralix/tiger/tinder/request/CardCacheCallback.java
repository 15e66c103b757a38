/*
 * Receives the result of saving a card page to the disk cache: success does nothing and failure
 * only logs the exception message, so a failed save never reaches the request callback.
 */
package com.solralix.tiger.tinder.request;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class CardCacheCallback implements PutCallback {
    final TinderCardListRequest owner;

    CardCacheCallback(TinderCardListRequest tinderCardListRequest) {
        owner = tinderCardListRequest;
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onFailure(Exception exception) {
        Logger.info("========", exception.getMessage());
    }
}
