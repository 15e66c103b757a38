/*
 * When the search bar is cleared in goddess mode, empties the goddess list and reruns the search
 * with an empty keyword from 0; outside that mode, clearing does nothing here.
 */
package com.solralix.tiger;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.SearchUserTask;
import com.solralix.ui.view.SearchBarLinearlayout;

import java.util.ArrayList;

final class SearchBarListener implements SearchBarLinearlayout.ClearListener {

    SearchBarListener(SearchActivity searchactivity) {
        this.activity = searchactivity;
    }

    @Override
    public final void onClear() {
        if (activity.goddessMode) {
            // initialLoadPending is set so that SearchLoadCallback can reset it when the result
            // total is 0.
            activity.initialLoadPending = true;
            activity.goddessAdapter.setData(new ArrayList<>());
            activity.searchTask = new SearchUserTask(activity.muid, "", 0, activity.searchCallback, activity.goddessMode);
            AsyncTaskExecutor.executeOnPool(activity.searchTask, new Void[0]);
        }
    }

    final SearchActivity activity;
}
