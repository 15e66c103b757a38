/*
 * Handles the HTTP response of a TinderCardListRequest: parses the JSON into
 * BeibeiBase<TinderCardList>, caches first pages on disk per user, and reports to the owner's
 * callback. The start offset given at construction decides both the caching and whether the result
 * is marked with isBackup. Each response ends in exactly one callback call, either onSuccess or
 * onFailure.
 */
package com.solralix.tiger.tinder.request;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.tinder.entity.TinderCardList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class CardListHandler extends BaseJsonHttpResponseHandler {
    final TinderCardListRequest owner;
    final int start;

    CardListHandler(TinderCardListRequest tinderCardListRequest, int start) {
        owner = tinderCardListRequest;
        this.start = start;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
        owner.callback.onFailure();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        BeibeiBase<TinderCardList> beibeiBase = (BeibeiBase<TinderCardList>) response;
        long uid = SolraLixTigerApp.getInstance().getMuid();
        // the first page is cached per user
        if (start == 0 && beibeiBase != null) {
            // Keys combine a per-type name with the user id; for example, type 2 for user 42 saves
            // under tinder_choose_me42. Types 3 and 5 are not cached, and the whole wrapper is
            // saved before attachment is checked.
            switch (owner.cardType) {
                case 1:
                    SolraLixTigerApp.diskCache.save("tinder_mycards" + uid, beibeiBase, new CardCacheCallback(owner));
                    break;
                case 2:
                    SolraLixTigerApp.diskCache.save("tinder_choose_me" + uid, beibeiBase, new CardCacheCallback(owner));
                    break;
                case 4:
                    SolraLixTigerApp.diskCache.save("tinder_cards" + uid, beibeiBase, new CardCacheCallback(owner));
                    break;
            }
        }
        if (beibeiBase != null && beibeiBase.attachment != null) {
            if (start == 0)
                beibeiBase.attachment.isBackup = true;
            owner.callback.onSuccess(beibeiBase.attachment);
        } else if (beibeiBase != null && owner.cardType == 4) {
            owner.callback.onSuccess(beibeiBase);
        } else {
            owner.callback.onFailure();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // A failed request yields null, which onFailure receives as its response argument.
        return isFailure ? null : TinderCardList.getTinderCardList(rawJsonData);
    }
}
