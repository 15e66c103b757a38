/*
 * Shows a share panel as a window attached at the bottom of the screen and routes each tapped
 * option. Sina and QQ shares go to the server through ShareTask when the account is bound, and
 * start a login otherwise; the two WeChat options call SNSWeixin directly. Callers must set the
 * source and data with setParms before the panel is used, because the click handlers read from,
 * map and valuse. A successful server share removes the panel, and removeShareView drops the map,
 * so a later server share needs setParms again.
 */
package com.solralix.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solralix.auth.SocialAuthManager;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.AppUtils;

import java.util.HashMap;

public class ShareSNS implements View.OnClickListener{
	private Activity activity;
	public static final int FROM_HONOURQEWARD = 4;//荣誉排行来源
	public static final int FROM_GODMAIN_ONESELF = 5; //自己个人号主首页
	public final static int FROM_GODMAIN_OTHER = 6;  //他人号主首页
	public static final int FROM_ACTIVITY = 7; //活动分享
	/**
	 * Extra strings for WeChat activity shares, read in order as title, description, url and
	 * transaction.
	 */
	private String[] valuse = null;
	

	private WindowManager windowManager;
	private WindowManager.LayoutParams shareViewParams;
	private View shareView;
	/**
	 * Guards against adding the panel to the window manager twice, or removing it when it is not
	 * attached.
	 */
	private boolean isShowShareView = false;
	/**
	 * Request parameters for the server share; ShareTask adds thirdType to this same map object.
	 */
	private HashMap<String,String> map;

	/**
	 * A value of 0 shows every option; 1 to 4 show only Sina, QQ, WeChat chat or WeChat timeline.
	 * The public constructor always passes 0.
	 */
	private int showItem;

	private int from;
	
	public ShareSNS(Activity activity){
		this(activity,0);
	}
	
	private ShareSNS(Activity activity,int showItem){
		this.activity = activity;
		this.showItem = showItem;
		initShareView();
	}

	public void showShareView(){
		if (isShowShareView) {
			return;
		}
		isShowShareView = true;
		windowManager.addView(shareView, shareViewParams);
	}

