/*
 * Runs a drag-to-grab game screen. onCreate registers a local broadcast receiver, builds the views
 * and looping animations, and requests the first page of users. After the first layout pass,
 * setCoordinate lays out a 4x4 grid of target slots. Releasing the dragged start control over a
 * visible slot posts a choose request; on status 200 a background thread polls the result endpoint
 * until it reports end code 1 or 2, then hands the response to a main-thread Handler that shows
 * the outcome. The polling thread and the UI share isSuccess, isFirst and the static SLEEP_TIME,
 * and onDestroy interrupts that thread.
 */
package com.solralix.tiger.qiangqin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.ScreenSize;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MainChargeActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.qiangqin.particle.FlakeView;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Toaster;
import com.solralix.ui.view.TopBar;
import com.solralix.widget.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONObject;

public class QiangQinMainActivity extends RootActivity implements View.OnClickListener, View.OnTouchListener{

    private TopBar bar;
    private RelativeLayout qiangqinLayout;
    private ImageView people, heart1, heart2, heart3, pao1;
    private ImageView move, start;
    private ImageView qiqiu;
    private ImageView qiangqin_iv;
    
    private MyGridView gridView;
	/**
	 * Set on each touch down and up and cleared on the first move; nothing in this class branches
	 * on it.
	 */
	private boolean isMove = true;
	private int lastX;
	private int lastY;
	/**
	 * Bounds of the dragged view captured on ACTION_DOWN, so ACTION_UP can put it back where it
	 * started.
	 */
	private int startL;
	private int startB;
	private int startR;
	private int startT;
	
	/**
	 * Holds the 16 grid slots built by setCoordinate; the grid adapter is given this same list.
	 */
	private ArrayList<BrideTheft> tempPostionList;

	public static final String ACTION_QIANGQIN_VIEW_FANS = "com.obvinor.qiangqin.viewfans";
	
	/**
	 * Static, so the 3000 ms value set by the polling loop carries over to later rounds and to
	 * later instances of this activity.
	 */
	static int SLEEP_TIME = 5000;
	
	LinkedList<BrideTheft> linkedList;
	private Thread thread;


	int index = 0;
	boolean hasMeasured = true;
	
	LinearLayout container;
    FlakeView flakeView;
    ImageView paoLeft, paoRight;
    private ImageView recordImageView;
    
