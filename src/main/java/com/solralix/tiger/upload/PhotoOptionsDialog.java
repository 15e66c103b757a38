/*
 * Builds and shows a titled AlertDialog offering two photo sources, file first and camera second.
 * Clicks go to PhotoOptionClickListener, which switches on the item index, so this order decides
 * what each choice does.
 */
package com.solralix.tiger.upload;

import android.app.Activity;
import android.app.AlertDialog;

import com.solralix.tiger.R;

public final class PhotoOptionsDialog {

	Activity activity;

	public PhotoOptionsDialog(Activity activity){
		this.activity = activity;
	}
	
	public final void showOptions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.MyProfileOption)
		.setItems(new String[] { activity.getResources().getString(R.string.MyProfileOptionFile),
						activity.getResources().getString(R.string.MyProfileOptionCamera) },
						new PhotoOptionClickListener(this)).create().show();
	}
}
