/*
 * Holds a gateway reply body and its signature header; checkSign recomputes DesProxy.digest over
 * key, content and key and compares the result ignoring case.
 */
package com.lanmevia.sdk.activity.network;

import com.lanmevia.sdk.activity.utils.DesProxy;

/** 网关的原始应答：报文与 Body-Sign 头（会话密钥 + 报文 + 会话密钥 的摘要） */
final class NetResponse {
    private final String sign;
    private final String content;
    private int type;

    NetResponse(String content) {
        this(null, content);
    }

    NetResponse(String sign, String content) {
        this.sign = sign;
        this.content = content;
    }

    void setType(int type) {
        this.type = type;
    }

    String getContent() {
        return content;
    }

    boolean checkSign(String appKey) {
        String key = appKey == null ? "" : appKey;
        // A reply without a signature never passes, and a null key is treated as an empty string.
        return sign != null && sign.equalsIgnoreCase(DesProxy.digest(key + content + key));
    }
}
