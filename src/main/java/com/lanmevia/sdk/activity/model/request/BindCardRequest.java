/*
 * Type 8 request to fastpay/pay whose body mirrors the public fields set by the caller; it is
 * answered by a BindCardResponse, and signType is left at 0.
 */
package com.lanmevia.sdk.activity.model.request;

import com.lanmevia.sdk.activity.message.request.BaseRequest;
import com.lanmevia.sdk.activity.model.response.BindCardResponse;
import com.lanmevia.sdk.activity.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** 支付：用支付参数（bindInfo），或填写的卡（卡号、有效期、CVV2、手机号，均以会话密钥加密） */
public final class BindCardRequest extends BaseRequest {
    public String bindInfo;
    public int bindType;
    public int bankId;
    public String cardNo;
    public String expiry;
    public String cvv2;
    public String phone;

    public String getUrl() { return "fastpay/pay"; }
    protected int getType() { return 8; }

    protected void fill(JSONObject body) throws JSONException {
        // Unset String fields vanish from the body because put drops null values, while the int
        // fields always appear, as 0 if unset.
        body.put("BindInfo", bindInfo).put("BindType", bindType).put("BankID", bankId).put("CardNo", cardNo)
                .put("Expiry", expiry).put("CVV2", cvv2).put("Phone", phone);
    }

    public BaseResponse newResponse() { return new BindCardResponse(); }
}
