/*
 * Deletes a topic or a topic detail as soon as it is constructed, choosing the endpoint and the id
 * parameter by type. It shows a loading dialog that TopicDeleteHandler closes before reporting to
 * the callback.
 */
package com.solralix.tiger.task;

import android.app.Activity;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.loopj.android.http.RequestParams;

public final class TopicDeleteRequest extends BaseRequest {
    Activity activity;
    LoadingHelper loadingHelper;

    public TopicDeleteRequest(Activity activity, long id, int type, RequestCallback requestCallback) {
        super(requestCallback);
        this.activity = activity;
        loadingHelper = new LoadingHelper(activity);
        RequestParams requestparams = new RequestParams();
        requestparams.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
        String url = "";
        // Type 1 sends id as tid to DEL_TOPIC, and type 2 sends id as tdid to DEL_TOPIC_DETAIL.
        if(type == 1) {
        	url = ApiUrls.DEL_TOPIC;
            requestparams.put("tid", String.valueOf(id));
        } else if(type == 2) {
        	url = ApiUrls.DEL_TOPIC_DETAIL;
            requestparams.put("tdid", String.valueOf(id));
        }
        // The dialog is shown before the post so it covers the request.
        loadingHelper.getDialog().show();
        ApiClient.post(url, requestparams, new TopicDeleteHandler(this));
    }
}
