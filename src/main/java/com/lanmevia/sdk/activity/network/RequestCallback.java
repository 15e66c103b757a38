/*
 * Package-private callback stored in RequestData and invoked with the finished response.
 */
package com.lanmevia.sdk.activity.network;

import com.lanmevia.sdk.activity.response.BaseResponse;

interface RequestCallback {
    void onResult(BaseResponse response);
}
