/*
 * Reads the status field of a reply body. A missing field and an unparsable body both leave -1.
 */
package com.fentenix.mpay.net;

import org.json.JSONObject;

/**
 * 应答公共头：status 为 32768 表示出错应答
 */
final class ResponseHeader {
    int status = -1;

    void parse(String body) {
        try {
            status = new JSONObject(body).optInt("status", -1);
        } catch (Exception e) {
            status = -1;
        }
    }
}
