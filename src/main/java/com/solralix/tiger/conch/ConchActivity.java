/*
 * Runs an animated beach scene whose middle button fetches a random post from the server and shows
 * it as a found shell. onResume starts looping sun, crab, ship and bubble animations and posts
 * handler message 1; onPause removes that message and cancels the sun animation. The middle button
 * clears clickEnabled, which blocks every click, and then sends the request. handleSearchResult
 * either slides the bottom panel away and passes the response to ShowResultListener, or shows the
 * server message and re-enables clicks. The static helpers take the activity as an argument,
 * letting code outside the class reach its views and state.
 */
package com.solralix.tiger.conch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.ScreenSize;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.NewTrendsActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Toaster;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import org.json.JSONObject;

public class ConchActivity extends RootActivity implements View.OnClickListener{
	private RelativeLayout rootLayout;
	private ImageView treeImage;
	private TopBar titleBar;

	private ImageView leftButton;
	private ImageView midButton;
	private ImageView rightButton;
	private TextView  msgCountText;
	
	ImageView  shipRightImage;;
	ImageView  shipLeftImage;
	private ImageView sunshineImage;
	FrameLayout bottomLayout;
	ImageView  crabImage;
	FrameLayout layer1Layout;
	ImageView  beikeShowImage;
	
	private ImageView bubbleImage;
	private ImageView bubbleLeftImage;
	ImageView bubbleRightImage;
	/**
	 * Most recent dialog from showBeikeDialog; onActivityResult dismisses it when request 103
	 * returns RESULT_OK.
	 */
	BeikeTrendDialog beikeDialog;
	
	/**
	 * Gate for every branch of onClick; cleared just before the random-post request goes out and
	 * set back by enableClick.
	 */
	boolean clickEnabled=true;
	/**
	 * The running sun animator, kept so a restart or onPause can cancel it; null after onPause.
	 */
	private AnimatorSet sunshineAnimSet;
	
