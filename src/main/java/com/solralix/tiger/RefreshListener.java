/*
 * Loads the next page of the ranking list on click, starting from the current adapter count.
 */
package com.solralix.tiger;

import android.os.AsyncTask;
import android.view.View;

final class RefreshListener implements View.OnClickListener {

    RefreshListener(RankingBranchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // loadTask must be non-null. The click is skipped while a load is running or once the
        // count reaches a positive total: with 20 of 50 shown it loads from 20, and with 50 of 50
        // it does nothing.
        if (activity.loadTask.getStatus() != AsyncTask.Status.RUNNING && activity.adapter.getCount() < activity.rankList.getTotal() && activity.rankList.getTotal() > 0) {
            activity.loadTask = activity.new LoadTask(activity.adapter.getCount(), false);
            activity.loadTask.execute(new Void[] { null, null });
        }
    }

    final RankingBranchActivity activity;
}
