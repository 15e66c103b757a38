/*
 * Runs with a picked image uri. A non-null uri becomes the activity's pending upload, the send
 * type becomes 1 and the media chooser is shown. A null uri changes nothing.
 */
package com.solralix.tiger;

import android.net.Uri;

import com.solralix.tiger.upload.UploadFile;

final class ZiPaiMessageImageTask implements Runnable{
    private final ZiPaiMessageActivity activity;
    private final Uri imageUri;

    ZiPaiMessageImageTask(ZiPaiMessageActivity activity, Uri imageUri) {
        this.activity = activity;
        this.imageUri = imageUri;
    }

    @Override
    public void run() {
        if(imageUri!=null){
            activity.pendingPhoto = UploadFile.fromUri(imageUri);
            activity.sendType = 1;
            activity.showMediaChooser();
        }
    }
}
