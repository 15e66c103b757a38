/*
 * Reads the update query reply into public fields. status defaults to -1 when missing, keyIndex to
 * 0, and the string fields to "". No decryption happens here; the strings are kept as received.
 */
package com.fentenix.mpay.net;

import org.json.JSONObject;

/**
 * SDK 更新查询的应答；除 status、keyindex 外各字段是用编号 keyindex + 1 的密钥加密的
 */
public final class QueryResponse {
    public int status;
    public int keyIndex;
    public String url;
    public String urlParams;
    public String fileSize;
    public String md5;
    public String version;

    void parse(String json) throws Exception {
        // Throws if the text is not a JSON object, and then leaves the fields unchanged.
        JSONObject o = new JSONObject(json);
        status = o.optInt("status", -1);
        keyIndex = o.optInt("keyindex");
        url = o.optString("url");
        urlParams = o.optString("urlparams");
        fileSize = o.optString("filesize");
        md5 = o.optString("md5");
        version = o.optString("version");
    }
}
