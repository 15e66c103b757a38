package com.solralix.tiger.upload;

import android.app.Activity;
import android.view.View;

final class UploadDirResultListener implements android.view.View.OnClickListener {

    final UploadDirActivity activity;

    UploadDirResultListener(UploadDirActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Taps are ignored while the folder list is shown. Otherwise the result is RESULT_OK
        // when anything is selected and RESULT_CANCELED when nothing is.
        if (!activity.isDirListShown)
        {
            activity.getApplicationContext();
            if (UploadManager.getInstance().getSelectedCount() > 0)
                activity.setResult(Activity.RESULT_OK);
            else
                activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
