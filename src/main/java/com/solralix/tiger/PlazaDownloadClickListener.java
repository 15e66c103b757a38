/*
 * Opens the download screen with a fixed package address when the ok button is tapped; taps on any
 * other view do nothing.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.download.DownloadActivity;

final class PlazaDownloadClickListener implements View.OnClickListener {
	final PlazaActivity activity;

	PlazaDownloadClickListener(PlazaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.ok) {
			Intent intent=new Intent(activity,DownloadActivity.class);
			intent.putExtra("url", "https://download.vendor.example/packagemanager/download/BAJ_230_A_001.apk");
			// act is passed as 1 alongside the url for the download screen to read.
			intent.putExtra("act", 1);
			// setFlags replaces any flags already on the intent with NEW_TASK and
			// BROUGHT_TO_FRONT.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			activity.startActivity(intent);
		}else{
			v.getId();
		}
	}

}
