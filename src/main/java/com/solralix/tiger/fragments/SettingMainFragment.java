/*
 * Builds the settings screen. onCreateView inflates the layout into a SettingViewHolder and
 * decides whether the guide marker shows. onViewCreated then sets up the title bar, attaches one
 * shared click listener to every clickable row and to the button, and requests banner options for
 * the current user. Two static helpers take the fragment or nothing at all: one clears the account
 * state held by the application object, the other starts InitAccountService with fixed extras.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.service.InitAccountService;
import com.solralix.tiger.task.AdminInfoTask;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.loopj.android.http.RequestParams;
import com.obvinor.remote.entity.AdminInfo;

public class SettingMainFragment extends Fragment{

	/**
	 * Rebuilt on every onCreateView, so its references always point into the current view
	 * hierarchy only.
	 */
	SettingViewHolder holder;
	AdminInfoTask requestTask = null;
	/**
	 * A single listener built around this fragment; onViewCreated attaches it to all nine
	 * clickable views, so they share one instance.
	 */
	private View.OnClickListener clickListener = new SettingClickListener(this);
	BeikeDialog conchManager;
	TaskCallback<Object> dataCallback = new LogoutCallback(this);
	
	// Resets the account state held by the application
	static void resetAccount() {
		// The user id becomes 0 and the token the empty string, and a new AdminInfo object
		// replaces the old one instead of having its fields cleared in place.
		SolraLixTigerApp.getInstance().setUserId(0L);
		SolraLixTigerApp.getInstance().setToken("");
		SolraLixTigerApp.getInstance().adminInfo = new AdminInfo();
	}

	/**
	 * Calls getActivity, so the fragment must be attached when this runs, otherwise the Intent has
	 * no context and startService throws a NullPointerException.
	 */
	static void startAccountInit(SettingMainFragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), InitAccountService.class);
		// Both extras carry the integer 2, under the keys "type" and "from".
		intent.putExtra("type", 2);
		intent.putExtra("from", 2);
		fragment.getActivity().startService(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With retain set to false the fragment is destroyed and recreated along with its activity
		// on a configuration change, so the holder, the listeners and the banner request are all
		// set up again.
		setRetainInstance(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		holder = new SettingViewHolder();
		View view = inflater.inflate(R.layout.setting, container, false);
		holder.titleText = (TextView) view.findViewById(R.id.title);
		holder.rightText = (TextView) view.findViewById(R.id.right);
		holder.backLayout = (RelativeLayout) view.findViewById(R.id.back);
		holder.msgLayout = (ViewGroup) view.findViewById(R.id.layout_set_msg);
		holder.trendsLayout = (ViewGroup) view.findViewById(R.id.setting_trends);
		holder.blacklistLayout = (ViewGroup) view.findViewById(R.id.blacklist);
		holder.clearCacheLayout = (ViewGroup) view.findViewById(R.id.clearcache);
		holder.inviteLayout = (ViewGroup) view.findViewById(R.id.invite);
		holder.feedbackLayout = (ViewGroup) view.findViewById(R.id.feedback);
		holder.aboutLayout = (ViewGroup) view.findViewById(R.id.about_hehuigirls);
		holder.upButton = (Button) view.findViewById(R.id.upButton);
		holder.inviteText = (TextView) view.findViewById(R.id.inviteText);
		
		holder.guideImage = (ImageView) view.findViewById(R.id.setGuide);
		holder.bannerLayout = view.findViewById(R.id.banner_layout);
		holder.bannerTitle = (TextView) view.findViewById(R.id.banner_title);
		holder.bannerNewMark = (ImageView) view.findViewById(R.id.banner_new);
		// Show the guide marker while the two stored values differ
		SharedPreferencesHelper preferenceStore = new SharedPreferencesHelper(SolraLixTigerApp.getInstance());
		// With neither key stored, the defaults 0 and -1 differ, so the marker shows; once both
		// keys hold the same number the marker is hidden.
		if(preferenceStore.getInt("bbgl", 0) != preferenceStore.getInt("bbgw", -1)){
			holder.guideImage.setVisibility(View.VISIBLE);
		}else{
			holder.guideImage.setVisibility(View.GONE);
		} 
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The holder is already filled here because onCreateView runs before onViewCreated.
		SettingMainFragment.this.holder.titleText.setText(R.string.setting);
		holder.rightText.setVisibility(View.GONE);
		holder.backLayout.setVisibility(View.VISIBLE);
		// The trends row is hidden, yet it still receives the shared listener below.
		holder.trendsLayout.setVisibility(View.GONE);
		
		holder.backLayout.setOnClickListener(clickListener);
		holder.msgLayout.setOnClickListener(clickListener);
		holder.trendsLayout.setOnClickListener(clickListener);
		holder.blacklistLayout.setOnClickListener(clickListener);
		holder.clearCacheLayout.setOnClickListener(clickListener);
		holder.inviteLayout.setOnClickListener(clickListener);
		holder.feedbackLayout.setOnClickListener(clickListener);
		holder.aboutLayout.setOnClickListener(clickListener);
		holder.upButton.setOnClickListener(clickListener);
		
		RequestParams params = new RequestParams();
		// The user id is turned into a string by appending an empty string.
		params.put("uid", SolraLixTigerApp.getInstance().getMuid()+"");
		// The host comes from the system property tiger.host, with a fixed default when the
		// property is unset, and BannerResponseHandler receives the response together with a
		// reference to this fragment.
		ApiClient.getWithParams("http://" + System.getProperty("tiger.host", "api.app.example") + "/AndroidOptions.php", params, new BannerResponseHandler(SettingMainFragment.this));
	}
	
	
	/**
	 * Caches the view references found once in onCreateView so later code need not search the
	 * hierarchy again; as a non-static inner class, each instance also holds a reference to its
	 * fragment.
	 */
	final class SettingViewHolder{
		TextView titleText;
		RelativeLayout backLayout;
		TextView rightText;
		ViewGroup msgLayout;
		ViewGroup trendsLayout;
		ViewGroup blacklistLayout;
		ViewGroup clearCacheLayout;
		ViewGroup inviteLayout;
		ViewGroup feedbackLayout;
		ViewGroup aboutLayout;
		Button upButton;
		TextView inviteText;
		ImageView guideImage;
		View bannerLayout;
		TextView bannerTitle;
		ImageView bannerNewMark;
	}
	
}
