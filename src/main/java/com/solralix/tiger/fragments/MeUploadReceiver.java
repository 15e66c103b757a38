/*
 * Receives upload service events for TheMeFragment's pictures. Each event finds the ZiPaiFile
 * entries whose mid matches the file and sets their progress to an empty string. A finished upload
 * also shows the service's message as a toast and starts a refresh of the page.
 */
package com.solralix.tiger.fragments;

import android.widget.Toast;

import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.uploadservice.AbstractUploadServiceReceiver;
import com.solralix.tiger.utils.Logger;

final class MeUploadReceiver extends AbstractUploadServiceReceiver {
  final TheMeFragment meFragment;

  MeUploadReceiver(TheMeFragment meFragment) {
    super();
    this.meFragment = meFragment;
  }

  @Override
  public void onProgress(long mid) {
    Logger.info("AbstractUploadServiceReceiver", "onProgress");
    // The loop scans every entry instead of stopping at the first match, so all entries sharing a
    // mid are updated.
    for (ZiPaiFile zpFile : meFragment.pics) {
      if (zpFile.mid == mid) {
        zpFile.progress = "";
      }
    }
  }

  @Override
  public void onUploadStart(XFile file) {
    Logger.info("AbstractUploadServiceReceiver", "onStart");
    for (ZiPaiFile zpFile : meFragment.pics) {
      if (zpFile.mid == file.getMid()) {
        zpFile.progress = "";
      }
    }
  }

  @Override
  public void onUploadFinished(String message, long mid) {
    Logger.info("AbstractUploadServiceReceiver", "onCompleted");
    Toast.makeText(meFragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    for (ZiPaiFile zpFile : meFragment.pics) {
      if (zpFile.mid == mid) {
        zpFile.progress = "";
      }
    }
    meFragment.meScrollView.setRefreshing();
  }

  @Override
  public void onUploadError(long mid) {
    Logger.info("AbstractUploadServiceReceiver", "onError");
    for (ZiPaiFile zpFile : meFragment.pics) {
      if (zpFile.mid == mid) {
        zpFile.progress = "";
      }
    }
  }

}
