/*
 * Loads a rank group's past rankings from the server in pages of 20 and appends them to a
 * pull-to-refresh list. The constructor connects the adapter and the refresh listener and then
 * requests the first page. Each later pull requests the page that starts after the rows already
 * held, so the list's size serves as the offset. A usable response is appended to the shared list
 * and the adapter is told about it. Every finished request, whether it succeeded or failed, ends
 * the refresh indicator.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.adapter.PastRankAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.PastRankAttachment;
import com.solralix.tiger.entity.PastRankBean;
import com.solralix.tiger.entity.PastRankList;
import com.solralix.tiger.entity.RankGroup;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Past rankings of a rank group (its hurl), 20 a page: the first page loads at once, a pull
 * fetches the next page after those shown.
 */
public final class RankListController implements OnRefreshListener<ListView> {
	private final PullToRefreshListView listView;
	private final RankGroup rankGroup;
	/**
	 * Rows accumulate here page by page. The same list is handed to the adapter and is returned as
	 * is by getPastRanks.
	 */
	private final ArrayList<PastRankBean> pastRanks = new ArrayList<PastRankBean>();
	private final PastRankAdapter adapter;

	public RankListController(Activity activity, PullToRefreshListView listView, RankGroup rankGroup) {
		this.listView = listView;
		this.rankGroup = rankGroup;
		adapter = new PastRankAdapter(activity, pastRanks);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setOnRefreshListener(this);
		// The initial load starts at offset 0.
		loadPage(0);
	}

	public List<PastRankBean> getPastRanks() {
		return pastRanks;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The offset is the number of rows already held. For example, after two full pages it is
		// 40, so the next request asks for rows from 40 onward.
		loadPage(pastRanks.size());
	}

	private void loadPage(int start) {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		// The address is the API host followed by the group's hurl path, and the parameters go
		// with a GET request.
		ApiClient.getWithParams("https://" + ApiUrls.host + "/" + rankGroup.getHurl(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				PastRankAttachment info = PastRankAttachment.getData(ApiClient.decodeUtf8(body));
				PastRankList list = info == null ? null : info.getAttachment();
				// If the body parses to nothing, or carries no data list, the rows stay as they
				// are and the adapter is not notified.
				if (list != null && list.getDatas() != null) {
					pastRanks.addAll(list.getDatas());
					adapter.notifyDataSetChanged();
				}
			}

			// A failed request keeps the rows already shown. onFinish still runs afterwards.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
			}

			@Override
			public void onFinish() {
				// This stops the pull indicator after either outcome, so the list can be pulled
				// again.
				listView.onRefreshComplete();
			}
		});
	}
}
