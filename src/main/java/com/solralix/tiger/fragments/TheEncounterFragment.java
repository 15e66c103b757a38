package com.solralix.tiger.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MetGameActivity;
import com.solralix.tiger.R;
import com.activeandroid.query.Delete;
import com.solralix.tiger.utils.BeibeiAction;
import com.solralix.tiger.TabBeiwoActivity;
import com.solralix.tiger.TabHtmlGameActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.ConchActivity;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.NewMMeet;
import com.solralix.tiger.playgame.PlayGameMainActivity;
import com.solralix.tiger.qiangqin.QiangQinGuideActivity;
import com.solralix.tiger.qiangqin.QiangQinMainActivity;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tinder.TinderFlopActivity;
import com.solralix.tiger.unknown.SecretActivity;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.widget.ScrollViewExtend;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 邂逅
 */
public class TheEncounterFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollViewExtend>{

	private RelativeLayout gameLayout;
	private RelativeLayout beiwoLayout;
	private RelativeLayout tinderLayout;
	private RelativeLayout secretLayout;
	private RelativeLayout conchLayout;
	private RelativeLayout qiangqinLayout;
	private RelativeLayout activityLayout;
	
	private ImageView gameNewBadge;
	private ImageView gameIcon;
	
	private TextView beiwoText;
	
	private TextView beiwoCount;
	private TextView tinderCount;
	private TextView conchCount;
	private TextView qiangqinCount;
	
	NewMMeet meet;
	boolean needsLoad = true;
	
	/*1:打开贝贝游戏页，否则打开MetGameActivity*/	
	private int showTab = 1;
	
	private SharedPreferencesHelper prefs;
	
	private boolean firstQiangQin;
	PullToRefreshScrollView scrollView;
	private final BroadcastReceiver receiver = new EncounterResetReceiver(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTab = new SharedPreferencesHelper(getActivity()).getInt("showtab",1);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.the_encounter_fragment, container, false);

