/*
 * Deletes a topic or a topic detail as soon as it is constructed, showing a wait dialog while a
 * GET request runs. type selects the endpoint and the id parameter. The response is parsed into a
 * BeibeiBase and its message is toasted. The listener gets success with an empty string only for
 * status 200, and failed on HTTP failure.
 */
package com.solralix.tiger.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class DelTopicTask extends BaseTask {
	private Activity activity;
	private WaitDialog dialog;

	public DelTopicTask(Activity activity, long id,int type,IToActivityListener listener) {
		super(listener);
		this.activity = activity;
		dialog = new WaitDialog(activity);
		task(id,type);
	}

	private void taskFinish() {
		if (dialog.getmProgressDialog().isShowing())
			dialog.getmProgressDialog().dismiss();
	}

	private void task(long id, int type) {
		RequestParams params = new RequestParams();
		params.put("uid",String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		String url = "";
		// type 1 sends id as tid to delTopic and type 2 sends it as tdid to delTopicDetail; any
		// other type leaves url empty and sends only uid.
		if(type==1){
			url = Constants.delTopic;
			params.put("tid", String.valueOf(id));
		}else if(type==2){
			url =  Constants.delTopicDetail;
			params.put("tdid", String.valueOf(id));
		}
		dialog.getmProgressDialog().show();

		 BeiBeiRestClient.get(url,
				 params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

				@Override
				protected BeibeiBase<Object> parseResponse(
							String arg0, boolean arg1)
							throws Throwable {
						return arg1?null:BeibeiBase.getMessage(arg0);
				}

				@Override
				public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3, BeibeiBase<Object> arg4) {
						taskFinish();
						Toast.makeText(activity, "失败",Toast.LENGTH_SHORT).show();
						listener.failed();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1,
							String arg2, BeibeiBase<Object> arg3) {
					taskFinish();
					// A null parsed body, or a status other than 200, ends without calling the
					// listener.
					if(arg3!=null){
						Toast.makeText(activity, arg3.message,Toast.LENGTH_SHORT).show();
						if(arg3.status==200){
							listener.success("");
						}
					}

				}

			});

	}

}
