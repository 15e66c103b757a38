/*
 * Singleton that sends a request from any Context. It creates a SendRequestTask with itself and a
 * RequestData whose callback passes the response to the given ResponseListener, and execute starts
 * the task at once. Unlike RequestManager, it shows no progress dialog.
 */
package com.lanmevia.sdk.activity.network;

import android.content.Context;

import com.lanmevia.sdk.activity.message.request.BaseRequest;
import com.lanmevia.sdk.activity.response.BaseResponse;

/** 发请求，应答交给 ResponseListener */
public final class ResultListener {
    private static final ResultListener instance = new ResultListener();

    public static ResultListener getInstance() {
        return instance;
    }

    public void send(Context context, BaseRequest request, final ResponseListener listener) {
        new SendRequestTask(this, new RequestData(context, request, new RequestCallback() {
            @Override
            public void onResult(BaseResponse response) {
                listener.onResult(response);
            }
        })).execute();
    }
}
