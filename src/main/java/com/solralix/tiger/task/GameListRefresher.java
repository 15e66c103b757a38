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

/**
 * Pull-to-refresh listener that pages the game list for activityId, 10 items per request.
 */
public final class GameListRefresher implements PullToRefreshBase.OnRefreshListener<ListView> {
    private Activity activity;
    private long activityId;
    GoddessSelectAdapter adapter;
    List<GameBeginBean> items;
    PullToRefreshListView listView;
    private View headerView;
    /**
     * This stays 0 until setUserId is called, so it must be set before the first load.
     */
    private long userId;

    public GameListRefresher(Activity activity2, List<GameBeginBean> list, PullToRefreshListView listview, GoddessSelectAdapter goddessselectadapter, long l) {
        super();
        activity = activity2;
        items = list;
        listView = listview;
        adapter = goddessselectadapter;
        activityId = l;
        // The refresher registers itself on the list in the constructor.
        listView.setOnRefreshListener(this);
    }

    public final View getHeaderView() {
        return headerView;
    }

    /**
     * The start value is an item offset, not a page number. For example, with 20 items loaded, the
     * request asks for items from 20 onward.
     */
    public final void loadPage(int i) {
        RequestParams requestparams = new RequestParams();
        String s = String.valueOf(userId);
        requestparams.put("uid", s);
        String s1 = String.valueOf(activityId);
        requestparams.put("aid", s1);
        String s2 = String.valueOf(i);
        requestparams.put("start", s2);
        requestparams.put("size", "10");
        ApiClient.post(ApiUrls.GET_GAC_INFO, requestparams, new GameBeginHandler(this));
    }

    // loads the next page, starting after the items already shown
    public final void onRefresh(PullToRefreshBase<ListView> pulltorefreshbase) {
        loadPage(items.size());
    }

    public final void setHeaderView(View view) {
        headerView = view;
    }

    public final void setUserId(long l) {
        userId = l;
    }
}
