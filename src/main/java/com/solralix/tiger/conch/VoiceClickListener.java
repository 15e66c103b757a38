/*
 * Plays the post's first sound clip through the dialog's VoicePlayer when the voice row is tapped.
 * With no clips, a toast on the application context reports the failure; before the post and its
 * other block exist, the tap does nothing.
 */
package com.solralix.tiger.conch;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.AppUtils;

final class VoiceClickListener implements View.OnClickListener {
	final BeikeTrendDialog dialog;
	
	VoiceClickListener(BeikeTrendDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (dialog.trends != null && dialog.trends.other != null) {
			if(dialog.trends.other.sound != null && dialog.trends.other.sound.size() > 0){
				dialog.voicePlayer.play(dialog.trends.other.sound.get(0));
			}else {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "声音获取失败！", Toast.LENGTH_SHORT);
			}
		}
	}

}
