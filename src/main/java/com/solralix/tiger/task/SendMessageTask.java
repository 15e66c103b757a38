/*
 * Sends a private message to touid as soon as it is constructed. The current user id, touid and
 * content go to SEND_PRIMSG, and a loading dialog stays up until SendMessageHandler closes it and
 * reports to the callback.
 */
package com.solralix.tiger.task;

import android.app.Activity;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.loopj.android.http.RequestParams;

public final class SendMessageTask extends BaseRequest {
    /**
     * These fields are package-visible because SendMessageHandler uses them for its toasts and to
     * close the dialog.
     */
    Activity activity;
    LoadingHelper loadingHelper;

    public SendMessageTask(Activity activity, long touid, String content, RequestCallback requestCallback) {
        super(requestCallback);
        this.activity = activity;
        this.loadingHelper = new LoadingHelper(this.activity);
        RequestParams requestparams = new RequestParams();
        requestparams.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
        requestparams.put("touid", String.valueOf(touid));
        requestparams.put("content", content);
        // The dialog is shown before the post so it covers the whole request.
        this.loadingHelper.getDialog().show();
        ApiClient.post(ApiUrls.SEND_PRIMSG, requestparams, new SendMessageHandler(this));
    }
}
