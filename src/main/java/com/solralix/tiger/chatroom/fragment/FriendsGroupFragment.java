/*
 * Header screen for inviting friends: it shows counts for friends, follows and fans, lets the user
 * open one of those lists, and offers a search bar. Taps and searches are not handled here but
 * passed to the host activity through FriendsGroupListener, which onAttach requires the activity
 * to implement. On view creation it shows counts from the disk cache at once and then requests
 * fresh ones, which FriendsCountResponseHandler writes into the same text views.
 */
package com.solralix.tiger.chatroom.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HomeList;
import com.solralix.ui.view.SearchBarLinearlayout;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class FriendsGroupFragment extends Fragment implements View.OnClickListener, SearchBarLinearlayout.SearchListener{

	/**
	 * onTabSelected receives the relation number chosen in onClick, matching
	 * FragmentFriendsListFragment's relation types.
	 */
	public interface FriendsGroupListener{
		void onTabSelected(int relation);
		void onSearchText(String text);
		void onSearchClick();
		void onCancel();
	}
	RelativeLayout friendsLayout, focusLayout,fansLayout;
	/**
	 * Package-visible so FriendsCountResponseHandler can write the counts into them.
	 */
	TextView friendsNum, fansNum, focusNum;
	/**
	 * Also read by FriendsGroupCancelListener and FriendsGroupSearchBarListener, which check it
	 * for null before use.
	 */
	FriendsGroupListener listener;
	private SearchBarLinearlayout searchBar;
	private TopBar titleBar;
	private long qid;
	public static FriendsGroupFragment newInstance(long qid){
		FriendsGroupFragment fragment = new FriendsGroupFragment();
		Bundle args = new Bundle();
		args.putLong("qid", qid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onSearch(String text) {
		// The text goes straight to the activity; no request is made here.
		if(listener!=null)listener.onSearchText(text);
	}

	@Override
	public void onSearchClear() {
		//do nothing
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (FriendsGroupListener) activity;
	}

	@Override
	public void onClick(View v) {
		// Friends map to relation 2, follows to 1 and fans to 3.
		switch (v.getId()) {
		case R.id.harem_friends_layout:
			if(listener!=null)listener.onTabSelected(2);
			break;
		case R.id.harem_foucs_layout:
			if(listener!=null)listener.onTabSelected(1);

			break;
		case R.id.harem_fans_layout:
			if(listener!=null)listener.onTabSelected(3);
			break;

		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qid=getArguments().getLong("qid");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_harem_user_group, container, false);
		friendsNum = (TextView) view.findViewById(R.id.friends_num);
		focusNum = (TextView) view.findViewById(R.id.focus_num);
		fansNum = (TextView) view.findViewById(R.id.fans_num);
		friendsLayout = (RelativeLayout) view.findViewById(R.id.harem_friends_layout);
		focusLayout = (RelativeLayout) view.findViewById(R.id.harem_foucs_layout);
		fansLayout = (RelativeLayout) view.findViewById(R.id.harem_fans_layout);
		friendsLayout.setOnClickListener(this);
		focusLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);

		searchBar = (SearchBarLinearlayout) view.findViewById(R.id.searchBar);
		searchBar.showClearButton();
		searchBar.enableInput();
		searchBar.setSearchListener(this);
		// The clear listener reports onSearchClick to the activity, while onSearchClear itself
		// does nothing.
		searchBar.setClearListener(new FriendsGroupSearchBarListener(this));
		
		titleBar = new TopBar(view);
		titleBar.getBackLayout().setVisibility(View.GONE);
		titleBar.getTitleText().setText("邀请好友");
		titleBar.getRightText().setText("取消");
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setOnClickListener(new FriendsGroupCancelListener(this));
		
		return view;

	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		// A fixed relation value and a first page of 20; only the three counts in the reply are
		// used. These params also build the disk cache key passed to FriendsCountResponseHandler,
		// so changing them changes which cache entry is read and written.
		params.put("relation","7777");
		params.put("start", 0);
		params.put("size", 20);
		params.put("qid", qid+"");

		String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.MY_FRIENDS, params);
		// Reads the cached HomeList so counts appear before the network reply.
		BeibeiBase base = SolraLixTigerApp.diskCache.get(url, BeibeiBase.class, HomeList.getType());
		if(base!=null&&base.attachment!=null){
			friendsNum.setText(""+((HomeList)base.attachment).friendCount);
			focusNum.setText(""+((HomeList)base.attachment).followCount);
			fansNum.setText(""+((HomeList)base.attachment).beisiCount);
		}
		// No handle is kept for this request.
		ApiClient.getWithParams(ApiUrls.MY_FRIENDS, params, new FriendsCountResponseHandler(this, url));
	}
}
