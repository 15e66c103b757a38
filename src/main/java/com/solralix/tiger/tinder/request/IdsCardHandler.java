/*
 * Parses the response of an IdsCardRequest into BeibeiBase<TinderCardList> and passes the
 * attachment to the owner's callback. An HTTP failure, an unparsed body and a missing attachment
 * all end in onFailure, and nothing is cached.
 */
package com.solralix.tiger.tinder.request;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.tinder.entity.TinderCardList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class IdsCardHandler extends BaseJsonHttpResponseHandler {
    final IdsCardRequest owner;

    IdsCardHandler(IdsCardRequest idsCardRequest) {
        owner = idsCardRequest;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
        owner.callback.onFailure();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        BeibeiBase<TinderCardList> beibeiBase = (BeibeiBase<TinderCardList>) response;
        // A wrapper with a null attachment is treated as a failure, unlike the type 4 case in
        // CardListHandler.
        if (beibeiBase != null && beibeiBase.attachment != null) {
            owner.callback.onSuccess(beibeiBase.attachment);
        } else {
            owner.callback.onFailure();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        return isFailure ? null : TinderCardList.getTinderCardList(rawJsonData);
    }
}
