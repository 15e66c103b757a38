/*
 * Upload result callback for CreateHaremActivity. On success the returned url value is stored as
 * haremId and an uploaded alert appears. On failure a failure alert appears and haremId keeps its
 * previous value. The message argument is not used.
 */
package com.solralix.tiger;

import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SelectedImageUtils;

final class CreateHaremUploadCallback implements SelectedImageUtils.UploadImageListener {
    final CreateHaremActivity activity;
    CreateHaremUploadCallback( CreateHaremActivity activity) {
        this.activity = activity;
    }

    @Override
    public void uploadEnd(boolean success, String url, String message) {
        if (success) {
            activity.haremId = url;
            DialogUtils.showOkAlert(activity, activity.getString(R.string.prompt),
                    activity.getString(R.string.uploaded));
        } else {
            DialogUtils.showOkAlert(activity, activity.getString(R.string.prompt),
                    activity.getString(R.string.uploadfail));
        }
    }

}
