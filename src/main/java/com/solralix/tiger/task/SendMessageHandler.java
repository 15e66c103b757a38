package com.solralix.tiger.task;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.chatroom.request.BaseRequest.RequestCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Response handler for SendMessageTask. It always closes the loading dialog and reports the
 * outcome with a toast.
 */
final class SendMessageHandler extends BaseJsonHttpResponseHandler {
    final SendMessageTask owner;

    SendMessageHandler(final SendMessageTask sendmessagetask) {
        super();
        owner = sendmessagetask;
    }

    /**
     * On a network or parse failure, the dialog is dismissed and a retry toast is shown. The
     * callback is never told about the failure.
     */
    public final void onFailure(final int param0, final Header[] param1, final Throwable param2, final String param3, final Object param4) {
        LoadingHelper loadingHelper = owner.loadingHelper;
        Dialog dialog = loadingHelper.getDialog();
        boolean b = dialog.isShowing();
        if(b){
        	loadingHelper = owner.loadingHelper;
        	dialog = loadingHelper.getDialog();
        	dialog.dismiss();
        }
        Activity activity = owner.activity;
        String str = "提交失败,点击重试";
  		Toast toast = Toast.makeText(activity, str, Toast.LENGTH_SHORT);
  		toast.show();
    }

    public final void onSuccess(final int param0, final Header[] param1, final String param2, final Object param3) {
        BeibeiBase beibeibase = (BeibeiBase)param3;
        LoadingHelper loadingHelper = owner.loadingHelper;
        Dialog dialog = loadingHelper.getDialog();
        boolean b = dialog.isShowing();
        if(b){
        	loadingHelper = owner.loadingHelper;
        	dialog = loadingHelper.getDialog();
        	dialog.dismiss();
        }
        // The callback runs for any parsed body, whatever its status, because the status is never
        // checked here.
        if(beibeibase != null){
        	Activity activity = owner.activity;
        	String str = beibeibase.message;
        	Toast toast = Toast.makeText(activity, str, Toast.LENGTH_SHORT);
        	toast.show();

        	RequestCallback requestcallback = owner.callback;
        	requestcallback.onSuccess(beibeibase);
        }
    }

    /**
     * The flag marks a failure body. Failure bodies are not parsed, so onFailure receives a null
     * object.
     */
    protected final Object parseResponse(final String param0, final boolean param1) throws Throwable {
    	return param1 ? null : BeibeiBase.getMessage(param0);
    }
}
