/*
 * Type 32 request to fastpay/smscode carrying only the phone field, answered by a
 * SendCodeResponse; a null phone leaves Phone out of the body, and signType stays 0.
 */
package com.lanmevia.sdk.activity.model.request;

import com.lanmevia.sdk.activity.message.request.BaseRequest;
import com.lanmevia.sdk.activity.model.response.SendCodeResponse;
import com.lanmevia.sdk.activity.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** 向手机号（会话密钥加密）发短信验证码 */
public final class SendCodeRequest extends BaseRequest {
    public String phone;

    public String getUrl() { return "fastpay/smscode"; }
    protected int getType() { return 32; }
    protected void fill(JSONObject body) throws JSONException { body.put("Phone", phone); }
    public BaseResponse newResponse() { return new SendCodeResponse(); }
}
