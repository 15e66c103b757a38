/*
 * Callback that receives a finished BaseResponse; ProgressResponseHandler implements it to close
 * its progress dialog.
 */
package com.lanmevia.sdk.activity;

import com.lanmevia.sdk.activity.response.BaseResponse;

interface ResponseHandler {

	void onResponse(BaseResponse baseresponse);
}