	private ShareTask shareTask;
	public void cancle(){
		AsyncUtils.cancelTasks(shareTask);
	}
	private void initShareView(){
		shareView = activity.getLayoutInflater().inflate(R.layout.share_thirder_popup_layout, null);

		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// The panel window is full width, only as tall as its content and translucent, and it
		// takes no focus, so key input stays with the activity underneath.
		shareViewParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		shareViewParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
		shareViewParams.windowAnimations = R.style.bottom_in_slow;
		LinearLayout sinaLayout = (LinearLayout) shareView.findViewById(R.id.sinaLayout);
		LinearLayout qqLayout = (LinearLayout) shareView.findViewById(R.id.qqLayout);
		LinearLayout mmLayout = (LinearLayout) shareView.findViewById(R.id.mmLayout);
		LinearLayout mmSceneLayout = (LinearLayout) shareView.findViewById(R.id.mmSceneLayout);
		LinearLayout cancelLayout = (LinearLayout) shareView.findViewById(R.id.cancelLayout);
		// cancelLayout is never hidden, so the panel can always be closed.
		if(showItem!=0){
			sinaLayout.setVisibility(View.GONE);
			qqLayout.setVisibility(View.GONE);
			mmLayout.setVisibility(View.GONE);
			mmSceneLayout.setVisibility(View.GONE);
			switch (showItem) {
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
				default:
					break;
			}
			
		}
		sinaLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		mmLayout.setOnClickListener(this);
		mmSceneLayout.setOnClickListener(this);
	}
	/**
	 * For activity shares the valuse entries become a webpage card. For the home-page and ranking
	 * sources a screenshot is sent, and any other source does nothing.
	 */
	private  void shareMM(boolean isWeixinCircle) {
			if (from == FROM_ACTIVITY) {
				String title = null;
				String desc = null;
				String url = null;
				String trans = null;
				if (valuse!=null) {
					if (valuse.length>0) {
						title = valuse[0];
					}
					if (valuse.length>1) {
						desc = valuse[1];
					}
					if (valuse.length>2) {
						url = valuse[2];
					}
					if (valuse.length>3) {
						trans = valuse[3];
					}
				}
				
				// With trans "id=9" and the timeline chosen, the transaction becomes
				// "id=9&type=4&to=2", or ends in "&to=1" for a chat. An empty trans leaves it
				// empty, and SNSWeixin then generates one.
				StringBuilder sb = new StringBuilder();
				if (!TextUtils.isEmpty(trans)) {
					sb.append(trans);
					sb.append("&type=4");
					if (isWeixinCircle) {
						sb.append("&to=2");
					}else {
						sb.append("&to=1");
					}
				}
				SNSWeixin.getInstance(activity).shareWebpage(isWeixinCircle, url, title, desc,sb.toString());
			}else if (from == FROM_GODMAIN_OTHER || from == FROM_GODMAIN_ONESELF || from == FROM_HONOURQEWARD) {
				SNSWeixin.getInstance(activity).shareImgByScence(activity, isWeixinCircle, from);
			}
	}
	/**
	 * The activity must forward its results here so that logins started with request codes 70 and
	 * 71 can finish.
	 */
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		SocialAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * sns is 1 for Sina and 3 for QQ; the same value picks which bound flag is cleared on a 411
	 * result.
	 */
	private void share(final int sns) {
		shareTask = new ShareTask(sns,map, new TaskCallListener<XResult>() {
			@Override
			public void tStart() {
				// Closes any dialog still open from an earlier share before a new one is shown.
				if (dialog!=null) {
					dialog.dismiss();
				}
				dialog = DialogUtils.getLoadingDialog(activity, "分享中...");
				dialog.show();
			}

			@Override
			public void tProgressUpdate(XResult... values) {

			}

			@Override
			public void tFinish(XResult result) {
				if (dialog!=null) {
					dialog.dismiss();
				}
				// A null result, which ShareTask returns when the map is null, only closes the
				// dialog and shows no message.
				if (result!=null) {
					if (result.status==200) {
						AppUtils.showToast(SolraLixTigerApp.getInstance(), "分享成功！");
						removeShareView();
					}else if (result.status==411) {
						SharedPreferencesHelper sp = new SharedPreferencesHelper(activity);
						if (sns==1) {
							SolraLixTigerApp.getInstance().adminInfo.hassina = 0;
							sp.putInt("hassina", 0);
						}else if (sns==3) {
							SolraLixTigerApp.getInstance().adminInfo.hasqq = 0;
							sp.putInt("hasqq", 0);
						}
						sp.commit();
						AppUtils.showToast(SolraLixTigerApp.getInstance(), "第三方验证已过期，请重新授权登录！");
						
					}else {
						AppUtils.showToast(SolraLixTigerApp.getInstance(), result.message);
					}
				}
			}

			@Override
			public void tCancel() {
				if (dialog!=null) {
					dialog.dismiss();
				}
			}
		});
		AsyncTaskExecutor.executeOnPool(shareTask);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelLayout:
			removeShareView();
			break;
		case R.id.sinaLayout:
			// A value of 1 means the account is bound; otherwise a login is started and this tap
			// shares nothing.
			if (SolraLixTigerApp.getInstance().adminInfo.isHasSina()==1) {
				share(1);
			}else {
				SocialAuthManager.getInstance().login(activity, 70, null);
			
			}
			break;
		case R.id.qqLayout:
			if (SolraLixTigerApp.getInstance().adminInfo.isHasQQ()==1) {
				share(3);
			}else {
				SocialAuthManager.getInstance().login(activity, 71, null);
			}
			break;
		case R.id.mmLayout:
			shareMM(false);
			break;
		case R.id.mmSceneLayout:
			shareMM(true);
			break;
			default:
				break;
		}
	}
	
	/**
	 * Returns false when the panel is not attached. Otherwise it clears and drops the parameter
	 * map before detaching the view.
	 */
	public boolean removeShareView(){
		if (!isShowShareView) {
			return false;
		}
		isShowShareView = false;
		if (map!=null) {
			map.clear();
			map = null;
		}
		windowManager.removeView(shareView);
		return true;
	}
	
	private LoadingDialog dialog;

	/**
	 * Must be called before the panel is used. With only two arguments valuse becomes a single
	 * empty string, so a WeChat activity share has no url and sends nothing.
	 */
	public void setParms(int from,HashMap<String, String> map,String...valuse) {
		this.from = from;
		this.map = map;
		this.valuse = valuse;
	}
	public void setParms(int from,HashMap<String, String> map) {
		setParms(from, map, "");
	}
	
}
