/*
 * Hosts a PicActivityFragment for the AttendActivity passed in the intent, under a title bar whose
 * right text joins the event. The join action and the toolbar toggle both run through
 * LoginGate.openLoginOrRun with the value 28, which receives the work as a click listener. The
 * left button closes the screen.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.solralix.tiger.entity.AttendActivity;
import com.solralix.tiger.fragments.PicActivityFragment;
import com.solralix.ui.view.TopBar;

public class OnePicActivityDetail extends FragmentActivity implements
		OnClickListener {
	AttendActivity activity;
	private TopBar titleBar;
	PicActivityFragment fragment;

	/**
	 * Gives callers the event from the intent; it is null when the intent had no such extra.
	 */
	public final AttendActivity getActivity() {
		return activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			LoginGate.openLoginOrRun(OnePicActivityDetail.this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.toolBar.hideOrShow();
				}
			}, 28);
			break;

		case R.id.title_right:
			LoginGate.openLoginOrRun(OnePicActivityDetail.this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					new OnePicJoinClickListener(OnePicActivityDetail.this).onClick(v);
				}
			}, 28);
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
		// Reusing a fragment already in the container, as after recreation, avoids adding a second
		// copy.
		fragment = (PicActivityFragment) getSupportFragmentManager()
				.findFragmentById(R.id.content);
		if (fragment == null) {
			fragment = new PicActivityFragment();
			transaction.add(R.id.content, fragment);
		}
		// commitAllowingStateLoss lets the commit go ahead even if the activity's state was
		// already saved.
		transaction.commitAllowingStateLoss();
	}
}
