/*
 * Upload result listener that reports the outcome in an OK alert on the management screen. The
 * title is always the prompt string, and the message is the uploaded string on success or the
 * uploadfail string otherwise.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SelectedImageUtils;

final class HaremManageUploadCallback implements SelectedImageUtils.UploadImageListener {
    final ActivityHaremManagement management;

    HaremManageUploadCallback(ActivityHaremManagement management) {
        this.management = management;
    }

    @Override
    public final void uploadEnd(boolean bSuccess, String localPath, String remotePath) {
        if (bSuccess) {
            DialogUtils.showOkAlert(management,
                                    management.getString(R.string.prompt),
                                    management.getString(R.string.uploaded));
        } else {
            DialogUtils.showOkAlert(management,
                                    management.getString(R.string.prompt),
                                    management.getString(R.string.uploadfail));
        }
    }
}
