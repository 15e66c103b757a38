/*
 * Shows the first-run guide: a background image stretched to the screen, a pager of guide
 * fragments with a dot indicator, and buttons that open login or mail registration. A local
 * broadcast receiver for a finish action is registered in onCreate and unregistered in onDestroy.
 * Registration and removal use different contexts, but LocalBroadcastManager resolves both to the
 * same application-wide instance.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.common.util.ScreenSize;
import com.solralix.tiger.adapter.GuidePageFragmentAdapter;
import com.solralix.widget.CirclePageIndicator;

public class GuidePageActivity extends RootActivity implements View.OnClickListener{
	private ViewPager guidePager;
	private CirclePageIndicator pageIndicator;
	private GuidePageFragmentAdapter pageAdapter;
	private Button loginButton, registerButton;
	/**
	 * Receives this activity so it can act on it when the finish broadcast arrives.
	 */
	private BroadcastReceiver finishReceiver = new FinishGuideReceiver(this);
	private ImageView guideImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		// Lets other screens close the guide by sending this action through LocalBroadcastManager.
		intentFilter.addAction("com.solralix.tiger.action.finish.guide.activity");
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(finishReceiver, intentFilter);
		setContentView(R.layout.activity_guide_page);
		guideImage = (ImageView) findViewById(R.id.guidePage);
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.guide_page_bg);
		int w = ScreenSize.screenWidth;
		int h = ScreenSize.screenHeight;
        int width = bm.getWidth();
        int height = bm.getHeight();

        // Width and height are scaled separately, so the image fills the screen without keeping
        // its aspect ratio; a 360x640 bitmap on a 720x1280 screen gets 2.0 on both axes.
        float scaleWidth = ((float)w / width);
        float scaleHeight = ((float)h / height);


        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Builds a new scaled bitmap with filtering on; the decoded original is then only
        // referenced by the old local value.
        bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        guideImage.setImageBitmap(bm);
		guidePager = (ViewPager) findViewById(R.id.guidePager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageAdapter = new GuidePageFragmentAdapter(getSupportFragmentManager());
		guidePager.setAdapter(pageAdapter);
		pageIndicator.setViewPager(guidePager);
		loginButton = (Button) findViewById(R.id.loginClick);
		registerButton = (Button) findViewById(R.id.regiestClick);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}



	@Override
	public void onClick(View v) {
		// Only the two buttons are wired to this listener; any other id is ignored.
		switch (v.getId()) {
		case R.id.loginClick:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.regiestClick:
			Intent regiseterIntent = new Intent(this, MailRegActivity.class);
			startActivity(regiseterIntent);
			break;
		default:
			break;
		}
	}
}
