/*
 * Turns the choice made in the photo-source dialog into a local broadcast, leaving the actual
 * picking to whichever receivers listen for it in this app.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class PhotoSourceClickListener implements DialogInterface.OnClickListener{
    final ZiPaiGridAdapter adapter;

    final Activity activity;
    PhotoSourceClickListener(ZiPaiGridAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which){
        // The dialog is dismissed before the broadcast, whichever choice was made.
        dialog.dismiss();
        switch(which){
            // The indexes follow the item order in showPhotoSourceDialog, where 0 is the file
            // entry and 1 the camera entry; any other index only dismisses the dialog.
            case 0:
            	LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.solralix.tiger.add.pic.phone.action"));
                break;
            case 1:
            	LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.solralix.tiger.add.pic.camera.action"));
                break;
        }
    }
}