    String alert = "皇帝vip才能查看抢亲记录，是否成为皇帝vip"; 
    BrideTheftAdapter theftAdapter;
    BeikeDialog loadingDialog, lunxunDialog;
    RelativeLayout startLayout;
    LinearLayout failLayout;
    private TextView recordNum;
    private int msg;

	
	/**
	 * On the refresh action it hides both the success and failure overlays and stops the particle
	 * view, returning the screen to its idle state.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.beibei.reciver.refresh_qqin")){
				container.setVisibility(View.GONE);
				failLayout.setVisibility(View.GONE);
				flakeView.pause();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiangqin_main_activity);
		registerIntentReceivers();
    	// Read before initView because the unread badge there is drawn from this count.
    	msg = getIntent().getIntExtra("msg", 0);
		initBar();
		initView();
		qiqiuAnim();
		qiangTask(index);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).unregisterReceiver(receiver);
        flakeView.pause();
        // downTimer was built with 24 hours (1000 * 60 * 60 * 24 = 86,400,000 ms) and a 1 s tick;
        // it is cancelled here along with the particles.
        downTimer.cancel();
        if(thread != null && !thread.isInterrupted()){
        	// Interrupting ends the polling loop, which returns when its sleep throws
        	// InterruptedException.
        	thread.interrupt();
        }
	}
	
	/**
	 * True between onResume and onStop; the result handler checks it so the result dialog is not
	 * shown while the screen is hidden.
	 */
	boolean isActive;

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isActive = false;
	}
	
	private void registerIntentReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beibei.reciver.refresh_qqin");
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(receiver, filter);
	}

	private void initBar() {
		bar = new TopBar(this);
		bar.getBackLayout().setVisibility(View.VISIBLE);
		bar.getRightText().setVisibility(View.GONE);
		bar.getTitleText().setText("抢亲游戏");
    	// The bar starts hidden; onClick's default branch toggles it when the game area is tapped.
    	bar.getBarLayout().setVisibility(View.GONE);
	}

	private void initView() {
		qiangqinLayout = (RelativeLayout) findViewById(R.id.qiangqinLayout);
		qiangqinLayout.setOnClickListener(this);
		
		failLayout = (LinearLayout) findViewById(R.id.failContainer);
        container = (LinearLayout) findViewById(R.id.container);
        flakeView = new FlakeView(this);
        container.addView(flakeView);
        // The particle view is added but paused at once; it is resumed only when a round succeeds.
        flakeView.pause();
		
		people = (ImageView) findViewById(R.id.people);
		people.setBackgroundResource(R.drawable.qiangqin_people_move);
		((AnimationDrawable) people.getBackground()).start();;
		heart1 = (ImageView) findViewById(R.id.heart_1);
		heart2 = (ImageView) findViewById(R.id.heart_2);
		heart3 = (ImageView) findViewById(R.id.heart_3);
		pao1 = (ImageView) findViewById(R.id.pao_1);
		paoLeft = (ImageView) findViewById(R.id.paoLeft);
		paoRight = (ImageView) findViewById(R.id.paoRight);
		tempPostionList = new ArrayList<BrideTheft>(16);
		linkedList = new LinkedList<BrideTheft>();
		loadingDialog = DialogUtils.createMessagePopup(this, "加载中...");
		startLayout = (RelativeLayout) findViewById(R.id.startLayout);
		startLayout.setOnTouchListener(this);
		start = (ImageView) findViewById(R.id.start);
		start.setBackgroundResource(R.drawable.qiangqin_start);
		((AnimationDrawable) start.getBackground()).start();
		move = (ImageView) findViewById(R.id.move);
		qiangqin_iv = (ImageView) findViewById(R.id.qiangqin_iv);
		
		gridView = (MyGridView) findViewById(R.id.gridView);
		theftAdapter = new BrideTheftAdapter(this, tempPostionList);
		gridView.setAdapter(theftAdapter);
		
		qiqiu = (ImageView) findViewById(R.id.qiqiu);
		
		recordNum = (TextView) findViewById(R.id.recordNum);
		// Counts above 9 switch the badge to the wider background; zero or a negative count hides
		// it.
		if(msg > 0){
			if(msg > 9){
				recordNum.setBackgroundResource(R.drawable.one_page_home_icon_unread_more);
			}
			recordNum.setVisibility(View.VISIBLE);
			recordNum.setText(String.valueOf(msg));
		}else{
			recordNum.setVisibility(View.GONE);
		}
		recordImageView=(ImageView) findViewById(R.id.btn_record);
		recordImageView.setOnClickListener(this);
		
		// startLayout's height is only known once layout has run, so the grid is computed on the
		// first pre-draw; the hasMeasured flag keeps later pre-draws from adding a second set of
		// slots, and returning true lets the frame draw.
		startLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				if(hasMeasured){
					setCoordinate();
					hasMeasured = false;
				}
				return true;
			}
		});
	}
	
	final void setCoordinate(){
		heartAnim(heart1, 4500, 85, 15);
		heartAnim(heart2, 4500, 85 , 15);
		heartAnim(heart3, 4500, 85, 15);
		heartAnim(pao1, 4500, 135, 15);
		
		paoAnim();
		
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		
		// Cell size is the screen width minus 14 dp of margin on each side, split into four. If
		// dpToPx(28) is 84 on a 1080 px wide screen, each cell is (1080 - 84) / 4 = 249 px.
		int offsetSize = (ScreenSize.screenWidth - AppUtils.dpToPx(28))/4;
		
		// Top of the square grid: the screen height minus the grid's height (one width less
		// margins), the start bar, 55 dp and the status bar.
		int topY = ScreenSize.screenHeight - (ScreenSize.screenWidth - AppUtils.dpToPx(28)) - 
				startLayout.getHeight() - AppUtils.dpToPx(55) - statusBarHeight;
		
		for(int y = 0; y < 4; y ++){
			// Each slot stores the centre of its cell. With cells of 249 px and dpToPx(14) = 42,
			// column 0 is centred at x = 42 + 0 + 124 = 166, and the hit radius offset is 124.
			int offsetY = topY + y * offsetSize + offsetSize/2;
			for(int x = 0; x < 4; x ++){
				int offsetX = AppUtils.dpToPx(14) + x * offsetSize + offsetSize/2;
				// Ids run row by row from 0 to 15; for example, row 1, column 2 gets 6.
				BrideTheft brideTheft = new BrideTheft(y * 4 + x);
				brideTheft.startX = offsetX;
				brideTheft.startY = offsetY;
				brideTheft.offset = offsetSize/2;
				tempPostionList.add(brideTheft);
			}
		}
	}
	
	private void heartAnim(ImageView imageView, int time, int moveD, int moveU){
		ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f, 1f);
		alphaAnimator.setDuration(time);
		alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
		alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
		alphaAnimator.start();
		
		// Each pass moves 15 px down, then 85 px up, then back to rest. With REVERSE repeat, every
		// second 4500 ms pass plays that path backwards, forever.
		ValueAnimator translationAnimator = ObjectAnimator.ofFloat(imageView, "translationY", 0f, moveU, -moveD, 0f);
		translationAnimator.setDuration(time);
		translationAnimator.setRepeatMode(ValueAnimator.REVERSE);
		translationAnimator.setRepeatCount(ValueAnimator.INFINITE);
		translationAnimator.start();
	}

	private void paoAnim(){
    	Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    	Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    	// the two fades start each other in turn
    	fadeOutAnimation.setAnimationListener(new PaoFadeInStarter(this, fadeInAnimation));
    	fadeInAnimation.setAnimationListener(new PaoFadeOutStarter(this, fadeOutAnimation));
		
		// The same two Animation instances drive both bubble views.
		paoLeft.startAnimation(fadeInAnimation);
		paoRight.startAnimation(fadeInAnimation);
	}
	
	/**
	 * Pages through users ten at a time from the given offset. Only the first page (start 0) shows
	 * the loading dialog; QiangQinUsersHandler receives the response.
	 */
	final void qiangTask(final int start){
    	RequestParams params=new RequestParams();
    	params.put("uid", String.valueOf(muid));
    	params.put("start", String.valueOf(start));
    	params.put("size", "10");
    	if(start == 0){
	    	loadingDialog.show();
    	}
    	ApiClient.getWithParams(ApiUrls.QQIN_GET_USERS, params, new QiangQinUsersHandler(this, start));
    }
	
	private void qiqiuAnim(){
		qiqiu.setBackgroundResource(R.drawable.qiangqin_qiu);
		((AnimationDrawable) qiqiu.getBackground()).start();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			qiangqin_iv.setImageResource(R.drawable.qiangqin_start_0_pressed);
			move.setVisibility(View.VISIBLE);
			event.getDownTime();
			isMove = true;
			startL = v.getLeft();
			startB = v.getBottom();
			startR = v.getRight();
			startT = v.getTop();
			break;
		case MotionEvent.ACTION_UP:
			qiangqin_iv.setImageResource(R.drawable.qiangqin_start_0_normal);
			move.setVisibility(View.INVISIBLE);
			isMove = true;
			// The release point is the centre of the dragged view in screen coordinates.
			int[] locations = new int[2];
			v.getLocationOnScreen(locations);
			lastX = locations[0] + v.getWidth()/2;
			lastY = locations[1] + v.getHeight()/2;
			BrideTheft selecteBride = null;
			ArrayList<BrideTheft> tempList = new ArrayList<BrideTheft>();
			// Only slots with isShow set are candidates; each gets its distance to the release
			// point before sorting.
			for(BrideTheft bride : theftAdapter.getObjects()){
				if(bride.isShow){
					bride.distance = bride.getDistance(lastX, lastY);
					tempList.add(bride);
				}
			}

			BrideTheftComparable comparable = new BrideTheftComparable();
			Collections.sort(tempList, comparable);
			if(tempList.size() > 0){
				selecteBride = tempList.get(0);
				// A hit needs the nearest slot's centre within half a cell. With offset 124, a
				// distance of 100 selects the slot and 130 does nothing.
				if(selecteBride.offset > selecteBride.distance){
					this.startLayout.setVisibility(View.INVISIBLE);
					theftAdapter.setSelecting(true);
					selecteBride.isSelect = true;
					theftAdapter.setSelectGod();
					selecteBride.end = System.currentTimeMillis();
					// The request is built from a copy holding the identifying fields and timing,
					// not from the object in the adapter list.
					BrideTheft bride = new BrideTheft();
					bride.begin = selecteBride.begin;
					bride.end = selecteBride.end;
					bride.uid = selecteBride.uid;
					bride.face = selecteBride.face;
					bride.tid = selecteBride.tid;
					bride.gender = selecteBride.gender;
					bride.nick = selecteBride.nick;
					bride.vip = selecteBride.vip;
					doQiangQinAction(bride);
				}
			}
			// Whether or not a slot was hit, the dragged view snaps back to the bounds saved on
			// touch down.
			v.layout(startL, startT, startR, startB);
			break;
		case MotionEvent.ACTION_MOVE:
			if(event.getEventTime() > 1500){
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				int rawX = (int) event.getRawX();
				// The raw Y is shifted up by the status bar height, and the view is then laid out
				// centred on the finger.
				int rawY = (int) (event.getRawY() - statusBarHeight);
				if(isMove){
					isMove = false;
				}
				v.layout(rawX - v.getWidth()/2, rawY - v.getHeight()/2,
						rawX + v.getWidth()/2, rawY + v.getHeight()/2);
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the MOVE and UP events for this gesture coming to this
		// listener.
		return true;
	}
	
	CountDownTimer downTimer = new QiangQinTickTimer(this, 1000l * 60 * 60 * 24, 1000l);
	
	/**
	 * Saves the chosen slot in first for resultHandler, shows the waiting dialog, and starts the
	 * polling thread. doQiangQinAction resets isSuccess to false first; otherwise the loop would
	 * exit without polling.
	 */
	public void getResult(final BrideTheft bride){
		this.first = bride;
		if(lunxunDialog == null){
			lunxunDialog = DialogUtils.createMessagePopup(this, "正在计算抢亲结果中，请耐心等待");
		}
		lunxunDialog.show();
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// poll the result until the server reports the round as finished
				while(isSuccess == false){
					RequestParams params=new RequestParams();
					params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
					params.put("tid", "" + bride.tid);
					params.put("times", bride.getQiangQinTimes());
					params.put("touid", "" + bride.uid);
					String result = ApiClient2.loadStringCached(AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.QQIN_GET_RESULT, params), true, false);
					if(ApiClient.isJsonOrArray(result)){
						final BeibeiBase userLists=BrideTheftList.getUserLists(result.toString());
						// Any other end value, or a response that does not parse, means the round
						// is still running, so the loop sleeps and asks again.
						if(userLists != null && userLists.attachment != null && (((BrideTheftList)userLists.attachment).end == 1 || ((BrideTheftList)userLists.attachment).end == 2)){
							// Set before posting so the loop stops after its current sleep.
							isSuccess = true;
							Message message = resultHandler.obtainMessage();
							message.obj = result;
							resultHandler.sendMessage(message);
						}
					}
						// isFirst is never set back to true, so only this instance's first sleep
						// uses the initial 5000 ms; every later wait, including later rounds, is
						// 3000 ms.
						if(!isFirst){
							SLEEP_TIME = 3000;
						}
						isFirst = false;
						try {
							Thread.sleep(SLEEP_TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
				}
			}

		});
		thread.start();
	}
	
	boolean isSuccess = false;
	
	BrideTheft first;
	/**
	 * Created on the UI thread, so it runs on the main looper and can touch views; the polling
	 * thread passes the raw response string in msg.obj.
	 */
	Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			lunxunDialog.dismiss();
			BeibeiBase userLists=BrideTheftList.getUserLists(((String)msg.obj).toString());
			if(userLists!=null){
				if(userLists.attachment!=null){
					// Leaves selection mode before choosing among end code 2, success and failure.
					theftAdapter.setSelecting(false);
					for(BrideTheft bride : theftAdapter.getObjects()){
						bride.isSelect = false;
					}
					// End code 2 means the target is gone: the start control comes back, the
					// server message or a fallback is shown, and no result dialog appears.
					if(((BrideTheftList)userLists.attachment).end == 2){
						startLayout.setVisibility(View.VISIBLE);
						AppUtils.showToast(QiangQinMainActivity.this, userLists.message == null ?"TA已消失在人海中,再试一下吧~": userLists.message, Toast.LENGTH_SHORT);
						return;
					}
					BrideTheftList list=((BrideTheftList)userLists.attachment);
					// succ 1 shows the particle overlay and resumes the flakes; any other value
					// shows the failure layout.
					if(1 == list.succ){
						container.setVisibility(View.VISIBLE);
						failLayout.setVisibility(View.GONE);
						paoLeft.setImageResource(R.drawable.qiangqin_pao_1);
						flakeView.resume();
					}else{
						paoLeft.setImageResource(R.drawable.qiangqin_pao_3);
						container.setVisibility(View.GONE);
						failLayout.setVisibility(View.VISIBLE);
					}
					final QiangQinResultDialog resultDialog=new QiangQinResultDialog(QiangQinMainActivity.this, first, list.succ,  ((BrideTheftList)userLists.attachment).ranks, ((BrideTheftList)userLists.attachment).desc, first.getQiangQinTimes(), list.info);
					resultDialog.setUsedTime(first.getQiangQinTimes());
					if(!resultDialog.isShowing() && isActive){
						resultDialog.show();
					}
				}else{
					AppUtils.showToast(QiangQinMainActivity.this, userLists.message == null ?"抢亲失败,请重试~~~": userLists.message, Toast.LENGTH_SHORT);
				}
			}
			// Reached on every path except the early return, including a response that does not
			// parse, so the player can always start again.
			startLayout.setVisibility(View.VISIBLE);
		};
	};
	
	boolean isFirst = true;
	
	/** Undoes selection mode and brings the start button back, so another attempt can be made. */
	private void endSelecting() {
		startLayout.setVisibility(View.VISIBLE);
		theftAdapter.setSelecting(false);
		for(BrideTheft bride : theftAdapter.getObjects()){
			bride.isSelect = false;
		}
	}

	/**
	 * Posts the chosen target with the same fields the polling loop sends. A 200 status starts
	 * polling, and any other status or a network failure runs endSelecting.
	 */
	private void doQiangQinAction(final BrideTheft bride) {
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("tid", "" + bride.tid);
		params.put("times", bride.getQiangQinTimes());
		params.put("touid", "" + bride.uid);
		ApiClient.post(ApiUrls.QQIN_CHOOSE, params, new JsonHttpResponseHandler(){
			// Shadows the activity's loadingDialog; it is created lazily in onStart and is
			// dismissed by every callback.
			private BeikeDialog loadingDialog;
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				loadingDialog.dismiss();
				endSelecting();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				loadingDialog.dismiss();
				endSelecting();
				Toaster.getInstance(QiangQinMainActivity.this).showNetWorkIsDisconnectToast();
			}

			@Override
			public void onStart() {
				super.onStart();
				if(loadingDialog == null){
					loadingDialog = DialogUtils.createMessagePopup(QiangQinMainActivity.this, "计算结果中...");
				}
				// Not cancelable, so the dialog stays up until the request finishes.
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadingDialog.dismiss();
				if(response.optInt("status") == 200){
					isSuccess = false;
					getResult(bride);
				}else{
					endSelecting();
					String message = response.optString("message");
					AppUtils.showToast(QiangQinMainActivity.this, message == null ? "抢亲失败，请重试!" : message, Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_record:
			// Only VIP type 15 may open the records. Doing so hides the unread badge and
			// broadcasts ACTION_QIANGQIN_VIEW_FANS before starting the record screen.
			if (SolraLixTigerApp.getInstance().adminInfo.getVipType()==15) {
				recordNum.setVisibility(View.GONE);
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_QIANGQIN_VIEW_FANS));
				startActivity(new Intent(QiangQinMainActivity.this, QiangQinRecordActivity.class));
			}else {
				// Other users get a yes/no prompt; "yes" opens the charge screen and "no" does
				// nothing further.
				DialogUtils.createTwoButtonDialog(this, "友情提示", alert, "是", "否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(QiangQinMainActivity.this, MainChargeActivity.class));
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
			
			break;
		default:
			// Reached from the game area, the only other view using this listener; it shows or
			// hides the top bar.
			if(bar.getBarLayout().isShown()){
				bar.getBarLayout().setVisibility(View.GONE);
			}else{
				bar.getBarLayout().setVisibility(View.VISIBLE);
			}
			break;
		}
		
	}
}
