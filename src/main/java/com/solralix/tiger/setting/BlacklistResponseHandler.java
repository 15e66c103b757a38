/*
 * Receives one page of the blacklist request and merges it into the activity's list. Gson parses
 * the body through BlacklistTypeToken; an offset of 0 replaces the list and any other offset
 * appends to it. Both success and failure re-enable paging, end the pull-to-refresh animation and
 * reset the footer. When the first page leaves the list empty, the footer shows no more and the
 * unblock action is hidden.
 */
package com.solralix.tiger.setting;

import android.view.View;

import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class BlacklistResponseHandler extends BaseJsonHttpResponseHandler {

	final BlackListActivity activity;
	/**
	 * The start offset of this request, not a page index; 0 means a first load or a refresh.
	 */
	final int page;

	BlacklistResponseHandler(BlackListActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Object o) {
		activity.canLoadMore = true;
		activity.pullListView.onRefreshComplete();
		activity.footerView.setState(0);
		if(activity.blacklist.isEmpty()&&page==0){
			activity.footerView.showNoMore();
			activity.titleBar.getRightText().setVisibility(View.GONE);
		}
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String rawResponse, Object object) {
		BeibeiBase<BlacklistData>base = (BeibeiBase<BlacklistData>)object;
		activity.canLoadMore = true;
		activity.pullListView.onRefreshComplete();
		activity.footerView.setState(0);
		if(base!=null){
			if(base.attachment!=null){
				// The list is cleared only once a non-null payload arrives, so a failed refresh
				// keeps the old entries on screen.
				if(page==0){
					activity.blacklist.clear();
					activity.adapter.notifyDataSetChanged();
				}

				if(base.attachment.items!=null&&!base.attachment.items.isEmpty()){
					activity.blacklist.addAll(base.attachment.items);
					activity.adapter.notifyDataSetChanged();
				}
			}
			activity.footerView.setState(0);
		}
		if(activity.blacklist.isEmpty()&&page==0){
			activity.footerView.showNoMore();
			activity.titleBar.getRightText().setVisibility(View.GONE);
		}
	}

	@Override
	protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		return isFailure?null:GsonProvider.getGson().fromJson(rawJsonData, new BlacklistTypeToken(this).getType());
	}
}
