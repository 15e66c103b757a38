/*
 * Shows a bottom-anchored panel of share targets directly through the WindowManager and routes
 * each tap. A Sina or QQ tap starts an asynchronous server share when the stored flag is 1, and
 * starts a login otherwise; ShareCallback reports back through this popup's activity,
 * loadingDialog and dismiss. WeChat taps call WeChatShareHelper on the device instead. Callers
 * construct the popup, call configure or configureWithArgs, then show; dismiss removes the panel
 * and drops the request parameters.
 */
package com.solralix.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AsyncUtils;

import java.util.HashMap;

public final class SharePopup implements android.view.View.OnClickListener {
	/**
	 * Package-private because ShareCallback reads it to build its dialog and preferences helper.
	 */
	Activity activity;

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View contentView;
	
	/**
	 * Positional arguments used only by WeChat webpage shares (shareType 7): title, content, url,
	 * share id.
	 */
	private String[] extraArgs = null;
	private ThirdPartyShareTask task;
	private HashMap<String, String> extras;
	private int shareType;
	/**
	 * 0 shows every target row; 1 to 4 leave only the Sina, QQ, WeChat chat or WeChat timeline row
	 * visible.
	 */
	private int layoutMode;
	/**
	 * Guards show and dismiss so the view is added to or removed from the window manager at most
	 * once.
	 */
	private boolean showing = false;
	/**
	 * Shared with ShareCallback, which creates, replaces and dismisses it as the task runs.
	 */
	BeikeDialog loadingDialog;

	public SharePopup(Activity context) {
		this(context, 0);
		
	}
	
	public SharePopup(Activity context, int scene) {
		this.activity = context;
		this.layoutMode = scene;
		
		contentView = activity.getLayoutInflater().inflate(R.layout.share_thirder_popup_layout, null);
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// NOT_FOCUSABLE leaves key input with the activity underneath.
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.windowAnimations = R.style.bottom_in_slow;
		
		LinearLayout sinaLayout = (LinearLayout) contentView.findViewById(R.id.sinaLayout);
		LinearLayout qqLayout = (LinearLayout) contentView.findViewById(R.id.qqLayout);
		LinearLayout mmLayout = (LinearLayout) contentView.findViewById(R.id.mmLayout);
		LinearLayout mmSceneLayout = (LinearLayout) contentView.findViewById(R.id.mmSceneLayout);
		
		LinearLayout cancelLayout = (LinearLayout) contentView.findViewById(R.id.cancelLayout);
		
		// A layoutMode outside 0 to 4 hides every target row and leaves only cancel.
		if(layoutMode != 0) {
			sinaLayout.setVisibility(View.GONE);
			qqLayout.setVisibility(View.GONE);
			mmLayout.setVisibility(View.GONE);
			mmSceneLayout.setVisibility(View.GONE);
			
			switch(layoutMode){
			case 1:
				sinaLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				qqLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				mmLayout.setVisibility(View.VISIBLE);
				break;
			case 4:
				mmSceneLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
		
		// Hidden rows still get the listener; GONE rows simply cannot be tapped.
		sinaLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		mmLayout.setOnClickListener(this);
		mmSceneLayout.setOnClickListener(this);
	}
	
	/**
	 * Each click builds a new task and overwrites the field, so cancelTask reaches only the most
	 * recent one.
	 */
	private void executeShare(int type) {
		task = new ThirdPartyShareTask(type, extras, new ShareCallback(this, type));
		AsyncTaskExecutor.executeOnPool(task, new Void[0]);
	}
	

	/**
	 * Forwards activity results to the SocialAuthManager singleton, so that login flows started
	 * from onClick can complete.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		SocialAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Type 7 sends a web page built from extraArgs, types 4, 5 and 6 send a screenshot of the
	 * activity, and any other type sends nothing.
	 */
	private void shareToWeChat(boolean useTimeLine) {
		if(shareType == 7) {
			String shareId = null;
			String url =null;
			String title =null;
			String shareContent = null;
			
			// Missing trailing arguments stay null; configure's single "" gives an empty title and
			// a null url, so nothing is sent.
			if(extraArgs != null) {
				if(extraArgs.length > 0) title = extraArgs[0];
				if(extraArgs.length > 1) shareContent = extraArgs[1];
				if(extraArgs.length > 2) url = extraArgs[2];
				if(extraArgs.length > 3) shareId = extraArgs[3];
			}
			
			StringBuilder sb = new StringBuilder();
			
			// With share id "abc" and useTimeLine true, the transaction becomes "abc&type=4&to=2";
			// an empty id leaves it empty, and the helper then generates its own.
			if (!TextUtils.isEmpty(shareId)) {
				sb.append(shareId);
				sb.append("&type=4");
				sb.append(useTimeLine ? "&to=2" : "&to=1");
			}
			WeChatShareHelper.getInstance(activity).shareWebpageByUrl(useTimeLine, url, title, shareContent, sb.toString());
		}else {
			if(shareType == 5 || shareType == 6 || shareType == 4) {
				WeChatShareHelper.getInstance(activity).shareScreenshot(activity, useTimeLine,shareType);
			}
		}
	}
	
	public void show() {
		if(!showing) {
			showing = true;
			// Adding a view that is already attached makes the window manager throw, which the
			// showing flag prevents.
			windowManager.addView(contentView, layoutParams);
		}
	}
	/**
	 * Sets the share type and the request parameters.
	 */
	public void configure(int shareType, HashMap<String, String> content) {
		// The lone empty string becomes a one-element extraArgs array.
		configureWithArgs(shareType, content, "");
	}
	
	/**
	 * Sets the share type, the request parameters and extra arguments:
	 * title, description, page url and share id, in that order.
	 */
	public void configureWithArgs(int shareType, HashMap<String, String> content, String... extraArgs) {
		this.shareType = shareType;
		this.extras = content;
		this.extraArgs = extraArgs;
	}
	
	public void cancelTask() {
		AsyncUtils.cancelTasks(task);
	}
	
	public boolean dismiss() {
		if(showing) {
			showing  = false;
			
			// The caller's map is cleared in place. A later Sina or QQ tap without configure
			// passes null params, and the task then returns null without a request.
			if(extras != null) {
				extras.clear();
				extras = null;
			}
			
			windowManager.removeView(contentView);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sinaLayout:
			// A flag of 1 sends the share through the server; any other value starts the
			// platform's login instead.
			if(SolraLixTigerApp.getInstance().adminInfo.isHasSina() == 1) {
				executeShare(1);
			} else {
				SocialAuthManager.getInstance().login(activity, 70, null);
			}
			break;
		case R.id.qqLayout:
			if(SolraLixTigerApp.getInstance().adminInfo.isHasQQ() == 1) {
				executeShare(3);
			} else {
				SocialAuthManager.getInstance().login(activity, 71, null);
			}
			break;
		case R.id.mmLayout:
			// WeChat rows bypass the server task and the loading dialog entirely.
			shareToWeChat(false);
			break;
		case R.id.mmSceneLayout:
			shareToWeChat(true);
			break;
		case R.id.cancelLayout:
			dismiss();
			break;
		default:
			break;
		}
	}
}
