/*
 * Deferred step after an image is picked. When a URI came back, the image at path is sent to
 * cropping; a null URI does nothing. The path, not the URI, is what gets passed on.
 */
package com.solralix.tiger;

import android.net.Uri;

import com.solralix.tiger.utils.SelectedImageUtils;

final class CompleteUriRunnable implements Runnable {


	final Uri uri;
	final String path;
	final CompleteActivity activity;
	CompleteUriRunnable( CompleteActivity activity,Uri uri,String path) {
		this.uri = uri;
		this.path = path;
		this.activity = activity;
	}

	@Override
	public void run() {
		 if(uri!=null){
         	SelectedImageUtils.onActivityResultToCutImage(activity, path);
         }
	}

}
