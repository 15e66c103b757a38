/*
 * Reads Data from Body only when the answer has code 0 and a Body; otherwise data stays null.
 */
package com.lanmevia.sdk.activity.response;

import org.json.JSONException;

/** 绑卡支付的应答：Data 为会话密钥加密的签名值 */
public class PayResponse extends BaseResponse {
    public String data;

    @Override
    public void parseBody(String text) throws JSONException {
        super.parseBody(text);
        if (code == 0 && body != null) {
            data = body.optString("Data");
        }
    }
}
