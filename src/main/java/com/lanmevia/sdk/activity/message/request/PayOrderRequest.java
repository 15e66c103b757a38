/*
 * Type 2 request to fastpay/init carrying the IMSI, the encrypted data, the session token and
 * optional device parameters, answered by an InitResponse. Callers set the fields and then call
 * prepare, which switches signing to type 2, before sending.
 */
package com.lanmevia.sdk.activity.message.request;

import com.lanmevia.sdk.activity.params.DeviceParams;
import com.lanmevia.sdk.activity.response.BaseResponse;
import com.lanmevia.sdk.activity.response.InitResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** 开始支付：交给网关本次的会话密钥（加密的）和终端参数，网关答以会话与已绑卡信息 */
public final class PayOrderRequest extends BaseRequest {
    private String imsi;
    private String encryptedData;
    private DeviceParams params;

    public void setImsi(String imsi) { this.imsi = imsi; }
    public void setEncryptedData(String data) { encryptedData = data; }
    public void setParams(DeviceParams params) { this.params = params; }

    /** 用网关会话的密钥和向量签名 */
    public void prepare() { signType = 2; }

    public String getUrl() { return "fastpay/init"; }
    protected int getType() { return 2; }

    protected void fill(JSONObject body) throws JSONException {
        // The token is read from the PaySessionManager singleton when the JSON is built, not when
        // the fields are set; null values are dropped by put.
        body.put("IMSI", imsi).put("EncryptedData", encryptedData)
                .put("Token", com.lanmevia.sdk.activity.utils.PaySessionManager.getInstance().getSessionToken());
        // ParamList is added only when params were given.
        if (params != null) {
            body.put("ParamList", params.toJsonArray());
        }
    }

    public BaseResponse newResponse() { return new InitResponse(); }
}
