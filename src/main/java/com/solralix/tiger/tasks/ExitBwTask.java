/*
 * Leaves a Beiwo after the user confirms: the constructor only shows an OK/Cancel dialog, and the
 * request runs from that dialog's click listener. task shows the wait dialog and sends uid and pid
 * to Constants.exitbw. On success with a parsed body, the server message goes to listener.success;
 * on HTTP failure listener.failed is called.
 */
package com.solralix.tiger.tasks;

import android.app.Activity;
import android.content.DialogInterface;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 退出贝窝
 */
public class ExitBwTask extends BaseTask{
	
	/**
	 * Progress dialog shown only while the request runs; the onClick parameter with the same name
	 * shadows this field inside the listener.
	 */
	private WaitDialog dialog;

	public ExitBwTask(Activity activity,final long pid,IToActivityListener listener) {
		super(listener);
		dialog = new WaitDialog(activity);
		DialogUtils.createOkCancelDialog(activity, "退出贝窝", "请确认是否退出当前贝窝", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// pid is declared final so that this anonymous listener can capture it.
				task(pid);
			}
		}).show();
	}
	
	private void taskFinish(){
    	if(dialog.getmProgressDialog().isShowing())
    		dialog.getmProgressDialog().dismiss();
    }
	
	private void task(long pid){
		RequestParams params = new RequestParams();
		params.put("uid",""+SolraLixTigerApp.getInstance().getMuid());
		params.put("pid", ""+pid);
		dialog.getmProgressDialog().show();
		 BeiBeiRestClient.get(Constants.exitbw, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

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
						listener.failed();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1,
							String arg2, BeibeiBase<Object> arg3) {
					taskFinish();
					// With a null parsed body the listener is not called, although the dialog has
					// already been dismissed.
					if(arg3!=null){
						listener.success(arg3.message);
					}

				}

			});

	}
}
