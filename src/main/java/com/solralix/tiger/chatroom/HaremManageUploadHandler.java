/*
 * HTTP handler whose success makes the current selectedTags the new originalTags baseline. A
 * failure leaves originalTags as it was, and the response body is not read in either case.
 */
package com.solralix.tiger.chatroom;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

final class HaremManageUploadHandler extends AsyncHttpResponseHandler {
    final ActivityHaremManagement management;

    HaremManageUploadHandler(ActivityHaremManagement management) {
        this.management = management;
    }

    @Override
    public final void onFailure(int bytes, Header[] headers,
                                byte[] responseBody, Throwable throwable) {
    }

    @Override
    public final void onSuccess(int bytes, Header[] headers, byte[] responseBody) {
        management.originalTags = management.selectedTags;
    }
}
