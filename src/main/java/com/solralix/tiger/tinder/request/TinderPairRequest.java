/*
 * Sends a pairing request for the user with the given id as soon as it is constructed, showing a
 * loading dialog that PairResponseHandler later closes.
 */
package com.solralix.tiger.tinder.request;

import android.app.Activity;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.loopj.android.http.RequestParams;

/**
 * @Description 交换请求
 */
public final class TinderPairRequest extends BaseRequest {

    LoadingHelper loadingDialog;

    public TinderPairRequest(Activity activity, long id, RequestCallback callback) {
        super(callback);
        loadingDialog = new LoadingHelper(activity);
        RequestParams params = new RequestParams();
        params.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
        params.put("touid", String.valueOf(id));
        // The dialog is shown before the request is sent, so it is already visible when the
        // handler checks isShowing to dismiss it.
        loadingDialog.getDialog().show();
        ApiClient.getWithParams(ApiUrls.GET_MEET_PAIR, params, new PairResponseHandler(this));
    }
}
