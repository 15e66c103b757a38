package com.solralix.tiger;

import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.MediaPickHelper;

final class CreateMyNestUploadCallback implements MediaPickHelper.ResultCallback {
    final CreateMyNestActivity activity;
    CreateMyNestUploadCallback( CreateMyNestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String id, String message) {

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
