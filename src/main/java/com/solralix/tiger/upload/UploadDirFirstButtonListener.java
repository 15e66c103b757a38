/*
 * Click handler for a UserPhotosFragment button that forwards the tap to the fragment's host as
 * onCancel, and does nothing while no host is set.
 */
package com.solralix.tiger.upload;

import android.view.View;

final class UploadDirFirstButtonListener implements android.view.View.OnClickListener {

    final com.solralix.tiger.upload.UploadDirActivity.UserPhotosFragment fragment;

    @Override
    public final void onClick(View v){
        if (fragment.host != null)
            fragment.host.onCancel();
    }

    UploadDirFirstButtonListener(com.solralix.tiger.upload.UploadDirActivity.UserPhotosFragment userPhotosFragment){
    	super();
    	fragment = userPhotosFragment;
    }
}
