/*
 * Pages a pull-to-refresh list of GameBeginBean items. The constructor registers this object as
 * the list's refresh listener, so each pull calls onRefresh, which asks loadPage for the next
 * batch starting at the count already held. loadPage posts uid, aid, start and size to
 * GET_GAC_INFO and hands the reply to a GameBeginHandler built with this refresher, which is why
 * items, listView and adapter are package-visible. Call setUserId before any load, or the request
 * sends uid 0.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.GoddessSelectAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.GameBeginBean;
import com.loopj.android.http.RequestParams;

import java.util.List;

public final class GameListRefresher implements PullToRefreshBase.OnRefreshListener<ListView> {
    private Activity activity;
    private long activityId;
    GoddessSelectAdapter adapter;
    List<GameBeginBean> items;
    PullToRefreshListView listView;
    private View headerView;
    private long userId;

    public GameListRefresher(Activity activity, List<GameBeginBean> items, PullToRefreshListView listView, GoddessSelectAdapter adapter, long activityId) {
        super();
        this.activity = activity;
        this.items = items;
        this.listView = listView;
        this.adapter = adapter;
        this.activityId = activityId;
        // Registration happens here, so a pull can trigger loadPage as soon as the constructor
        // returns.
        listView.setOnRefreshListener(this);
    }

    public final View getHeaderView() {
        return headerView;
    }

    /**
     * start is an offset into the full list; with 20 items held, start is 20 and the request asks
     * for the 10 items after them.
     */
    public final void loadPage(int start) {
        RequestParams requestparams = new RequestParams();
        // userId is 0 until setUserId is called.
        requestparams.put("uid", String.valueOf(userId));
        requestparams.put("aid", String.valueOf(activityId));
        requestparams.put("start", String.valueOf(start));
        requestparams.put("size", "10");
        ApiClient.post(ApiUrls.GET_GAC_INFO, requestparams, new GameBeginHandler(this));
    }

    // loads the next page, starting after the items already shown
    public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(items.size());
    }

    public final void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }
}
