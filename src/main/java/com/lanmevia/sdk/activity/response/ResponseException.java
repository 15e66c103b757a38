/*
 * A JSONException subtype, so callers that catch JSONException also catch it.
 */
package com.lanmevia.sdk.activity.response;

import org.json.JSONException;

/** 应答缺少必需的部分 */
public class ResponseException extends JSONException {
    public ResponseException(String message) {
        super(message);
    }
}
