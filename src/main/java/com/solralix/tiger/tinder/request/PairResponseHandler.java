/*
 * Handles the pairing response started by TinderPairRequest: it saves the returned user as a
 * friend in MessageStore, hands the paired card to the callback, and closes the loading dialog
 * that the request opened. The dialog is dismissed on every path, after the callback runs.
 */
package com.solralix.tiger.tinder.request;

import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.tinder.entity.TinderCardMsg;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class PairResponseHandler extends BaseJsonHttpResponseHandler {
    final TinderPairRequest owner;

    PairResponseHandler(TinderPairRequest tinderPairRequest) {
        owner = tinderPairRequest;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
        owner.callback.onFailure();
        if (owner.loadingDialog.getDialog().isShowing()) {
            owner.loadingDialog.getDialog().dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        TinderCardMsg cardMsg;
        BeibeiBase<TinderCardMsg> beibeiBase = (BeibeiBase<TinderCardMsg>) response;
        if (beibeiBase != null && beibeiBase.attachment != null) {
            cardMsg = beibeiBase.attachment;
            // The friend is saved before the callback runs.
            if (cardMsg.touser != null) {
                MessageStore.getInstance().saveFriend(cardMsg.touser);
            }
            // When there is an attachment but no cardpair, neither onSuccess nor onFailure is
            // called; only the dialog is closed.
            if (cardMsg.cardpair != null) {
                owner.callback.onSuccess(cardMsg.cardpair);
            }
        } else {
            owner.callback.onFailure();
        }
        if (owner.loadingDialog.getDialog().isShowing()) {
            owner.loadingDialog.getDialog().dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        return isFailure ? null : TinderCardMsg.getTinderCardList(rawJsonData);
    }
}
