package com.solralix.tiger.task;

import android.app.Activity;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.loopj.android.http.RequestParams;

/**
 * Deletes a topic (i == 1, sent as "tid") or a topic detail (i == 2, sent as "tdid").
 */
public final class TopicDeleteRequest extends BaseRequest {
    Activity activity;
    LoadingHelper loadingHelper;

    public TopicDeleteRequest(Activity activity2, long l, int i, RequestCallback requestCallback) {
        super(requestCallback);
        activity = activity2;
        loadingHelper = new LoadingHelper(activity);
        RequestParams requestparams = new RequestParams();
        String s = "" + SolraLixTigerApp.getInstance().getMuid();
        requestparams.put("uid", s);
        String s1 = "";
        if(i == 1) {
        	s1 = ApiUrls.DEL_TOPIC;
            String s2 = String.valueOf(l);
            requestparams.put("tid", s2);
        } else if(i == 2) {
        	s1 = ApiUrls.DEL_TOPIC_DETAIL;
            String s3 = String.valueOf(l);
            requestparams.put("tdid", s3);
        }
        // The dialog is shown before posting, and the handler dismisses it.
        loadingHelper.getDialog().show();
        ApiClient.post(s1, requestparams, new TopicDeleteHandler(this));
    }
}
