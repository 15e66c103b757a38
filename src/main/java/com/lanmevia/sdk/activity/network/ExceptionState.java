/*
 * Marker response for a request that failed with an error, holding the SendRequestTask that
 * produced it.
 */
package com.lanmevia.sdk.activity.network;

import com.lanmevia.sdk.activity.response.BaseResponse;

/** 请求失败时的应答：请求出错 */
final class ExceptionState extends BaseResponse {
    final SendRequestTask task;

    ExceptionState(SendRequestTask task) {
        this.task = task;
    }
}
