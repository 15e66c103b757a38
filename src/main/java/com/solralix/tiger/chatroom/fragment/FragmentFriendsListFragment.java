/*
 * Shows a paged list of the current user's related users for one relation type, or the results of
 * a friend search, using the list machinery of UniversalFragmentBase. The factory methods store
 * type, qid and search settings in the arguments, and onCreate copies them into fields.
 * onCreateView picks the empty view, and onViewCreated builds a HaremDakaAdapter and calls
 * fetchData. fetchData binds any cached first page for the request URL, then starts a request
 * whose handler binds fresh rows, reapplies selections and saves the cache. The host activity must
 * implement FriendsListListener, because onAttach casts it.
 */
package com.solralix.tiger.chatroom.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.adapter.HaremDakaAdapter;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HaremUserSearchReuslt;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.entity.HomeList;
import com.solralix.tiger.playgame.UniversalFragmentBase;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FragmentFriendsListFragment extends UniversalFragmentBase {

	private static final String TAG = FragmentFriendsListFragment.class.getSimpleName();
	View emptyView;
	/**
	 * Relation sent to the server; 1, 2 and 3 choose the title and empty image, while 4 marks a
	 * search and selects the search empty layout.
	 */
	private int relationType = 1;
	private boolean searchMode = false;
	private String searchContent="";
	private long qid;
	protected TopBar titleBar;
	/**
	 * Supplied by the host activity; getSelectedUids gives the uids whose rows start out selected,
	 * and onRetryClick is what the back area of the top bar invokes.
	 */
	public interface FriendsListListener{
		void onItemClick(Object object);
		void onItemLongClick(Object object);
		void onRetryClick();
		List<Long> getSelectedUids();
	}

	public interface OnFriendsActionListener {
		void selectFirend(ChatUserBean user);
		void diselectFriend(ChatUserBean user);
	}

	FriendsListListener callback;

	/**
	 * Adapter positions of already selected users, filled by markSelectedPositions and applied by
	 * FriendsListResponseHandler after each successful bind; stays null when no uids are given.
	 */
	ArrayList<Integer> selectedPositions;

	public static FragmentFriendsListFragment newInstance(int type,long qid){
		FragmentFriendsListFragment fragment = new FragmentFriendsListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putLong("qid", qid);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Search variant: sets searchMode and type 4, so onCreateView inflates the search empty view
	 * and no relation title replaces the default one.
	 */
	public static FragmentFriendsListFragment newSearchInstance(String searchContent,long qid){
		FragmentFriendsListFragment fragment = new FragmentFriendsListFragment();
		Bundle args = new Bundle();
		args.putString("searchContent", searchContent);
		args.putLong("qid", qid);
		args.putBoolean("searchMode", true);
		args.putInt("type", 4);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement FriendsListListener.
		callback = (FriendsListListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		relationType = getArguments().getInt("type");
		searchMode = getArguments().getBoolean("searchMode");
		qid = getArguments().getLong("qid");
		// searchContent is null for instances made by newInstance, since that factory stores no
		// such key.
		searchContent=getArguments().getString("searchContent");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(relationType==4)emptyView = inflater.inflate(R.layout.beibei_search_empty_view, null);
		else emptyView = inflater.inflate(R.layout.universal_empty_view, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Only valid after onViewCreated has installed the HaremDakaAdapter.
	 */
	public void refreshAdapter(){
		HaremDakaAdapter ad = (HaremDakaAdapter) adapter;
		ad.clearSelection();
	
	}

	/**
	 * Reuses this fragment for a new search: switches type to the search result type, overwrites
	 * the query and qid, then reloads.
	 */
	public void startSearch(String content,long qid){
		type = HaremUserSearchReuslt.getType();
		searchMode = true;
		searchContent = content;
		this.qid=qid;
		fetchData();
	}
	
	@Override
	public void fetchData() {
		// Search requests send no start or size, so their cache key URL depends only on uid, qid
		// and content.
		if(searchMode){
			RequestParams params = new RequestParams();
			params.put("uid", SolraLixTigerApp.getInstance().getMuid()+"");
			params.put("qid", qid+"");
			params.put("content", searchContent);
			String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SEARCH_FRIENDS, params);
			BeibeiBase base = getCache(url);
			// Cached rows are bound only for the first page, so they show while the request runs;
			// the same cache object goes to the handler as a fallback on failure.
			if(base!=null&&base.attachment!=null&&getStart()==0){
				bindData((List)base.attachment);
			}
			requestHandle = ApiClient.getWithHandle(ApiUrls.SEARCH_FRIENDS, params, new FriendsSearchResponseHandler(this, url, base));

		}else{

			RequestParams params = new RequestParams();
			params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
			params.put("relation", String.valueOf(relationType));
			params.put("start", getStart()+"");
			// The start offset and ONECE_LOAD_SIZE are also part of the cache key URL, so each
			// page is cached separately.
			params.put("size", ONECE_LOAD_SIZE+"");
			params.put("qid", qid+"");
			String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.MY_FRIENDS, params);
			BeibeiBase base = getCache(url);
			if(base!=null&&base.attachment!=null&&getStart()==0){
				// Relation responses wrap the rows in a HomeList, and its friends list is what
				// gets bound.
				bindData(((HomeList)base.attachment).friends);
			}
			requestHandle = ApiClient.getWithHandle(ApiUrls.MY_FRIENDS, params, new FriendsListResponseHandler(this, url, base));
		}
	}

	// Remembers the adapter positions of the users that are already selected.
	private void markSelectedPositions(List<Long> uids){
		// With no uids, selectedPositions keeps its previous value, which is null on first use.
		if(uids==null||uids.size()==0)return;
		List list = adapter.getList();
		selectedPositions = new ArrayList<Integer>();
		for(int i=0; i<list.size(); i++){
			// For uids [5, 9] and rows with uids 9, 3, 5, the recorded positions are 0 and 2.
			if(uids.indexOf(((HomeLine)list.get(i)).uid)!=-1)selectedPositions.add(i);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only relation lists set an image; the search layout is left as inflated, and unknown
		// types keep the layout's default image.
		if(relationType!=4){
			ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_view_for_list);
			switch (relationType) {
			case 1:
				imageView.setImageResource(R.drawable.h_no_focus);
				break;
			case 2:
				imageView.setImageResource(R.drawable.h_no_friends);
				break;
			case 3:
				imageView.setImageResource(R.drawable.h_no_fans);
				break;

			default:
				break;
			}
		}

		// The adapter starts empty; rows arrive through bindData from the cache or the response
		// handler.
		List<HomeLine> list = new ArrayList<HomeLine>();
		if(searchMode){
			type = HaremUserSearchReuslt.getType();
		}
		else{
			type = HomeList.getType();
		}
		adapter = new HaremDakaAdapter(getActivity(), list, 4);
		((HaremDakaAdapter) adapter).setSelectionListener(callback);
		listView.setAdapter(adapter);
		// Selections are computed right after fetchData, from the rows in the adapter at that
		// moment, which are only the cached first page if fetchData bound one.
		fetchData();
		markSelectedPositions(callback.getSelectedUids());
	}

	@Override
	protected void onViewInCreating(View view) {
		super.onViewInCreating(view);
		// The back area calls the activity's onRetryClick through FriendsListClickListener.
		titleBar = new TopBar(view);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getBackLayout().setOnClickListener(new FriendsListClickListener(this));
		// The search title is set first and replaced only for relation types 1 to 3, so type 4 and
		// any other value keep it.
		titleBar.getTitleText().setText("搜索好友");
		switch (relationType) {
		case 1:
			titleBar.getTitleText().setText("关注");
			break;
		case 2:
			titleBar.getTitleText().setText("好友");
			break;
		case 3:
			titleBar.getTitleText().setText("贝丝");
			break;
		default:
			break;
		}
	}
}
