/*
 * Hosts one of two sound-event fragments for the AttendActivity in the intent and queues recorded
 * sounds for upload. The title's right text and the toolbar toggle go through
 * LoginGate.openLoginOrRun with the value 27, and the right text hands off to
 * OneSoundActivityRecordButtonListener. A result with request code 5 is handled in
 * onActivityResult, which stores the upload through LocalDbManager and starts FileUploadService.
 */
package com.solralix.tiger;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.AttendActivity;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.fragments.SoundActivityFragment;
import com.solralix.tiger.fragments.SoundActivityFragmentNew1;
import com.solralix.tiger.upload.FileUploadService;
import com.solralix.ui.view.TopBar;

public class OneSoundActivityDetail extends FragmentActivity implements
		OnClickListener {
	AttendActivity activity;
	private TopBar titleBar;
	Fragment fragment;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 5 with RESULT_OK returns the recorded audio Uri and a comment in the
		// "context" extra.
		if (requestCode == 5) {
			if (resultCode == RESULT_OK) {

				// A missing result Uri ends the handling without storing anything.
				if (data == null || data.getData() == null) {
					return;
				}
				Uri uri = data.getData();
				String comment = data.getStringExtra("context");

				ContentUris.parseId(uri);

				// Nothing is stored when the event is null. Order matters: insertZipai returns the
				// row id that saveFile links the sound file to, and the service starts only after
				// both rows exist.
				if (activity != null) {
					UploadZipai zipai = new UploadZipai();
					zipai.setType(7);
					zipai.aid = String.valueOf(activity.getAid());
					zipai.describe = comment;
					int datId = LocalDbManager.getInstance().insertZipai(zipai);
					XFile p = new XFile(uri, XFile.FILETYPE_SOUND);
					LocalDbManager.getInstance().saveFile(p, datId);
					Intent startPost = new Intent(OneSoundActivityDetail.this,
							FileUploadService.class);
					OneSoundActivityDetail.this.startService(startPost);
				}
			}
		}
	}

	public final AttendActivity getActivity() {
		return activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.right:
			LoginGate.openLoginOrRun(OneSoundActivityDetail.this,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only SoundActivityFragment exposes the toolbar, so with
							// SoundActivityFragmentNew1 the toggle does nothing.
							if (fragment instanceof SoundActivityFragment) {
								((SoundActivityFragment) fragment).toolBar
										.hideOrShow();
							}
						}
					}, 27);
			break;

		case R.id.title_right:
			LoginGate.openLoginOrRun(OneSoundActivityDetail.this,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							new OneSoundActivityRecordButtonListener(OneSoundActivityDetail.this).onClick(v);
						}
					}, 27);
			break;

		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			activity = (AttendActivity) intent.getSerializableExtra("activity");
		}
		setContentView(R.layout.activity_one_activity_detail_layout);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("活动详情");
		titleBar.getRightText().setText("参加");
		titleBar.getRightText().setOnClickListener(this);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// activity is dereferenced here, so the intent must carry the activity extra. A
		// getIsDaBiao() value of 1 selects SoundActivityFragmentNew1, and any other value selects
		// SoundActivityFragment.
		if (activity.getIsDaBiao() == 1) {
			fragment = new SoundActivityFragmentNew1();
		} else {
			fragment = new SoundActivityFragment();
		}
		// replace, unlike add, removes any fragment already in the container, so a recreated
		// screen holds only the new one.
		transaction.replace(R.id.content, fragment);
		transaction.commitAllowingStateLoss();
	}
}
