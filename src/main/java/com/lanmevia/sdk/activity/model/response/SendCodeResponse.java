/*
 * Adds VerifyCode and CardNum to the base parsing, read only on code 0 with a body. Missing keys
 * give an empty string and 0, and on failure the fields stay null and 0.
 */
package com.lanmevia.sdk.activity.model.response;

import com.lanmevia.sdk.activity.response.BaseResponse;

import org.json.JSONException;

/** 短信验证码的应答：VerifyCode 为会话密钥加密的验证码 */
public final class SendCodeResponse extends BaseResponse {
    public String encryptedVerifyCode;
    public int cardNum;

    @Override
    public void parseBody(String text) throws JSONException {
        super.parseBody(text);
        if (code == 0 && body != null) {
            encryptedVerifyCode = body.optString("VerifyCode");
            cardNum = body.optInt("CardNum");
        }
    }
}
