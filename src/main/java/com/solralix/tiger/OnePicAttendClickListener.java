/*
 * Decides what the attend button does for a photo activity. A missing activity object or status 2
 * only shows a toast. Otherwise the fragment's total picks the case.
 */
package com.solralix.tiger;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.utils.AppUtils;

final class OnePicAttendClickListener implements View.OnClickListener {

	final OnePicActivityDetail activity;

	OnePicAttendClickListener(OnePicActivityDetail activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Context context = SolraLixTigerApp.getInstance();
		// The activity object is null until data has been fetched, so the toast reports a fetch
		// failure.
		if (activity.activity == null) {
			AppUtils.showToast(context, "数据获取失败！", Toast.LENGTH_SHORT);
		} else if (activity.activity.getStatus() == 2) {
			AppUtils.showToast(context, "活动已结束！", Toast.LENGTH_SHORT);
		} else if (activity.fragment.getTotal() == 1) {
			Intent intent = new Intent(activity, AttendActivityPage.class);
			intent.putExtra("activity", activity.activity);
			activity.startActivity(intent);
		} else if (activity.fragment.getTotal() == 2) {
			AppUtils.showToast(context, "你参加了这个活动并正在审核中！", Toast.LENGTH_SHORT);
		} else if (activity.fragment.getTotal() == 3) {
			AppUtils.showToast(context, "你已经参加了这个活动！", Toast.LENGTH_SHORT);
		} else {
			AppUtils.showToast(context, "你不能参加此活动！", Toast.LENGTH_SHORT);
		}
	}

}
