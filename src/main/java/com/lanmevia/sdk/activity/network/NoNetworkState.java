/*
 * Marker response for a request that failed because there was no network, holding the task that
 * produced it.
 */
package com.lanmevia.sdk.activity.network;

import com.lanmevia.sdk.activity.response.BaseResponse;

/** 请求失败时的应答：没有网络 */
final class NoNetworkState extends BaseResponse {
    final SendRequestTask task;

    NoNetworkState(SendRequestTask task) {
        this.task = task;
    }
}
