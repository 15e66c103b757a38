/*
 * Tracks the binding post that ThirdPartyLoginRequest starts. The loading dialog is shown in
 * onStart and closed in onFinish, which the library calls after either outcome. A successful body
 * is decoded as UTF-8 and, if it is JSON, its message is shown as a toast.
 */
package com.solralix.tiger.task;

import android.widget.Toast;

import com.google.gson.Gson;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.entity.MessageBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class ThirdPartyLoginHandler extends AsyncHttpResponseHandler {
    final ThirdPartyLoginRequest owner;

    ThirdPartyLoginHandler(ThirdPartyLoginRequest owner) {
        super();
        this.owner = owner;
    }

    public final void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
    }

    public final void onFinish() {
        super.onFinish();
        // The dialog is dismissed without an isShowing check, because onStart always showed it.
        owner.progressDialog.getDialog().dismiss();
    }

    public final void onStart() {
        super.onStart();
        owner.progressDialog.getDialog().show();
    }

    public final void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
        String response;
        // Every Java platform supports UTF-8, so the catch is a formality; if it does run, the
        // response is left empty.
        try {
            response = new String(responseBody, "UTF-8");
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
            response = "";
        }
        // A body that is not JSON produces no toast.
        if(ApiClient.isJsonOrArray(response)) {
        	// Gson maps the whole body onto MessageBean.
        	MessageBean messagebean = new Gson().fromJson(response, MessageBean.class);
	        Toast.makeText(owner.activity, messagebean.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
