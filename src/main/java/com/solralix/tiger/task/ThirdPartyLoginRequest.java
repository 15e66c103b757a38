package com.solralix.tiger.task;

import android.app.Activity;

import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.loopj.android.http.RequestParams;

/**
 * Binds a third-party account (aid) to user l. The type is fixed at "1", and the post is made on
 * construction.
 */
public final class ThirdPartyLoginRequest {
    Activity activity;
    LoadingHelper progressDialog;

    public ThirdPartyLoginRequest(Activity a, long l, long l1) {
        activity = a;
        progressDialog = new LoadingHelper(activity);
        RequestParams requestparams = new RequestParams();
        String s = String.valueOf(l1);
        requestparams.put("aid", s);
        String s1 = String.valueOf(l);
        requestparams.put("uid", s1);
        // Unlike the other requests, the dialog is not shown here. The handler shows it in
        // onStart.
        requestparams.put("thirdType", "1");
        ApiClient.post(ApiUrls.SHARE_ACTIVITY, requestparams, new ThirdPartyLoginHandler(this));
    }
}
