/*
 * Fetches the next batch of search results on pull-to-refresh, but only when a keyword is set or
 * goddess mode is on.
 */
package com.solralix.tiger;

import android.text.TextUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.SearchUserTask;

final class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    SearchRefreshListener(SearchActivity searchactivity) {
        this.activity = searchactivity;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> pulltorefreshbase) {
        if (!TextUtils.isEmpty(activity.keyword) || activity.goddessMode) {
            // The offset is the active adapter's current count, so 30 shown rows request from 30;
            // goddessMode picks both which adapter is counted and the task's mode.
            activity.searchTask = new SearchUserTask(activity.muid, activity.keyword, activity.goddessMode ? activity.goddessAdapter.getCount() : activity.resultAdapter.getCount(), activity.searchCallback, activity.goddessMode);
            AsyncTaskExecutor.executeOnPool(activity.searchTask, new Void[0]);
        }
    }

    final SearchActivity activity;
}
