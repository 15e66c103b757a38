/*
 * Lets other screens drive the photo grid through action strings. One action puts a file, passed
 * as an XFile extra, at the front of the shared pics list and resizes the pager. Two other actions
 * start the folder picker or the camera for a result, and another reloads the pictures. The camera
 * branch stores its target file on the activity before it launches.
 */
package com.solralix.tiger.tinder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.upload.UploadDirActivity;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.SelectedImageUtils;

final class PhotoActionReceiver extends BroadcastReceiver {
	final TinderPhotoActivity activity;

	PhotoActionReceiver(TinderPhotoActivity activity) {
		this.activity = activity;
	}

        @Override
        public final void onReceive(Context context, Intent intent){
            if (intent.getAction().equals("com.solralix.tiger.add.pic.action")) {
                XFile file = (XFile) intent
                        .getSerializableExtra("add_pic");
                // The same full URI is used for both the big and the small image. mid is copied so
                // that TinderUploadReceiver can find this entry by id.
                ZiPaiFile pic = new ZiPaiFile();
                pic.big = file.getmFullUriString();
                pic.small = file.getmFullUriString();
                pic.mid = file.getMid();
                activity.pics.add(0, pic);

                ViewGroup.LayoutParams params = activity.gridPager.getLayoutParams();
                // The size is checked after the insert. Going from 4 to 5 entries switches to two
                // rows at 256dp, while 4 or fewer entries keep one row at 128dp.
                if (activity.pics.size() < 5) {
                    params.height = AppUtils.dpToPx(128.0F);
                    activity.gridPager.setLayoutParams(params);
                    activity.gridPager.setRowCount(1);
                } else {
                    params.height = AppUtils.dpToPx(256.0F);
                    activity.gridPager.setLayoutParams(params);
                    activity.gridPager.setRowCount(2);
                }
                activity.updateRemainingCount(1);
                activity.gridPager.refresh();

            } else if (intent.getAction().equals(
                    "com.solralix.tiger.add.pic.phone.action")) {
                Intent photointent = new Intent(activity, UploadDirActivity.class);
                photointent.putExtra("type", 1);
                activity.startActivityForResult(photointent, SelectedImageUtils.RESULT_SD_SELECTED_PIC);

            } else if (intent.getAction().equals(
                    "com.solralix.tiger.add.pic.camera.action")) {
                Intent cameraintent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The file is kept on the activity because EXTRA_OUTPUT makes the camera write the
                // photo there, and the result data may not carry it.
                activity.photoFile = AppUtils.createPictureFile();
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(activity.photoFile));
                activity.startActivityForResult(cameraintent, SelectedImageUtils.RESULT_CAMERA);

            } else if (intent.getAction().equals(
                    "com.solralix.tiger.add.pic.arange.action")) {
                // loadPics runs before the pager is redrawn.
                activity.loadPics();
                activity.gridPager.refresh();

            } else if (intent.getAction().equals(
                    "com.solralix.tiger.add.pic.cover.action")) {

            }
        }
    }
