/*
 * Type 4 request to fastpay/config whose body carries only the version set beforehand; the reply
 * is parsed into a ParamListResponse, and signType stays 0.
 */
package com.lanmevia.sdk.activity.message.request;

import com.lanmevia.sdk.activity.response.BaseResponse;
import com.lanmevia.sdk.activity.response.ParamListResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** 取某版本的支付配置（银行列表等） */
public final class CfgVersionRequest extends BaseRequest {
    private String version;

    public void setVersion(String version) { this.version = version; }
    public String getUrl() { return "fastpay/config"; }
    protected int getType() { return 4; }
    /**
     * If setVersion was never called, putting a null value leaves CfgVersion out of the body.
     */
    protected void fill(JSONObject body) throws JSONException { body.put("CfgVersion", version); }
    public BaseResponse newResponse() { return new ParamListResponse(); }
}
