/*
 * Reports the end of an avatar upload for MyInformationActivity. On success, the returned remote
 * path is saved under "headimage" through the activity's helper and set as the app-wide adminInfo
 * face, then an OK alert appears. On failure, only a failure alert is shown.
 */
package com.solralix.tiger;

import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SelectedImageUtils;

final class UploadResultListener implements SelectedImageUtils.UploadImageListener {

	final MyInformationActivity activity;

	UploadResultListener(MyInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void uploadEnd(boolean result, String localPath, String ossImagePath) {
		if (result) {
			// Only the uploaded path is stored; localPath is not used here.
			activity.helper.putValue("headimage", ossImagePath);
			activity.helper.commit();
			SolraLixTigerApp.getInstance().adminInfo
					.setFace(ossImagePath);
			DialogUtils.showOkAlert(activity,
					activity.getString(R.string.prompt),
					activity.getString(R.string.uploaded));
		} else {
			DialogUtils.showOkAlert(activity,
					activity.getString(R.string.prompt),
					activity.getString(R.string.uploadfail));
		}
	}

}
