/*
 * Shared base of gateway requests: a sequence number plus the JSON that each subclass builds.
 */
package com.fentenix.mpay.net;

/**
 * 发往计费网关的请求：序号 + JSON 报文
 */
abstract class BaseRequest {
    public int sequence;

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public abstract String toJson();
}
