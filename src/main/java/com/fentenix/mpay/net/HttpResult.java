/*
 * A gateway reply: its body plus the Body-Sign value, if one came with it. The reply counts as
 * successful only when both are present, so the one-argument constructor always yields a failure.
 * parse() handles error replies by logging them.
 */
package com.fentenix.mpay.net;

import org.json.JSONObject;

/**
 * 网关应答：正常应答带 Body-Sign 头（请求同样的签名方式），出错应答只有报文
 */
final class HttpResult {
    private final String bodySign;
    private final String body;
    private boolean success;

    HttpResult(String body) {
        this(null, body);
    }

    HttpResult(String bodySign, String body) {
        this.bodySign = bodySign;
        this.body = body;
        this.success = bodySign != null && body != null;
    }

    /** 出错应答 */
    void parse() {
        // An error reply always counts as failed, even when a sign was present.
        success = false;
        try {
            // The msg field is logged; if the body is null or not JSON, the whole body is logged
            // instead.
            com.fentenix.mpay.tools.Logger.error("gateway error", new JSONObject(body).optString("msg"));
        } catch (Exception e) {
            com.fentenix.mpay.tools.Logger.error("gateway error", body);
        }
    }

    String getBody() {
        return body;
    }

    boolean isSuccess() {
        return success;
    }
}
