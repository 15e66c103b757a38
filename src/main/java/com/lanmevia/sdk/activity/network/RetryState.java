/*
 * Marker response for a reply whose signature did not match, holding the task that produced it.
 */
package com.lanmevia.sdk.activity.network;

import com.lanmevia.sdk.activity.response.BaseResponse;

/** 请求失败时的应答：应答签名不符 */
final class RetryState extends BaseResponse {
    final SendRequestTask task;

    RetryState(SendRequestTask task) {
        this.task = task;
    }
}
