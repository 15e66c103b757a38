/*
 * Parses one gateway answer from its JSON text into fields: parseBody fills the envelope and keeps
 * Body as a JSONObject, and subclasses call it first, then read their own keys from body. Text
 * that is not JSON makes parseBody throw JSONException.
 */
package com.lanmevia.sdk.activity.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关应答：{"Type":类型,"Code":结果码,"Message":说明,"Token":会话令牌,"Body":{...}}；Type 32768 为出错应答
 */
public class BaseResponse {
    public JSONObject body;
    protected StringBuffer sb = new StringBuffer();
    public int code = -1;
    public int type;
    public String message;
    private String token;

    public void parseBody(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        // Type keeps its previous value when the key is absent, while code falls back to -1 and
        // message and token to empty strings on every parse.
        type = json.optInt("Type", type);
        code = json.optInt("Code", -1);
        message = json.optString("Message", "");
        token = json.optString("Token", "");
        body = json.optJSONObject("Body");
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        sb.setLength(0);
        sb.append("Type:" + type + " Code:" + code + " Message:" + message);
        return sb.toString();
    }
}
