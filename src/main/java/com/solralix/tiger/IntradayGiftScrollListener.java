/*
 * Scroll listener that requests the next page of gifts for IntradayGiftActivity once the list has
 * scrolled to its end.
 */
package com.solralix.tiger;

import android.os.AsyncTask;
import android.widget.AbsListView;

import com.solralix.tiger.task.AsyncTaskExecutor;

final class IntradayGiftScrollListener implements AbsListView.OnScrollListener {
    final IntradayGiftActivity activity;

    IntradayGiftScrollListener(IntradayGiftActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is true when the last visible row reaches the end of the list; for example, first
        // 10 plus 5 visible is at least 15 total.
        if(firstVisibleItem + visibleItemCount >= totalItemCount) {
            // A new page starts only if a previous task exists and is not running, and fewer items
            // are shown than the total. The current count becomes the new task's offset.
            if(activity.loadTask != null && (activity.loadTask.getStatus() != AsyncTask.Status.RUNNING) && activity.gridAdapter.getCount() < activity.gifts.getTotal()) {
                activity.loadTask = activity.new LoadGiftTask(activity.gridAdapter.getCount());
                AsyncTaskExecutor.executeOnPool(activity.loadTask, new Void[0]);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
