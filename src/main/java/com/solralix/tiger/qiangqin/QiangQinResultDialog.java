/*
 * Builds the round-result dialog from values the caller passes in. The title reads 抢亲成功 when succ
 * is 1 and 抢亲失败 otherwise, and a null desc or info becomes empty text. When ranks is given, its
 * size goes on a new line after info. Either button closes the dialog.
 */
package com.solralix.tiger.qiangqin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solralix.tiger.OtherProfileActivity;
import com.solralix.tiger.R;

import java.util.ArrayList;

/**
 * Outcome of one snatch round: success or failure with the server's text, the time spent and how
 * many rivals took part; closing it asks the main screen to reset its effects.
 */
public class QiangQinResultDialog extends Dialog implements View.OnClickListener {
	private final Activity activity;
	private final BrideTheft bride;
	private final TextView timeText;

	public QiangQinResultDialog(Activity activity, BrideTheft bride, int succ, ArrayList<BrideTheft> ranks,
			String desc, String times, String info) {
		super(activity, R.style.dialog_beike_theme);
		this.activity = activity;
		this.bride = bride;
		setContentView(R.layout.dialog_qiangqin);
		((TextView) findViewById(R.id.title)).setText(succ == 1 ? "抢亲成功" : "抢亲失败");
		((TextView) findViewById(R.id.desc)).setText(desc == null ? "" : desc);
		((TextView) findViewById(R.id.content)).setText((info == null ? "" : info)
				+ (ranks == null ? "" : "\n" + ranks.size()));
		// Kept in a field so setUsedTime can replace the time text after the dialog is built.
		timeText = (TextView) findViewById(R.id.timeText);
		Button profile = (Button) findViewById(R.id.okButton);
		profile.setBackgroundResource(R.drawable.btn_qiangqin_check_profile);
		profile.setOnClickListener(this);
		Button again = (Button) findViewById(R.id.noButton);
		// Any succ other than 1, such as 0 or -1, gets the failure button image.
		again.setBackgroundResource(succ == 1 ? R.drawable.btn_qiangqin_success_continue : R.drawable.btn_qiangqin_failure_continue);
		again.setOnClickListener(this);
		// Called only after timeText is assigned above; called any earlier, it would hit a null
		// field.
		setUsedTime(times);
	}

	public void setUsedTime(String times) {
		timeText.setText(times);
	}

	@Override
	public void onClick(View v) {
		// Only okButton with a non-null bride opens that bride's profile; every other click just
		// closes the dialog.
		if (v.getId() == R.id.okButton && bride != null) {
			OtherProfileActivity.start(activity, bride.uid);
		}
		dismiss();
		// Sent after dismiss for both buttons, so a local receiver of
		// com.beibei.reciver.refresh_qqin hears about every close.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.beibei.reciver.refresh_qqin"));
	}
}
