/*
 * Adds or edits a topic comment as soon as it is constructed, showing a wait dialog during a GET
 * request that carries uid, content and a timestamp t. type chooses the endpoint and the extra
 * parameters. On success the raw body is parsed twice: into a BeibeiBase for the toasted message,
 * and through parse into the TopicDetail passed to listener.success. HTTP failure, or a null
 * parsed body, calls listener.failed.
 */
package com.solralix.tiger.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TopicDetail;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题评论
 */
public class EditTopicDetailTask extends BaseTask{
	private Activity activity;
	private WaitDialog dialog;
	public EditTopicDetailTask(Activity activity,long pid,long parentid,long id, String content,int type,IToActivityListener listener) {
		super(listener);
		this.activity = activity;
		dialog = new WaitDialog(activity);
		edit(pid,parentid,id,content,type);
	}
	
	private void taskFinish(){
    	if(dialog.getmProgressDialog().isShowing())
    		dialog.getmProgressDialog().dismiss();
    }
	
	private void edit(long pid,long parentid,long id, String content,int type){
		RequestParams params = new RequestParams();
		params.put("uid",String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("content", content);
		params.put("t", ServerStub.getTimeStamp());
		String url = "";
		switch (type) {
		// type 1 adds: pid and tid (the id argument) are sent, and parentid only when it is not
		// -1, so -1 means no parent; type 2 edits the detail sent as tdid; any other type leaves
		// url empty.
		case 1:
			url = Constants.addTopicDetail;
			if(parentid!=-1){
				params.put("parentid", String.valueOf(parentid));
			}
			params.put("pid", String.valueOf(pid));
			params.put("tid", String.valueOf(id));
			break;
		case 2:
			url = Constants.editTopicDetail;
			params.put("tdid", String.valueOf(id));
			break;
		}
		dialog.getmProgressDialog().show();
		 BeiBeiRestClient.get(url, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

				@Override
				protected BeibeiBase<Object> parseResponse(
							String responseBody, boolean isFailure)
							throws Throwable {
						return isFailure?null:BeibeiBase.getMessage(responseBody);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BeibeiBase<Object> response) {
						taskFinish();
						listener.failed();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BeibeiBase<Object> response) {
						taskFinish();
						if(response!=null){
							TopicDetail detail = parse(rawJsonResponse);
							Toast.makeText(activity, response.message,Toast.LENGTH_SHORT).show();
							// If the body has no usable topicDetail, the message is still toasted
							// but neither success nor failed is called.
							if(detail!=null){
								listener.success(detail);
							}
						}else{
							listener.failed();
						}
				}



			});
	}
	
	/**
	 * 把结果转为TopicDetail
	 * @param json
	 * @return
	 */
	private TopicDetail parse(String json){
		JSONObject object = null;
		try {
			object = new JSONObject(json);
			JSONObject attach = object.optJSONObject("attachment");
			// A missing attachment raises NullPointerException here, which the generic catch turns
			// into a null result, as it does for any Gson error.
			JSONObject topicDe = attach.optJSONObject("topicDetail");
			if(attach==null||topicDe==null){
				return null;
			}else{
				Gson gson = new Gson();
				return gson.fromJson(topicDe.toString(), TopicDetail.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
		}
		return null;
	}
}
