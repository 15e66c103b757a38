/*
 * Adds the session token (BindInfo) and secret (CardInfo) from the Body of an order query; on a
 * nonzero code or a missing Body, both stay null.
 */
package com.lanmevia.sdk.activity.response;

import org.json.JSONException;

/** 订单查询的应答：网关为本单发的会话令牌（BindInfo）和密文（CardInfo） */
public final class CardResponse extends BaseResponse {
    public String bindInfo;
    public String cardInfo;

    @Override
    public void parseBody(String text) throws JSONException {
        super.parseBody(text);
        if (code == 0 && body != null) {
            bindInfo = body.optString("BindInfo");
            cardInfo = body.optString("CardInfo");
        }
    }
}
