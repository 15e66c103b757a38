/*
 * Handles picture broadcasts for TheMeFragment. An added picture is wrapped in a ZiPaiFile,
 * inserted into pics, and the pager is resized. The phone and camera actions launch a picker or
 * the camera for a result. The arrange and cover actions start a refresh, and the guide action
 * hides setPoint.
 */
package com.solralix.tiger.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.upload.UploadDirActivity;
import com.solralix.tiger.utils.AppUtils;

final class MeAddPicReceiver extends BroadcastReceiver {
  final TheMeFragment meFragment;

  MeAddPicReceiver(TheMeFragment meFragment) {
    super();
    this.meFragment = meFragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals("com.solralix.tiger.add.pic.action")) {
      // The XFile's full URI serves as both the big and the small image. mid is the key
      // MeUploadReceiver matches on when upload events arrive.
      XFile file = (XFile) intent.getSerializableExtra("add_pic");
      ZiPaiFile zpFile = new ZiPaiFile();
      zpFile.big = file.getmFullUriString();
      zpFile.small = file.getmFullUriString();
      zpFile.mid = file.getMid();
      // Index 1 keeps the entry at index 0 first and places the newest picture right after it.
      meFragment.pics.add(1, zpFile);
      ViewGroup.LayoutParams params = meFragment.picPager.getLayoutParams();
      // The size is checked after the insert. A list that reaches 4 entries keeps one 128dp row,
      // and one that reaches 5 switches to two rows, 256dp in total.
      if (meFragment.pics.size() < 5) {
        params.height = AppUtils.dpToPx(128.0F);
        meFragment.picPager.setLayoutParams(params);
        meFragment.picPager.setRows(1);

      } else {
        params.height = AppUtils.dpToPx(256.0F);
        meFragment.picPager.setLayoutParams(params);
        meFragment.picPager.setRows(2);
      }
      meFragment.updateRemainingCount(1);
      meFragment.picPager.refreshAdapter();
    } else if (intent.getAction().equals("com.solralix.tiger.add.pic.phone.action")) {
      Intent pickIntent = new Intent(meFragment.getActivity(), UploadDirActivity.class);
      pickIntent.putExtra("type", 1);
      meFragment.startActivityForResult(pickIntent, 2001);

    } else if (intent.getAction().equals("com.solralix.tiger.add.pic.camera.action")) {
      Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
      // The output extra tells the camera where to write the photo, and the file is kept in
      // photoFile on the fragment.
      meFragment.photoFile = AppUtils.createPictureFile();
      captureIntent.putExtra("output", Uri.fromFile(meFragment.photoFile));
      meFragment.startActivityForResult(captureIntent, 2003);
    } else if (intent.getAction().equals("com.solralix.tiger.add.pic.arange.action")) {
      meFragment.meScrollView.setRefreshing();
      meFragment.picPager.refreshAdapter();
    } else if (intent.getAction().equals("com.solralix.tiger.add.pic.cover.action")) {
      meFragment.meScrollView.setRefreshing();
    } else if (intent.getAction().equals("com.solralix.tiger.piont.guide.action")) {
      meFragment.setPoint.setVisibility(View.GONE);
    }
  }
}
