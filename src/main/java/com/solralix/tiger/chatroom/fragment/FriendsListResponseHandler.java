/*
 * Applies the reply to a paged relation-list request to FragmentFriendsListFragment. onStart shows
 * the footer's loading state for load-more; both outcomes then reset the footer or end
 * pull-to-refresh according to the fragment's current action. On success the HomeList friends are
 * bound, earlier selections are reapplied and the result is saved under the request URL; a reply
 * that does not parse shows a toast.
 */
package com.solralix.tiger.chatroom.fragment;

import com.solralix.tiger.chatroom.adapter.HaremDakaAdapter;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HomeList;
import com.solralix.tiger.playgame.UniversalFragmentBase.Action;
import com.solralix.tiger.utils.AppUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import android.widget.Toast;

final class FriendsListResponseHandler extends JsonHttpResponseHandler {
	private final FragmentFriendsListFragment fragment;
	private final String url;
	private final BeibeiBase cache;

	FriendsListResponseHandler(FragmentFriendsListFragment fragmentFriendsListFragment,
			String url, BeibeiBase cache) {
		this.fragment=fragmentFriendsListFragment;
		this.url=url;
		this.cache = cache;
	}


	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		if(fragment.action== Action.LOAD_MORE){
			fragment.xListViewFooter.setState(0);
		}else if(fragment.action == Action.REFRESH){
			fragment.pullToRefreshListView.onRefreshComplete();
		}
		// A failed later page binds the rows cached for that page's URL; the first page needs no
		// fallback because fetchData already bound its cache.
		if(fragment.getStart()!=0&&cache!=null&&cache.attachment!=null)fragment.bindData(((HomeList)cache.attachment).friends);
	}

	@Override
	public final void onStart() {
		super.onStart();
		if(fragment.action== Action.LOAD_MORE){
			fragment.xListViewFooter.setState(2);
		}
	}
	@Override
	public final void onSuccess(int statusCode, Header[] headers,JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		// The empty view is attached only once a reply arrives, so the empty image does not show
		// while loading.
		fragment.listView.setEmptyView(fragment.emptyView);
		if(fragment.action== Action.LOAD_MORE){
			fragment.xListViewFooter.setState(0);
		}else if(fragment.action == Action.REFRESH){
			fragment.pullToRefreshListView.onRefreshComplete();
		}
		BeibeiBase base = HomeList.getHomeList(response.toString());
		if(base!=null&&base.attachment!=null){
			fragment.bindData(((HomeList)base.attachment).friends);
			if(fragment.selectedPositions!=null&&fragment.selectedPositions.size()>0)((HaremDakaAdapter)fragment.adapter).setSelectedPositions(fragment.selectedPositions);
			// Replies with status 800 are bound but not cached.
			if(statusCode!=800)fragment.saveCache(url, base);
		}else{
			AppUtils.showToast(fragment.getActivity(), "获取好友信息失败!", Toast.LENGTH_SHORT);
		}

	}

}
