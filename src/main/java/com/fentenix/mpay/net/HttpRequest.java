/*
 * Update query request whose public fields are serialised by toJson under lowercase keys such as
 * "platformid" and "deviceinfo"; the seq value comes from the inherited sequence field.
 */
package com.fentenix.mpay.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 更新查询请求
 */
public final class HttpRequest extends BaseRequest {
    public int keySeq;
    public int attempt;
    public String version;
    public String platformId;
    public String resolution;
    public int type;
    public String waresId;
    public String deviceInfo;

    @Override
    public String toJson() {
        // A null string field is left out of the JSON, because put with a null value removes the
        // key.
        try {
            return new JSONObject().put("seq", sequence).put("keyseq", keySeq).put("version", version)
                    .put("platformid", platformId).put("resolution", resolution).put("type", type)
                    .put("waresid", waresId).put("deviceinfo", deviceInfo).toString();
        } catch (JSONException e) {
            // On a JSON error, an empty object is sent.
            return "{}";
        }
    }
}
