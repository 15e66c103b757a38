/*
 * Receives the end of an image upload for ManageMyNestActivity. On success the returned url is
 * stored in the activity's mid field and an uploaded alert appears. On failure only a failure
 * alert appears, and mid is left unchanged.
 */
package com.solralix.tiger;

import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SelectedImageUtils;

final class NestUploadCallback implements SelectedImageUtils.UploadImageListener{

	final ManageMyNestActivity activity;
	
	NestUploadCallback(ManageMyNestActivity a){
		activity = a;
	}
	
	@Override
	public void uploadEnd(boolean success, String url, String message) {
		if(success){
			activity.mid = url;
            DialogUtils.showOkAlert(activity, activity.getString(R.string.prompt), activity.getString(R.string.uploaded));
		}else{
			DialogUtils.showOkAlert(activity, activity.getString(R.string.prompt), activity.getString(R.string.uploadfail));
		}
	}

}