	/**
	 * One rise of a bubble. Over 2500ms it scales from full width and zero height to startScale on
	 * both axes. Starting at 2500ms, it then moves from half its height below its place to five
	 * heights above over 2500 * multiple ms. With multiple 2 the rise lasts 5000ms; with 0 its
	 * duration is 0.
	 */
	private static AnimationSet buildBubbleAnimation(
            final long multiple, final float startScale) {
        final AnimationSet set = new AnimationSet(true);
        
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                -5.0f);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(2500 * multiple);
        translateAnimation.setStartOffset(2500);
        
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1,
                startScale,
                0, startScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2500);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);

        return set;
    }
	
	final void startBubbleAnimation(final ImageView bubble, final int scaleOffset, 
            final float startScale) {
        final AnimationSet bubbleAnimSet = new AnimationSet(true);
        
        // Rise durations grow with the multiple: scaleOffset 3 gives 0, 7500 and 15000ms, each
        // starting after the 2500ms growth, all in one set on the same view.
        bubbleAnimSet.addAnimation(buildBubbleAnimation(scaleOffset * 0, startScale));
        bubbleAnimSet.addAnimation(buildBubbleAnimation(scaleOffset * 1, startScale));
        bubbleAnimSet.addAnimation(buildBubbleAnimation(scaleOffset * 2, startScale));
        
        bubble.startAnimation(bubbleAnimSet);
        
        // The listener gets both the view and the set, and is attached after the set has started.
        bubbleAnimSet
                .setAnimationListener(new LoopAnimationListener(
                       //bubble animation loop listenr
                        this, bubble, bubbleAnimSet));
    }

	static void animateBubble(ConchActivity activity, ImageView bubble) {
		// Fixed values: rises of 0, 5000 and 10000ms and a final scale of 1.1.
		activity.startBubbleAnimation(bubble, 2, 1.1f);
	}

	static void showBeikeDialog(ConchActivity activity, JSONObject data) {
		// Stored so onActivityResult can dismiss it; every shell dialog shares the one
		// dismissListener.
		activity.beikeDialog = new BeikeTrendDialog(activity, data);
		activity.beikeDialog.setOnDismissListener(activity.dismissListener);
		activity.beikeDialog.show();
	}
	
	final void startSunshineAnimation() {
        //默认的pivotx是该view中心也就是中部,这样会导致太阳中心不在右上角,所以需要设置一下
        ViewHelper.setPivotX(sunshineImage, sunshineImage.getWidth());
        
        // Alpha goes 1, 0.5, 1 and scaleX 1, 4.5, 1, each over 4500ms and repeating forever in
        // reverse, so the sun pulses wider and dimmer in step.
        final AnimatorSet aSet = new AnimatorSet();
        
        final ValueAnimator alpha = ObjectAnimator.ofFloat(sunshineImage,
                "alpha", 1f, 0.5f, 1f);
        alpha.setDuration(4500);
        alpha.setRepeatMode(ValueAnimator.REVERSE);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        
        final ValueAnimator scale = ObjectAnimator.ofFloat(sunshineImage, "scaleX", 
                1f, 4.5f, 1f);
        scale.setDuration(4500);
        scale.setRepeatMode(ValueAnimator.REVERSE);
        scale.setRepeatCount(ValueAnimator.INFINITE);
    
        aSet.playTogether(alpha, scale);
        // The previous set is cancelled before the new one starts, so repeated onResume calls
        // don't leave two sets animating the same view.
        if (sunshineAnimSet != null) {
            sunshineAnimSet.cancel();
        }
        aSet.start();
        sunshineAnimSet = aSet;
    }

	static void hideBeikePanel(ConchActivity activity, JSONObject data) {
		// Undoes showBeikePanel: it restores the layer background that showBeikePanel cleared and
		// slides the bottom panel down by its own height over 600ms. fillAfter holds the panel
		// there, and ShowResultListener receives the response when the slide ends.
		activity.layer1Layout.setBackgroundResource(R.drawable.beike_layer1);
		final TranslateAnimation beikeHideAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		beikeHideAnim.setDuration(600);
		beikeHideAnim.setFillAfter(true);
		beikeHideAnim.setInterpolator(new DecelerateInterpolator());
		beikeHideAnim.setAnimationListener(new ShowResultListener(activity, data));
		activity.bottomLayout.startAnimation(beikeHideAnim);
	}

	// A found shell hides the panel and plays the result; otherwise the server's message shows
	// and clicks are allowed again.
	static void handleSearchResult(ConchActivity activity, JSONObject response) {
		if (response != null && response.optInt("status") == 200 && response.optJSONObject("attachment") != null) {
			hideBeikePanel(activity, response);
		} else {
			// A null response shows an empty toast; in every failure case clicks are re-enabled so
			// the middle button can be pressed again.
			AppUtils.showToast(activity, response == null ? "" : response.optString("message"));
			enableClick(activity);
		}
	}

	static void applyResult(ConchActivity activity, JSONObject result) {
		showBeikeDialog(activity, result);
	}

	/**
	 * Returns true in every case.
	 */
	static boolean enableClick(ConchActivity activity) {
		activity.clickEnabled = true;
		return true;
	}
	
	public final void showBeikePanel() {
        // The panel slides up from one own height below its place over 600ms, then
        // ConchAnimationEndListener runs. The layer background and the shell image are cleared at
        // once, not when the slide ends.
        bottomLayout.setVisibility(View.VISIBLE);
        final TranslateAnimation beikeShowAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        beikeShowAnim.setDuration(600);
        beikeShowAnim.setFillAfter(true);
        beikeShowAnim.setInterpolator(new DecelerateInterpolator(1.0f));
        beikeShowAnim
                .setAnimationListener(new ConchAnimationEndListener(this));
        bottomLayout.startAnimation(beikeShowAnim);
        
        layer1Layout.setBackgroundResource(0);
        beikeShowImage.setVisibility(View.GONE);
    }
	
	public final void fadeInView(final ImageView view, final JSONObject data) {
        // A 1500ms fade from transparent; ResultAnimationListener gets the data when it ends.
        final AnimationSet set = new AnimationSet(true);
        final AlphaAnimation fadeInAnim = new AlphaAnimation(0f, 1f);
        fadeInAnim.setDuration(1500);
        
        set.addAnimation(fadeInAnim);
        set.setAnimationListener(new ResultAnimationListener(this, data));
        view.startAnimation(set);
    }
	/**
	 * Receives message 1 100ms after each onResume; onPause removes any message still pending.
	 */
	Handler handler = new ConchHandler(this);
	DialogInterface.OnDismissListener dismissListener = new ConchDismissListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Acts only on request 103 with RESULT_OK: any open shell dialog is closed, then the
		// centred success popup shows and calls dismissLater.
		if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
			if (beikeDialog != null) {
				beikeDialog.dismiss();
			}
			BeikeDialog dialog = DialogUtils.createMessagePopup(this, "留言成功!");
			dialog.showCenteredText("留言成功!");
			dialog.show();
			dialog.dismissLater();
		}
	}
	
	@Override
	public void onClick(View v) {
		// While false, no button or background tap does anything, including the top bar toggle.
		if(clickEnabled){
			switch (v.getId()) {
			case R.id.b_left:
				// The left and right buttons open the same screen with the same huid and vipType
				// extras. The right one also adds conch=true, hides the unread badge and sends a
				// local broadcast first.
				Intent trendsIntent=new Intent(this,NewTrendsActivity.class);
				trendsIntent.putExtra("huid", muid);
				trendsIntent.putExtra("vipType", SolraLixTigerApp.getInstance().adminInfo.getVipType());
				
				startActivity(trendsIntent);
				break;
			case R.id.b_mid:		
				if(clickEnabled){
					// The request is sent only when this network check returns false. Clicks then
					// stay blocked until enableClick runs, for example from the failure path of
					// handleSearchResult.
					if (!Toaster.getInstance(ConchActivity.this).showNetWorkIsDisconnectToast()) {
						clickEnabled=false;
						RequestParams params = new RequestParams();
						params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
						ApiClient.getWithParams(ApiUrls.GET_RANDOM_TRENDS, params, new SearchResponseHandler(ConchActivity.this));
					}
				}	
				break;
			case R.id.b_right:	
				msgCountText.setVisibility(View.GONE);
				LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.obvinor.conch.viewfans"));
				Intent beiBeiIntent=new Intent(this,NewTrendsActivity.class);
				beiBeiIntent.putExtra("huid", muid);
				beiBeiIntent.putExtra("vipType", SolraLixTigerApp.getInstance().adminInfo.getVipType());
				beiBeiIntent.putExtra("conch", true);
				
				startActivity(beiBeiIntent);

				break;

			// Taps on the root layout, or on any other view using this listener, toggle the top
			// bar.
			default:
				if(titleBar.getBarLayout().isShown()){
					titleBar.getBarLayout().setVisibility(View.GONE);
				}else{
					titleBar.getBarLayout().setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conch);
        
        rootLayout = (RelativeLayout) findViewById(R.id.conchlayout);
        
        treeImage = (ImageView) findViewById(R.id.conchTree);
        
        titleBar=new TopBar(this);
        // The bar starts hidden; a tap on the scene shows it.
        titleBar.getBarLayout().setVisibility(View.GONE);
        titleBar.getBackLayout().setVisibility(View.VISIBLE);
        titleBar.getRightText().setVisibility(View.GONE);
        titleBar.getTitleText().setText("捡贝壳");

        leftButton=(ImageView) findViewById(R.id.b_left);
        leftButton.setOnClickListener(this);
        midButton=(ImageView) findViewById(R.id.b_mid);
        midButton.setOnClickListener(this);
        rightButton=(ImageView) findViewById(R.id.b_right);
        rightButton.setOnClickListener(this);
        msgCountText = (TextView) findViewById(R.id.msggNum);
		rootLayout.setOnClickListener(this);
		
        shipRightImage = (ImageView) findViewById(R.id.shipRight);
        shipLeftImage = (ImageView) findViewById(R.id.shipLeft);
        sunshineImage = (ImageView) findViewById(R.id.sunshine);
        bottomLayout = (FrameLayout) findViewById(R.id.bottom);
        crabImage = (ImageView) findViewById(R.id.crab);
        layer1Layout = (FrameLayout) findViewById(R.id.layer1);
        beikeShowImage = (ImageView) findViewById(R.id.beike_show_iv);
        // Keep the shell image at a fixed share of the visible window height above the bottom
		final Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        
        final int screenHeight = rect.height();
        // A visible height of 1920px gives a bottom margin of 691px; a zero height keeps the
        // layout's own margin.
        if (screenHeight != 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) beikeShowImage.getLayoutParams();
            params.setMargins(0, 0, 0,
                    (int) (screenHeight * 0.36));
            beikeShowImage.setLayoutParams(params);
            beikeShowImage.requestLayout();
        }
        bubbleImage = (ImageView) findViewById(R.id.bubble);
        bubbleLeftImage = (ImageView) findViewById(R.id.bubble_left);
        bubbleRightImage = (ImageView) findViewById(R.id.bubble_right);
        
        // A missing extra means 0 and hides the badge. Above 9 the badge switches to its wider
        // background, so 12 shows "12" on that background.
        int msgCount=getIntent().getIntExtra("msg", 0);
        if(msgCount>0){
        	if(msgCount>9){
        		msgCountText.setBackgroundResource(R.drawable.one_page_home_icon_unread_more);
        	}
        	msgCountText.setVisibility(View.VISIBLE);
        	msgCountText.setText(String.valueOf(msgCount));
        }else{
        	msgCountText.setVisibility(View.GONE);
        }
        
	}
	
 @Override
    protected void onResume() {
        // Each resume restarts every animation below; onPause cancels the sun animation and
        // removes the handler message.
        super.onResume();
        
        //太阳黑子动画
        startSunshineAnimation();

        //小螃蟹动画
        crabImage.setBackgroundResource(R.drawable.conch_crab_move);
        ((AnimationDrawable) crabImage.getBackground()).start();
        // The crab plays its frame animation from its background while this set moves it in four
        // 2500ms legs starting at 0, 2500, 5000 and 7500ms, so one cycle spans 10000ms. The
        // offsets are multiples of the crab's own size.
        final AnimationSet crabAnimationSet = new AnimationSet(true);
        final TranslateAnimation crabAnim1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 3,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        crabAnim1.setFillAfter(true);
        crabAnim1.setDuration(2500);
        
        final TranslateAnimation crabAnim2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                3,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                -3.0f);
        crabAnim2.setDuration(2500);
        crabAnim2.setFillAfter(true);
        crabAnim2.setStartOffset(2500);
        
        final TranslateAnimation crabAnim3 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                3,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                4.0f);
        crabAnim3.setDuration(2500);
        crabAnim3.setFillAfter(true);
        crabAnim3.setStartOffset(5000);
        
        final TranslateAnimation crabAnim4 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                8,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                -1.0f);
        crabAnim4.setFillAfter(true);
        crabAnim4.setDuration(2500);
        crabAnim4.setStartOffset(7500);
        
        crabAnimationSet.addAnimation(crabAnim1);
        crabAnimationSet.addAnimation(crabAnim2);
        crabAnimationSet.addAnimation(crabAnim3);
        crabAnimationSet.addAnimation(crabAnim4);
        
        crabImage.startAnimation(crabAnimationSet);
        // AnimationSetLoopListener gets the set and is attached after the set has started.
        crabAnimationSet
                .setAnimationListener(new AnimationSetLoopListener(this, crabAnimationSet));
        
      //船动画
        final TranslateAnimation mShipAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 7,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        // Both ship moves travel seven ship widths over 34500ms, one rightward and one leftward.
        mShipAnimation.setDuration(34500);
        mShipAnimation.setFillAfter(true);
        
        final TranslateAnimation sLeftAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -7,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        sLeftAnimation.setDuration(34500);
        sLeftAnimation.setFillAfter(true);
        
        // Each listener is handed the other animation; shipRightImage starts with the leftward
        // move.
        mShipAnimation.setAnimationListener(new TranslateLoopListener(this, sLeftAnimation));
        sLeftAnimation.setAnimationListener(new TranslateShowListener(this, mShipAnimation));
        shipRightImage.startAnimation(sLeftAnimation);
        
        // The centre bubble rises over 0, 2500 and 5000ms to scale 1.2; the left bubble over 0,
        // 7500 and 15000ms to 0.9.
        startBubbleAnimation(bubbleImage, 1, 1.2f);
        startBubbleAnimation(bubbleLeftImage, 3, 0.9f);

        handler.sendEmptyMessageDelayed(1, 100);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Removing the message keeps a delayed one from reaching the handler while paused; nulling
        // the set lets the next start run with nothing to cancel.
        handler.removeMessages(1);
        if (sunshineAnimSet != null) {
            sunshineAnimSet.cancel();
            sunshineAnimSet = null;
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        final int availableHeight = ScreenSize.screenHeight - AppUtils.dpToPx(25.0f);
        rootLayout.getHeight();
        if (0.5633803f < ScreenSize.screenWidth * 1.0f / availableHeight) {
            rootLayout.getWidth();
        }
        // The tree takes 562 of 1136 height units of the root layout
        treeImage.getLayoutParams().height = (int) (rootLayout.getHeight() * 1.0 * 562.0 / 1136.0);
    }
}
