/*
 * Singleton that starts a SendRequestTask for an activity's request. It passes the ResultListener
 * singleton and a RequestData whose callback forwards the response to the given NetworkCallback,
 * so that its progress dialog closes. The callback must not be null, because it is invoked without
 * a check.
 */
package com.lanmevia.sdk.activity.network;

import android.app.Activity;

import com.lanmevia.sdk.activity.message.request.BaseRequest;
import com.lanmevia.sdk.activity.response.BaseResponse;

/** 发请求，期间显示 NetworkCallback 的进度框 */
public final class RequestManager {
    private static final RequestManager instance = new RequestManager();

    public static RequestManager getInstance() {
        return instance;
    }

    public void send(Activity activity, BaseRequest request, final NetworkCallback callback) {
        new SendRequestTask(ResultListener.getInstance(), new RequestData(activity, request, new RequestCallback() {
            @Override
            public void onResult(BaseResponse response) {
                callback.onResponse(response);
            }
        })).execute();
    }
}
