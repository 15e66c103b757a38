/*
 * Upload result callback for CreateMyNestActivity. On success the returned id is stored as nestId
 * and an uploaded alert appears. On failure nestId stays unchanged and a failure alert appears.
 * The message argument is not used.
 */
package com.solralix.tiger;

import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SelectedImageUtils;

final class CreateMyNestUploadCallback implements SelectedImageUtils.UploadImageListener {
    final CreateMyNestActivity activity;
    CreateMyNestUploadCallback( CreateMyNestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void uploadEnd(boolean success, String id, String message) {

        if (success) {
            activity.nestId = id;
            DialogUtils.showOkAlert(activity, activity.getString(R.string.prompt),
                    activity.getString(R.string.uploaded));
        } else {
            DialogUtils.showOkAlert(activity, activity.getString(R.string.prompt),
                    activity.getString(R.string.uploadfail));
        }
    
    }

}
