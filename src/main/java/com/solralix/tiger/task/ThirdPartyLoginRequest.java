package com.solralix.tiger.task;

import android.app.Activity;

import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.loopj.android.http.RequestParams;

/**
 * Binds a third-party account (aid) to user uid. The type is fixed at "1", and the post is made on
 * construction.
 */
public final class ThirdPartyLoginRequest {
    Activity activity;
    LoadingHelper progressDialog;

    public ThirdPartyLoginRequest(Activity activity, long uid, long aid) {
        this.activity = activity;
        progressDialog = new LoadingHelper(activity);
        RequestParams requestparams = new RequestParams();
        requestparams.put("aid", String.valueOf(aid));
        requestparams.put("uid", String.valueOf(uid));
        // Unlike the other requests, the dialog is not shown here. The handler shows it in
        // onStart.
        requestparams.put("thirdType", "1");
        ApiClient.post(ApiUrls.SHARE_ACTIVITY, requestparams, new ThirdPartyLoginHandler(this));
    }
}
