/*
 * Follows upload-service events for the photo screen and ties them to entries of the activity's
 * shared pics list by mid. The start, progress, finish and error events each log, then set
 * progress to an empty string on every matching entry. The finish event also shows the response as
 * a toast and then calls loadPics. Entries are only changed in place and are never added or
 * removed here.
 */
package com.solralix.tiger.tinder;

import android.widget.Toast;

import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.uploadservice.AbstractUploadServiceReceiver;
import com.solralix.tiger.utils.Logger;

import java.util.ListIterator;

final class TinderUploadReceiver extends AbstractUploadServiceReceiver {
	final TinderPhotoActivity activity;

	TinderUploadReceiver(TinderPhotoActivity activity) {
		this.activity = activity;
	}

        @Override
        public final void onProgress(long mid) {
            Logger.info("AbstractUploadServiceReceiver", "onProgress");
            ListIterator<ZiPaiFile> iterator = activity.pics
                    .listIterator();
            while (iterator.hasNext()) {
                // Every entry with this mid is updated, not just the first, because the loop does
                // not stop on a match.
                ZiPaiFile pic = iterator.next();
                if (pic.mid == mid) {
                    pic.progress = "";
                }
            }
        }

        @Override
        public final void onUploadStart(XFile file) {
            Logger.info("AbstractUploadServiceReceiver", "onStart");
            ListIterator<ZiPaiFile> iterator = activity.pics
                    .listIterator();
            while (iterator.hasNext()) {
                ZiPaiFile pic = iterator.next();
                // Here the id comes from the XFile, from the same getMid value that
                // PhotoActionReceiver copies into new entries.
                if (pic.mid == file.getMid()) {
                    pic.progress = "";
                }
            }
        }

        @Override
        public final void onUploadFinished(String response, long mid) {
            Logger.info("AbstractUploadServiceReceiver", "onCompleted");
            // The raw response string is shown as the toast text.
            Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
            ListIterator<ZiPaiFile> iterator = activity.pics
                    .listIterator();
            while (iterator.hasNext()) {
                ZiPaiFile pic = iterator.next();
                if (pic.mid == mid) {
                    pic.progress = "";
                }
            }
            // Only the finish event reloads pictures; the start, progress and error events leave
            // the list as it is.
            activity.loadPics();
        }

        @Override
        public final void onUploadError(long mid) {
            Logger.info("AbstractUploadServiceReceiver", "onError");
            ListIterator<ZiPaiFile> iterator = activity.pics
                    .listIterator();
            while (iterator.hasNext()) {
                ZiPaiFile pic = iterator.next();
                if (pic.mid == mid) {
                    pic.progress = "";
                }
            }
        }
    }
