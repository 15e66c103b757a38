/*
 * Adds or edits a topic detail as soon as it is constructed. The current user id, the content and
 * a timestamp t are sent every time, and type picks the endpoint and the extra ids. A loading
 * dialog is shown before the post, and TopicReplyHandler closes it and uses parseTopicDetail to
 * pull the saved TopicDetail out of the raw reply for the callback.
 */
package com.solralix.tiger.task;

import android.app.Activity;

import com.google.gson.Gson;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.entity.TopicDetail;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopicReplyRequest extends BaseRequest {
    Activity activity;
    LoadingHelper loadingHelper;

    public TopicReplyRequest(Activity activity, long pid, long parentid, long targetid, String content, int type, RequestCallback requestCallback) {
        super(requestCallback);
        this.activity = activity;
        loadingHelper = new LoadingHelper(activity);
        RequestParams requestparams = new RequestParams();
        requestparams.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
        requestparams.put("content", content);
        requestparams.put("t", ApiClient2.timestamp());
        String url = "";
        // Type 1 posts to ADD_TOPIC_DETAIL with pid, and with targetid as tid. Type 2 posts to
        // EDIT_TOPIC_DETAIL with targetid as tdid and ignores pid and parentid.
        switch(type)
        {
        case 1:
        	url = ApiUrls.ADD_TOPIC_DETAIL;
            // The value -1 means there is no parent: a parentid of 42 adds parentid=42, while -1
            // leaves the parameter out.
            if(parentid != -1L) {
                requestparams.put("parentid", String.valueOf(parentid));
            }
            requestparams.put("pid", String.valueOf(pid));
            requestparams.put("tid", String.valueOf(targetid));
            break;
        case 2:
        	url = ApiUrls.EDIT_TOPIC_DETAIL;
            requestparams.put("tdid", String.valueOf(targetid));
            break;
        }
        loadingHelper.getDialog().show();
        ApiClient.post(url, requestparams, new TopicReplyHandler(this));
    }

    // Reads attachment.topicDetail from the raw response; null when missing or unparsable.
    static TopicDetail parseTopicDetail(String rawJson) {
        TopicDetail topicdetail;
        try {
            // optJSONObject returns null rather than throwing when the key is missing or is not an
            // object.
            JSONObject attachment = new JSONObject(rawJson).optJSONObject("attachment");
            JSONObject topicdetailJson = attachment.optJSONObject("topicDetail");
            if(attachment == null) {
            	topicdetail = null;
            	return topicdetail;
            }
            if(topicdetailJson == null){
            	topicdetail = null;
            	return topicdetail;
            }
            // The nested object is turned back into text so that Gson can map it onto TopicDetail.
            topicdetail = new Gson().fromJson(topicdetailJson.toString(), TopicDetail.class);
        } catch(JSONException e) {
        	e.printStackTrace();
        	topicdetail = null;
        } catch(Exception e) {
        	topicdetail = null;
        }
        return topicdetail;
    }
}
