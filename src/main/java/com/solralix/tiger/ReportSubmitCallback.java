/*
 * Clears the report field and finishes ReportActivity when the request succeeds; a failure is
 * ignored and leaves the screen and its text as they are.
 */
package com.solralix.tiger;

import com.solralix.tiger.chatroom.request.BaseRequest;

final class ReportSubmitCallback implements BaseRequest.RequestCallback {

    ReportSubmitCallback(ReportSubmitClickListener reportsubmitclicklistener) {
        this.parent = reportsubmitclicklistener;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess(Object obj) {
        parent.activity.reportEdit.setText("");
        parent.activity.finish();
    }

    final ReportSubmitClickListener parent;
}