		((TextView)view.findViewById(R.id.title)).setText("邂逅");
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.refreshScrollView);
		scrollView.setOnRefreshListener(this);
		
		activityLayout = (RelativeLayout) view.findViewById(R.id.activityLayout);
		activityLayout.setOnClickListener(this);
		
		gameLayout = (RelativeLayout) view.findViewById(R.id.gameLayout);
		gameLayout.setVisibility(View.GONE);
		gameLayout.setOnClickListener(this);

		beiwoLayout = (RelativeLayout) view.findViewById(R.id.beiwoLayout);
		beiwoLayout.setVisibility(View.GONE);
		beiwoLayout.setOnClickListener(this);

		tinderLayout = (RelativeLayout) view.findViewById(R.id.tinderLayout);
		tinderLayout.setOnClickListener(this);

		secretLayout = (RelativeLayout) view.findViewById(R.id.secretLayout);
		secretLayout.setOnClickListener(this);

		conchLayout = (RelativeLayout) view.findViewById(R.id.conchLayout);
		conchLayout.setOnClickListener(this);

		qiangqinLayout = (RelativeLayout) view.findViewById(R.id.qiangqinLayout);
		qiangqinLayout.setOnClickListener(this);

		gameIcon = (ImageView) view.findViewById(R.id.gameIcon);
		gameNewBadge = (ImageView) view.findViewById(R.id.gameNew);
		
		beiwoText = (TextView) view.findViewById(R.id.beiwoText);
		beiwoCount = (TextView) view.findViewById(R.id.beiwoCount);
		tinderCount = (TextView) view.findViewById(R.id.tinderCount);
		conchCount = (TextView) view.findViewById(R.id.conchCount);
		qiangqinCount = (TextView) view.findViewById(R.id.qiangqinCount);

		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obvinor.beiwo.viewreply");
		intentFilter.addAction("com.obvinor.tinder.flop.viewfans");
		intentFilter.addAction("com.obvinor.conch.viewfans");
		intentFilter.addAction("com.obvinor.qiangqin.viewfans");
		// Registered on the application context and removed in onDestroyView, so each view
		// lifecycle registers it once.
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(receiver, intentFilter);
		
		loadMeet();
	}

	public final void loadMeet() {
		// Returns when the fragment is detached, since the cache read and views need a live
		// activity.
		if (getActivity() == null) {
			return;
		}
		// The cached meet is drawn first so the screen has content at once; the network result
		// then overwrites it through onMeetLoaded.
		meet = NewMMeet.getMeet();
		//先读缓存再更新缓存
		refreshViews();
		if (needsLoad) {
			fetchEncounterData();
		}
	}

	/*
	 * 获取邂逅界面数据
	 */
	private void fetchEncounterData() {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));

		ApiClient.getWithParams(ApiUrls.MEETS, params, new EncounterMeetHandler(this));

	}

	/*
	 * 使用服务器返回的数据刷新界面
	 */
	void onMeetLoaded(BeibeiBase base) {
		// A failed or empty response keeps the cached meet on screen instead of clearing it.
		if (base != null && base.attachment != null) {
			meet = (NewMMeet) base.attachment;
			refreshViews();
		}
	}
	
	// Drops the stored meet row so the server's answer is saved afresh; the shown meet stays.
	final void clearMeetState() {
		new Delete().from(NewMMeet.class).where("Muid=?", SolraLixTigerApp.getInstance().getMuid()).execute();
	}

	static void saveMeet(NewMMeet newMeet) {
		NewMMeet.updateMeetBean(newMeet);
	}

	// Lets the main screen redraw its tab badge from the stored counts.
	final void refreshBadges() {
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent(BeibeiAction.MAIN_REFRESH_INDICATOR));
	}

	final void refreshViews() {
		// Only acts once the view exists (gameIcon is set in onCreateView) and a meet object is at
		// hand, so calls made before the view is inflated are silently ignored.
		if(gameIcon != null && meet != null){
			// The icon is shown only when the URL is non-empty after dropping the size suffix, is
			// longer than 5 characters and does not end in "null"; any other value hides it.
			if(!TextUtils.isEmpty(meet.getShowGicon().replace(ScreenSize.baseUrl, "")) && meet.getShowGicon().length() > 5 && !meet.getShowGicon().endsWith("null")){
				gameIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(meet.getShowGicon(), gameIcon,DisplayOptionsFactory.create(R.drawable.zipai_default_head,2));
			}else{
				gameIcon.setVisibility(View.GONE);
			}
			// The game layout is hidden in both branches; only the activity layout follows
			// gameactivity, shown when it equals 1.
			if (meet.gameactivity == 1) {
				activityLayout.setVisibility(View.VISIBLE);
				gameLayout.setVisibility(View.GONE);
			}else {
				activityLayout.setVisibility(View.GONE);
				gameLayout.setVisibility(View.GONE);
			}
			
			if(meet.showNew > 0){
				gameNewBadge.setVisibility(View.VISIBLE);
			}else {
				gameNewBadge.setVisibility(View.GONE);
			}
			
			if (meet.showBeiwo != null && !meet.showBeiwo.equals("")) {
				beiwoText.setText(meet.showBeiwo);
				beiwoText.setVisibility(View.VISIBLE);
			}else{
				beiwoText.setVisibility(View.GONE);
			}
			
			setBadgeCount(meet.bwCmt, beiwoCount);
			setBadgeCount(meet.cardCount, tinderCount);
			setBadgeCount(meet.bknum, conchCount);
			setBadgeCount(meet.qqinCount, qiangqinCount);
			

		}
	}
	
	/**
	 * Counts above 9 switch to the wider background, and counts above 99 show "99+", e.g. 150
	 * shows "99+" and 42 shows "42". The wide background is never reset to the narrow one for a
	 * later, smaller count. Zero or negative counts hide the badge.
	 */
	private static void setBadgeCount(int count, TextView badge) {
		if (count > 0) {
			if (count > 9) {
				badge.setBackgroundResource(R.drawable.one_page_home_icon_unread_more);
			}
			badge.setVisibility(View.VISIBLE);
			badge.setText(count > 99?"99+":String.valueOf(count));
		} else {
			badge.setVisibility(View.GONE);
		}
	}
	

	
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		
		case R.id.activityLayout:
			i.setClass(getActivity(), PlayGameMainActivity.class);
			startActivity(i);
			break;
		case R.id.beiwoLayout:
			i.putExtra("toType", 1);
			i.putExtra("title", "贝窝");
			i.putExtra("num", meet != null ? meet.bwCmt :0);
			i.setClass(getActivity(), TabBeiwoActivity.class);
			startActivity(i);
			break;

		case R.id.tinderLayout:
			if (meet != null) {
				i.putExtra("cardCount", meet.cardCount);
			}
			i.setClass(getActivity(), TinderFlopActivity.class);
			startActivity(i);
			break;

		case R.id.secretLayout:
			if (meet != null)
				i.putExtra("sentenceCount", meet.unknownum);
			i.setClass(getActivity(), SecretActivity.class);
			startActivity(i);
			break;

		case R.id.conchLayout:
			i.setClass(getActivity(), ConchActivity.class);
			if (meet != null)
				i.putExtra("msg", meet.bknum);
			startActivity(i);
			break;

		case R.id.qiangqinLayout:
			if (meet != null)
				i.putExtra("msg", meet.qqinCount);
			prefs = new SharedPreferencesHelper(getActivity());
			firstQiangQin = prefs.getBoolean("isFirstQiangQin", true);

			if (firstQiangQin) {
				i.setClass(getActivity(), QiangQinGuideActivity.class);
			} else {
				i.setClass(getActivity(), QiangQinMainActivity.class);
			}
			// The guide screen opens only on the first tap; the flag is written before the
			// activity starts, so later taps go to the main screen.
			prefs.putBoolean("isFirstQiangQin", false);
			prefs.commit();
			startActivity(i);
			break;

		// Any click id not listed above, such as gameLayout, lands here.
		default:
			// showTab comes from the "showtab" preference read in onCreate, and defaults to 1.
			if(showTab == 1){
				i.putExtra("toType", 0);
				i.putExtra("title", "贝贝游戏");
				i.setClass(getActivity(), TabHtmlGameActivity.class);
				if(meet != null){
					// The badge count is cleared in memory before the task persists it, so
					// onPreExecute redraws with the badge hidden.
					meet.showNew = 0;
					AsyncTaskExecutor.executeOnPool(new MeetUpdateTask(), meet);
				}
				if(gameNewBadge != null && gameNewBadge.getVisibility() == View.VISIBLE){
					gameNewBadge.setVisibility(View.GONE);
				}
				startActivity(i);
			}else{
				MetGameActivity.start(getActivity(), "游戏", 0, 0L);
			}
			break;
		}
	}



	/**
	 * Persists the updated meet off the main thread, then broadcasts so the main indicator can
	 * refresh its badge state.
	 */
	final class MeetUpdateTask extends AsyncTask<NewMMeet, Object, Object>{
		@Override
		protected Object doInBackground(NewMMeet... params) {
			// Only the first argument is used; a null argument skips the write but still sends the
			// broadcast.
			if(params[0] != null){
				NewMMeet bean = params[0];
				NewMMeet.updateMeetBean(bean);
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			refreshViews();
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The application context is used because the fragment may have detached by the time the task ends.
			LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.solralix.tiger.action.main.indicator"));
		}
	}
	@Override
	public void onStop() {
		// Cancels the pending requests tied to this activity so that no callback reaches the
		// fragment after it stops.
		ApiClient.cancelRequests(getActivity());
		super.onStop();
	}
	@Override
	public void onRefresh(PullToRefreshBase<ScrollViewExtend> refreshView) {
		fetchEncounterData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).unregisterReceiver(receiver);
	}
}
