/*
 * Base for gateway requests. Subclasses supply the path, the numeric type, the body fields and the
 * response object to fill, and toJsonString wraps the body under Type and Body. signType defaults
 * to 0 unless a subclass changes it.
 */
package com.lanmevia.sdk.activity.message.request;

import com.lanmevia.sdk.activity.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发往支付网关的请求：{"Type":类型,"Body":{...}}，按 url 路径发送；signType 定签名方式
 * （0 会话密钥摘要，1 请求自带密钥，2 网关会话的密钥和向量）
 */
public abstract class BaseRequest {
    public int signType;

    public abstract String getUrl();

    protected abstract int getType();

    protected abstract void fill(JSONObject body) throws JSONException;

    public abstract BaseResponse newResponse();

    public String toJsonString() throws JSONException {
        JSONObject body = new JSONObject();
        fill(body);
        return new JSONObject().put("Type", getType()).put("Body", body).toString();
    }
}
