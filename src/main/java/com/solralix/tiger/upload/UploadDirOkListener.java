/*
 * Click handler that shows the folder list while it is hidden; once the list is shown, a tap
 * clears the selection manager's selection and finishes the activity.
 */
package com.solralix.tiger.upload;

import android.view.View;

final class UploadDirOkListener implements View.OnClickListener {

    final UploadDirActivity activity;

    UploadDirOkListener(UploadDirActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.isDirListShown)
        {
        	activity.showDirList();
        }
        else{
        	activity.selectManager.clearSelection();
			activity.finish();
        }
    }
}
