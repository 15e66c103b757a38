/*
 * Turns a tap on a ranking list row into opening that user's page. It maps the tapped list
 * position to an item of the activity's adapter, and when that item is a RankInfo it launches
 * TheGodMainActivity with its uid.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.entity.RankInfo;

/**
 * Opens the user page for a tapped ranking row.
 */
final class RankingBranchItemClickListener implements AdapterView.OnItemClickListener {

    RankingBranchItemClickListener(RankingBranchActivity rankingbranchactivity) {
        this.activity = rankingbranchactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // List positions include header views, so they are subtracted to get the adapter index;
        // rows that are not RankInfo are ignored.
        Object result = activity.adapter.getItem(i - activity.listView.getHeaderViewsCount());
        if (result instanceof RankInfo) {
            RankInfo rankinfo = (RankInfo) result;
            TheGodMainActivity.launch(activity, rankinfo.uid);
        }
    }

    final RankingBranchActivity activity;
}
