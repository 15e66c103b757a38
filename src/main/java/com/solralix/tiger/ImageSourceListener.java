/*
 * Dismisses the image-source dialog, then starts the picker from SelectedImageUtils.startPhone for
 * choice 0 with the fixed mode 1, or the camera for choice 1, keeping the file the camera call
 * returns on post.imageFile.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.DialogInterface;

import com.solralix.tiger.utils.SelectedImageUtils;

final class ImageSourceListener implements DialogInterface.OnClickListener {

    ImageSourceListener(PublishNewPost post, Activity activity) {
        this.post = post;
        this.activity = activity;
        mode = 1;
    }
    final PublishNewPost post;
    final Activity activity;
    final int mode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
        case 0:
            SelectedImageUtils.startPhone(activity, mode);
            break;

        case 1:
            post.imageFile = SelectedImageUtils.startCamera(activity);
            break;

        // Any other index only dismisses the dialog.
        default:
            break;
        }
    }
}
