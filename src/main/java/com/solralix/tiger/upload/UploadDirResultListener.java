package com.solralix.tiger.upload;

import android.view.View;

final class UploadDirResultListener implements android.view.View.OnClickListener {

    final UploadDirActivity activity;

    UploadDirResultListener(UploadDirActivity uploaddiractivity) {
        super();
        activity = uploaddiractivity;
    }

    @Override
    public final void onClick(View v) {
        // Taps are ignored while the folder list is shown. Otherwise the result is -1 when
        // anything is selected and 0 when nothing is.
        if (!activity.isDirListShown)
        {
            activity.getApplicationContext();
            if (UploadManager.getInstance().getSelectedCount() > 0)
                activity.setResult(-1);
            else
                activity.setResult(0);
            activity.finish();
        }
    }
}
