/*
 * Handles a tap on the join control of a picture activity's detail screen. It first checks that
 * the activity data loaded and has not ended. It then reads the fragment's total as a
 * participation state and either opens the attend page or shows a toast explaining why joining is
 * not possible.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.utils.AppUtils;

final class OnePicJoinClickListener implements View.OnClickListener {
	final OnePicActivityDetail detail;

	OnePicJoinClickListener(OnePicActivityDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {
		if (detail.activity == null) {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "数据获取失败！",
					Toast.LENGTH_SHORT);
		} else {

			// Status 2 marks an ended activity; any other status goes on to the participation
			// check.
			if (detail.activity.getStatus() == 2) {

				AppUtils.showToast(SolraLixTigerApp.getInstance(), "活动已结束！",
						Toast.LENGTH_SHORT);
			} else {

				// A total of 1 opens the attend page with the activity object as an extra. 2 means
				// pending review, 3 means already joined, and any other value is refused.
				if (detail.fragment.getTotal() == 1) {
					Intent intent = new Intent(detail, AttendActivityPage.class);
					intent.putExtra("activity", detail.activity);
					detail.startActivity(intent);
				} else if (detail.fragment.getTotal() == 2) {
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "你参加了这个活动并正在审核中！",
							Toast.LENGTH_SHORT);
				} else if (detail.fragment.getTotal() == 3) {
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "你已经参加了这个活动！",
							Toast.LENGTH_SHORT);
				} else {
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "你不能参加此活动！",
							Toast.LENGTH_SHORT);
				}
			}
		}
	}
}
