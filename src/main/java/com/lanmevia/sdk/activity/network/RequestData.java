/*
 * Bundles one call: the request, plus its url and a fresh response object, both taken once at
 * construction, and the callback. response is the only non-final field, so it can be replaced
 * after construction.
 */
package com.lanmevia.sdk.activity.network;

import android.content.Context;

import com.lanmevia.sdk.activity.message.request.BaseRequest;
import com.lanmevia.sdk.activity.response.BaseResponse;

/** 一次请求：报文、路径、待填的应答、结果回调 */
final class RequestData {
    final Context context;
    final BaseRequest request;
    final String url;
    BaseResponse response;
    final RequestCallback callback;

    RequestData(Context context, BaseRequest request, RequestCallback callback) {
        this.context = context;
        this.request = request;
        this.url = request.getUrl();
        this.response = request.newResponse();
        this.callback = callback;
    }
}
