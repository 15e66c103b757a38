/*
 * Receives the result of uploading the cover image. The local file whose path arrives as message
 * is deleted, the outcome is recorded in coverUploaded, and an uploaded or failed alert is shown.
 */
package com.solralix.tiger;

import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SelectedImageUtils;

import java.io.File;

final class CompleteUploadCallback implements SelectedImageUtils.UploadImageListener {

  final CompleteActivity activity;

  CompleteUploadCallback(CompleteActivity activity) {
    this.activity = activity;
  }

  @Override
  public void uploadEnd(boolean success, String url, String message) {
    // message is treated as a file path, and the file is deleted whether or not the upload
    // succeeded.
    if (message != null) {
      File f = new File(message);
      if (f.exists()) {
        f.delete();
      }
    }
    // coverUploaded is overwritten on every call, so a failed retry clears an earlier success.
    activity.coverUploaded = success;

    if (success) {
      DialogUtils.showOkAlert(activity, activity.getString(R.string.prompt),
          activity.getString(R.string.uploaded));
    } else {
      DialogUtils.showOkAlert(activity, activity.getString(R.string.prompt),
          activity.getString(R.string.uploadfail));
    }
  }
}
