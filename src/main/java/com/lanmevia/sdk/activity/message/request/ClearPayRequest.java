/*
 * Type 16 request to fastpay/clear with an empty body, answered by a plain BaseResponse and signed
 * with the default signType 0.
 */
package com.lanmevia.sdk.activity.message.request;

import com.lanmevia.sdk.activity.response.BaseResponse;

import org.json.JSONObject;

/** 结束本次支付，网关丢弃会话 */
public final class ClearPayRequest extends BaseRequest {
    public String getUrl() { return "fastpay/clear"; }
    protected int getType() { return 16; }
    protected void fill(JSONObject body) { }
    public BaseResponse newResponse() { return new BaseResponse(); }
}
