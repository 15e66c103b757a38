/*
 * Handles a click on a sound activity's record control. It checks that the activity loaded and has
 * not ended, reads the participation state from the attached fragment, and then starts the
 * recorder for a result or explains with a toast why recording is not possible.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.fragments.SoundActivityFragment;
import com.solralix.tiger.fragments.SoundActivityFragmentNew1;
import com.solralix.tiger.sound.ActivityRecorder;
import com.solralix.tiger.utils.AppUtils;

final class OneSoundActivityRecordClickListener implements View.OnClickListener {
	final OneSoundActivityDetail detail;

	OneSoundActivityRecordClickListener(OneSoundActivityDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {

		if (detail.activity == null) {

			AppUtils.showToast(SolraLixTigerApp.getInstance(), "数据获取失败！", Toast.LENGTH_SHORT);

		} else {

			// A status of 2 ends the flow with an ended-activity toast.
			if (detail.activity.getStatus() == 2) {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "活动已结束！", Toast.LENGTH_SHORT);
			} else {
				// A null fragment makes the click a no-op.
				if (detail.fragment != null) {
					int total = 0;
					// getRankScore is used for SoundActivityFragmentNew1 and getSoundTotal for
					// SoundActivityFragment. Any other fragment type keeps 0 and reaches the final
					// refusal branch.
					if (detail.fragment instanceof SoundActivityFragmentNew1) {
						total = ((SoundActivityFragmentNew1) detail.fragment).getRankScore();

					} else if (detail.fragment instanceof SoundActivityFragment) {
						total = ((SoundActivityFragment) detail.fragment).getSoundTotal();

					}
					// Only a state of 1 opens the recorder; 2 and 3 each get their own toast.
					if (total == 1) {
						Intent intent = new Intent(detail, ActivityRecorder.class);
						intent.putExtra("type", 2);
						// Request code 5 lets the detail screen match the recorder's result; the
						// extra type is passed as 2.
						detail.startActivityForResult(intent, 5);
					} else if (total == 2) {
						AppUtils.showToast(SolraLixTigerApp.getInstance(), "你参加过了这个活动并正在审核中！", Toast.LENGTH_SHORT);
					} else if (total == 3) {
						AppUtils.showToast(SolraLixTigerApp.getInstance(), "你已经参加过了这个活动！", Toast.LENGTH_SHORT);
					} else {
						AppUtils.showToast(SolraLixTigerApp.getInstance(), "你不能参加此活动！", Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}

}
