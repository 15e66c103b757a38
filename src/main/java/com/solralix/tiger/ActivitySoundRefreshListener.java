/*
 * Handles a pull-to-refresh on the sound item list by either requesting more flowers from the
 * activity or closing the refresh right away.
 */
package com.solralix.tiger;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ActivitySoundRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    
    final ActivitySoundItem activity;
    
    ActivitySoundRefreshListener(ActivitySoundItem activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(
            PullToRefreshBase<ListView> refreshView) {
        int currentSize = activity.flowers.size();
        // With 20 flowers loaded and pageIndex at 40, requestFlowers is called with offset 20;
        // once the size reaches pageIndex, only the spinner is closed.
        if(currentSize<activity.pageIndex){
            ActivitySoundItem.requestFlowers(activity, currentSize);
        } else {
            refreshView.onRefreshComplete();
        }
    }

}
