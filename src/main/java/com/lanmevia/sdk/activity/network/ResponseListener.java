/*
 * Public callback receiving the response of a request sent through ResultListener.
 */
package com.lanmevia.sdk.activity.network;

import com.lanmevia.sdk.activity.response.BaseResponse;

public interface ResponseListener {
    void onResult(BaseResponse response);
}
