/*
 * Extends PayResponse parsing by reading BindInfo into encryptedInfo, only when the parsed code is
 * 0 and a body exists; otherwise the field stays null.
 */
package com.lanmevia.sdk.activity.model.response;

import com.lanmevia.sdk.activity.response.PayResponse;

import org.json.JSONException;

/** 填卡支付的应答：BindInfo 为会话密钥加密的绑卡信息 */
public final class BindCardResponse extends PayResponse {
    public String encryptedInfo;

    @Override
    public void parseBody(String text) throws JSONException {
        super.parseBody(text);
        if (code == 0 && body != null) {
            encryptedInfo = body.optString("BindInfo");
        }
    }
}
