/*
 * Dialog button handler that stops file uploads, then removes zipais and upload records through
 * the local database singleton.
 */
package com.solralix.tiger;

import android.content.DialogInterface;

import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.upload.FileUploadService;

final class FeedbackUploadListener implements DialogInterface.OnClickListener {
    final FeedbackActivity activity;

    FeedbackUploadListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        // Uploads are stopped before their records are deleted; the 500 ms sleep blocks the thread
        // delivering the click, and an interrupt only prints a stack trace.
        FileUploadService.stopUpload();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LocalDbManager.getInstance().deleteZipais();
        LocalDbManager.getInstance().clearUploads();
    }
}
