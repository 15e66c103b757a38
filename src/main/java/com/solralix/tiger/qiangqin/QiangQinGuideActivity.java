/*
 * Runs a drag tutorial: after each resume, a layout slides toward the main image, replays itself
 * and waits for the user to drag it there. startMoveAnimation plays the slide and, once it ends,
 * turns on touch handling and records main's screen rectangle in mainRect. onTouch moves the
 * layout under the finger and snaps it back on release. When the sign image reaches mainRect, it
 * opens QiangQinMainActivity and finishes. Two handlers schedule the first slide and each later
 * replay, and onPause cancels both.
 */
package com.solralix.tiger.qiangqin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;

public class QiangQinGuideActivity extends Activity implements View.OnTouchListener {

	ImageView main, start, hand;
	Rect mainRect;
	private int lastX;
	private int lastY;
	private RelativeLayout rl;
	RelativeLayout moveableLayout;
	private ImageView qiangQinSign;
	private int[] location2 = new int[2];

	/**
	 * Fires once, one second after each resume, to start the first slide.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			startMoveAnimation();
		}
	};

	boolean isMove = true, isIn = true;

	/**
	 * Replays the slide five seconds after each run ends, but only while isMove is true, so an
	 * ongoing drag suppresses it.
	 */
	Handler animationDelyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isMove) {
				startMoveAnimation();
			}
		}
	};

	private void setUpViews() {
		main = (ImageView) findViewById(R.id.main);
		moveableLayout = (RelativeLayout) findViewById(R.id.moveable_ll);
		hand = (ImageView) findViewById(R.id.hand);
		rl = (RelativeLayout) findViewById(R.id.rl);
		qiangQinSign = (ImageView) findViewById(R.id.qiangqin_sign_iv);

		start = (ImageView) findViewById(R.id.start);

		// The start image's background is a frame animation, started here and left running.
		start.setBackgroundResource(R.drawable.qiangqin_start);
		AnimationDrawable startAd = (AnimationDrawable) start.getBackground();
		startAd.start();

	}

	int[] location = new int[2];

	/**
	 * Offsets the layout so a start-sized box at its origin ends centered on main; e.g. main at
	 * (100, 400) sized 200x200, layout at (50, 100), start 60x60 gives dx 120 and dy 370.
	 */
	final void startMoveAnimation() {
		main.getLocationOnScreen(location);
		TranslateAnimation ta;
		moveableLayout.getLocationOnScreen(location2);
		ta = new TranslateAnimation(0, location[0] - location2[0]
				+ main.getWidth() / 2 - start.getWidth() / 2, 0, location[1]
				- location2[1] + main.getHeight() / 2 - start.getHeight() / 2);
		ta.setDuration(3000);
		ta.setFillAfter(false);
		// One repeat plays the slide twice before onAnimationEnd; without fill-after the layout is
		// drawn back at its real position.
		ta.setRepeatCount(1);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Touch stays off during the slide and is re-enabled only after mainRect is set,
				// so onTouch never reads it before then.
				moveableLayout.setOnTouchListener(null);

				// Once a touch-down has recorded bounds, the layout is put back there and the hand
				// hint shown again.
				if (startB != 0 && startR != 0 && startT != 0 && startB != 0) {
					moveableLayout.layout(startL, startT, startR, startB);
					hand.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveableLayout.setOnTouchListener(QiangQinGuideActivity.this);
				mainRect = new Rect(location[0], location[1], location[0]
						+ main.getWidth(), location[1] + main.getHeight());
				animationDelyHandler.sendEmptyMessageDelayed(1, 5000);
			}
		});
		moveableLayout.startAnimation(ta);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiangqin_guide);
		setUpViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the slide and both pending messages so nothing restarts while paused; onResume
		// schedules a fresh run.
		moveableLayout.clearAnimation();
		handler.removeCallbacksAndMessages(null);
		animationDelyHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Layout bounds captured on touch-down, used to snap back on release and reset before replays.
	 */
	int startL, startR, startT, startB;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hand.setVisibility(View.GONE);
			main.getLocationOnScreen(location);
			long downTime = event.getDownTime();
			isMove = true;
			startL = v.getLeft();
			startB = v.getBottom();
			startR = v.getRight();
			startT = v.getTop();

			break;
		case MotionEvent.ACTION_MOVE:
			long mTime = event.getEventTime() - 0;
			if (mTime > 1500) {
				// 下面这两句是为了得到电池条的高度
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeigh = frame.top;
				int x1 = (int) event.getRawX();
				int y1 = (int) (event.getRawY() - statusBarHeigh);
				if (isMove) {
					// Clearing isMove keeps a pending replay from restarting the slide mid-drag.
					isMove = false;
				}

				// Centers the view on the finger; e.g. point (300, 500) and a 80x80 view give
				// bounds (260, 460, 340, 540).
				int left = x1 - v.getWidth() / 2;
				int top = y1 - v.getHeight() / 2;
				int right = x1 + v.getWidth() / 2;
				int bottom = y1 + v.getHeight() / 2;

				v.layout(left, top, right, bottom);

				int[] sLoction = new int[2];
				qiangQinSign.getLocationOnScreen(sLoction);
				// Success means the sign's top-left corner is inside main's rectangle; isIn stops
				// later move events from launching the next screen again.
				if (mainRect.contains(sLoction[0], sLoction[1]) && isIn) {
					AppUtils.showToast(this, "你真棒，快来开始抢亲吧~!", Toast.LENGTH_SHORT);
					Intent intent = new Intent(this, QiangQinMainActivity.class);
					// Forwards the incoming int extra "msg", defaulting to 0.
					intent.putExtra("msg", getIntent().getIntExtra("msg", 0));
					startActivity(intent);
					finish();
					isIn = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isMove = true;
			int[] s = new int[2];

			v.getLocationOnScreen(s);
			lastX = s[0] + v.getWidth() / 2;
			lastY = s[1] + v.getHeight() / 2;

			// Release always restores the touch-down bounds.
			v.layout(startL, startT, startR, startB);

			break;
		}
		return true;

	}

}
