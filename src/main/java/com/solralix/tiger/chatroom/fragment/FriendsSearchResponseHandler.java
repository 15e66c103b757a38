/*
 * Applies the result of a friend search to FragmentFriendsListFragment while a progress dialog is
 * shown. onStart creates the dialog once per handler and shows it; success and failure dismiss it
 * and reset the footer or pull-to-refresh state according to the fragment's action. The reply is
 * parsed as a search result whose attachment is itself the list of rows, not a HomeList, which is
 * why the cached fallback is also cast straight to List.
 */
package com.solralix.tiger.chatroom.fragment;

import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HaremUserSearchReuslt;
import com.solralix.tiger.playgame.UniversalFragmentBase.Action;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

final class FriendsSearchResponseHandler extends JsonHttpResponseHandler {
	private BeikeDialog progressDialog;
	private final FragmentFriendsListFragment fragment;
	private final String url;
	private final BeibeiBase cache;

	FriendsSearchResponseHandler(
			FragmentFriendsListFragment fragmentFriendsListFragment,
			String url, BeibeiBase cache) {
		this.fragment=fragmentFriendsListFragment;
		this.url=url;
		this.cache = cache;

	}


	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		progressDialog.dismiss();
		if(fragment.action== Action.LOAD_MORE){
			fragment.xListViewFooter.setState(0);
		}else if(fragment.action == Action.REFRESH){
			fragment.pullToRefreshListView.onRefreshComplete();
		}
		// A failed later page binds the cached rows instead; the first page's cache was already
		// bound by fetchData.
		if(fragment.getStart()!=0&&cache!=null&&cache.attachment!=null)fragment.bindData((List) cache.attachment);
	}

	@Override
	public final void onStart() {
		super.onStart();
		if(progressDialog==null)progressDialog = DialogUtils.createMessagePopup(fragment.getActivity(), "正在搜索...");
		progressDialog.show();
		if(fragment.action== Action.LOAD_MORE){
			fragment.xListViewFooter.setState(2);
		}
	}
	@Override
	public final void onSuccess(int statusCode, Header[] headers,JSONObject response) {
		// Set before any other step, so an empty result shows the search empty layout.
		fragment.listView.setEmptyView(fragment.emptyView);
		super.onSuccess(statusCode, headers, response);
		progressDialog.dismiss();
		if(fragment.action== Action.LOAD_MORE){
			fragment.xListViewFooter.setState(0);
		}else if(fragment.action == Action.REFRESH){
			fragment.pullToRefreshListView.onRefreshComplete();
		}
		BeibeiBase base = HaremUserSearchReuslt.getMessage(response.toString());
		// Empty results are not cached; on the first page an empty list is bound so previous rows are cleared.
		if(base!=null&&base.attachment!=null&&((List) base.attachment).size()!=0){
			fragment.bindData((List) base.attachment);
			// Replies with status 800 are bound but not cached.
			if(statusCode!=800)fragment.saveCache(url, base);
		}else{
			if(fragment.getStart()==0)fragment.bindData(new ArrayList());
			fragment.getActivity();
		}

	}

}
