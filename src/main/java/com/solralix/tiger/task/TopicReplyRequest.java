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

/**
 * Posts a reply. Type 1 replies to topic targetid within pid, and type 2 replies to topic detail
 * targetid.
 */
public final class TopicReplyRequest extends BaseRequest {
    Activity activity;
    LoadingHelper loadingHelper;

    public TopicReplyRequest(Activity activity2, long pid, long parentid, long targetid, String content, int type, RequestCallback requestCallback) {
        super(requestCallback);
        activity = activity2;
        loadingHelper = new LoadingHelper(activity);
        RequestParams requestparams = new RequestParams();
        String s = String.valueOf(SolraLixTigerApp.getInstance().getMuid());
        requestparams.put("uid", s);
        requestparams.put("content", content);
        // The request carries a timestamp "t" from ApiClient2 with the reply.
        String s1 = ApiClient2.timestamp();
        requestparams.put("t", s1);
        String s2 = "";
        switch(type)
        {
        case 1:
        	s2 = ApiUrls.ADD_TOPIC_DETAIL;
            // A parentid of -1 means a top-level reply, so no parentid is sent.
            if(parentid != -1L) {
            	String s4 = String.valueOf(parentid);
                requestparams.put("parentid", s4);
            }
            String s5 = String.valueOf(pid);
            requestparams.put("pid", s5);
            String s6 = String.valueOf(targetid);
            requestparams.put("tid", s6);
            break;
        // Type 2 sends only "tdid", and pid and parentid are ignored.
        case 2:
        	s2 = ApiUrls.EDIT_TOPIC_DETAIL;
            String s3 = String.valueOf(targetid);
            requestparams.put("tdid", s3);
            break;
        }
        loadingHelper.getDialog().show();
        ApiClient.post(s2, requestparams, new TopicReplyHandler(this));
    }

    // Reads attachment.topicDetail from the raw response; null when missing or unparsable.
    static TopicDetail parseTopicDetail(String s) {
        TopicDetail topicdetail;
        try {
            JSONObject attachment = new JSONObject(s).optJSONObject("attachment");
            JSONObject topicdetailJson = attachment.optJSONObject("topicDetail");
            if(attachment == null) {
            	topicdetail = null;
            	return topicdetail;
            }
            if(topicdetailJson == null){
            	topicdetail = null;
            	return topicdetail;
            }
            topicdetail = new Gson().fromJson(topicdetailJson.toString(), TopicDetail.class);
        } catch(JSONException _ex) {
        	_ex.printStackTrace();
        	topicdetail = null;
        } catch(Exception _ex) {
        	topicdetail = null;
        }
        return topicdetail;
    }
}
