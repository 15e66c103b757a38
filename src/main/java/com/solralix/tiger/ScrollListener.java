/*
 * On pull-to-refresh, replaces loadTask with a LoadTask from offset 0 and runs it. Unlike
 * RefreshListener, it does not look at the status of the previous task.
 */
package com.solralix.tiger;

import com.solralix.widget.CustomListView;

final class ScrollListener implements CustomListView.OnRefreshListener {

    ScrollListener(RankingBranchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.loadTask = activity.new LoadTask(0, true);
        activity.loadTask.execute(new Void[] { null, null });
    }

    final RankingBranchActivity activity;
}
