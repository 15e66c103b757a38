/*
 * Given a picked image Uri, passes the path to the icon-crop utility and then loads the Uri into
 * the activity's logo view. A null Uri skips both steps.
 */
package com.solralix.tiger;

import android.net.Uri;

import com.solralix.tiger.utils.SelectedImageUtils;

final class AvatarUploadRunnable implements Runnable{

	final ManageMyNestActivity activity;
	final Uri uri;
	final String path;
	
	AvatarUploadRunnable(ManageMyNestActivity a, Uri u, String p){
		activity = a;
		uri = u;
		path = p;
	}
	
	@Override
	public void run() {
		if(uri == null){
			return;
		}
		SelectedImageUtils.onActivityResultToCutImageForIcon(activity, path);
		activity.imageLoader.displayImage(uri.toString(), activity.logoImage, activity.defaultHeadOptions);
	}

}
