/*
 * Type 1 order request to fastpay/order, built from immutable terminal and ware values passed to
 * the constructor and answered by a CardResponse. It generates its own key at construction and
 * sets signType 1, so the request is signed with this key.
 */
package com.lanmevia.sdk.activity.model.request;

import com.lanmevia.sdk.activity.message.request.BaseRequest;
import com.lanmevia.sdk.activity.response.BaseResponse;
import com.lanmevia.sdk.activity.response.CardResponse;
import com.lanmevia.sdk.activity.utils.KeyGenerator;

import org.json.JSONException;
import org.json.JSONObject;

/** 订单查询：终端与商品信息，用请求自带的密钥签名 */
public final class CardRequest extends BaseRequest {
    /**
     * A fresh key for each instance, public so the sending side can read it; it is not put into
     * the body.
     */
    public final String key = KeyGenerator.generateKey();
    private final String imsi;
    private final int appId;
    private final int width;
    private final int height;
    private final String wareName;
    private final String wareDesc;
    private final String clientVersion;

    public CardRequest(String imsi, int appId, int width, int height, String wareName, String wareDesc,
            String clientVersion) {
        this.imsi = imsi;
        this.appId = appId;
        this.width = width;
        this.height = height;
        this.wareName = wareName;
        this.wareDesc = wareDesc;
        this.clientVersion = clientVersion;
        signType = 1;
    }

    public String getUrl() { return "fastpay/order"; }
    protected int getType() { return 1; }

    protected void fill(JSONObject body) throws JSONException {
        // Width and height go out as JSON numbers, and a null string field is left out of the
        // body.
        body.put("IMSI", imsi).put("AppID", appId).put("ScreenWidth", width).put("ScreenHeight", height)
                .put("WareName", wareName).put("WareDesc", wareDesc).put("ClientVersion", clientVersion);
    }

    public BaseResponse newResponse() { return new CardResponse(); }
}
