/*
 * Shows an event's head view inside a scroll view with two actions. The left button sends the
 * event to ForwardActivity straight away. The right button runs through LoginGate.openLoginOrRun
 * and then opens WebViewActivity with the event's link, id, icon and collected flag. The event
 * comes from the intent's activity extra and is passed whole to LiveHeadView.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solralix.tiger.entity.AttendActivity;
import com.solralix.ui.view.LiveHeadView;
import com.solralix.ui.view.RelativeTitleBar;

public class OneSnsActivityDetail extends RootActivity{

	AttendActivity activity;
	private LiveHeadView activityBar;
	private RelativeLayout titleLayout;
	private RelativeTitleBar titleBar;
	private ScrollView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// activity stays null when there is no intent, and the head view and button handlers
			// receive it as it is.
			activity = (AttendActivity) intent.getSerializableExtra("activity");
		}
		setContentView(R.layout.activity_one_sns_detail_layout);
		scrollView=(ScrollView) findViewById(R.id.content);
		activityBar=new LiveHeadView(OneSnsActivityDetail.this, activity);
		// A ScrollView accepts only one direct child, so the layout's content view must start out
		// empty.
		scrollView.addView(activityBar.getHeadView());
		
		activityBar.getLeftButton().setText("转发微博");
		activityBar.getRightButton().setText("查看详情");
		activityBar.getLeftButton().setBackgroundResource(R.drawable.mygod_title_sns_left_btn);
		activityBar.getRightButton().setBackgroundResource(R.drawable.mygod_title_sns_right_btn);

		activityBar.getLeftButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OneSnsActivityDetail.this, ForwardActivity.class);
				intent.putExtra("activity", activity);
				OneSnsActivityDetail.this.startActivity(intent);
			}
		});
		activityBar.getRightButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				LoginGate.openLoginOrRun(OneSnsActivityDetail.this, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The event's fields are read when the login gate runs this action, not
						// when the listener is created.
						String url=activity.getWeb();
						Intent intent=new Intent(OneSnsActivityDetail.this, WebViewActivity.class);
						intent.putExtra("link", url);
						intent.putExtra("aid", activity.getAid());
						intent.putExtra("iconurl", activity.getIcon());
						intent.putExtra("iscollect", activity.isCollected());
						OneSnsActivityDetail.this.startActivity(intent);
					}
				}, Constants.REQUESTTYPE_SHOWWEB);
				

			}
		});
		// The title bar is set up last, and its right button is hidden, leaving only the back
		// button.
		titleLayout=(RelativeLayout) findViewById(R.id.title_layout);
		titleBar=new RelativeTitleBar(this, titleLayout);
		titleBar.getLeftButton().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText("活动");
		titleBar.getRightButton().setVisibility(View.GONE);
	}
}
