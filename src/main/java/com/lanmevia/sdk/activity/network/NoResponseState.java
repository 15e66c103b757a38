/*
 * Marker response for a request that got no reply, holding the SendRequestTask that produced it.
 */
package com.lanmevia.sdk.activity.network;

import com.lanmevia.sdk.activity.response.BaseResponse;

/** 请求失败时的应答：没有应答 */
final class NoResponseState extends BaseResponse {
    final SendRequestTask task;

    NoResponseState(SendRequestTask task) {
        this.task = task;
    }
}
