/*
 * When the dialog is confirmed, starts a follow task on a thread pool for the trend and focus
 * button held by the given TrendsAdapter click listener, then records the "gflw" tracking event.
 */
package com.solralix.tiger.adapter;

import com.solralix.tiger.analytics.EventTracker;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.ui.dialog.ConfirmClearDialog;

final class DialogConfirmListener implements ConfirmClearDialog.OnConfirmListener {
    final TrendsAdapter.ClickListener holder;
    DialogConfirmListener(TrendsAdapter.ClickListener holder) {
        this.holder = holder;
    }
    @Override
    public final void onConfirm() {
        AsyncTaskExecutor.executeOnPool(holder.adapter.new FollowTask(holder.trend, holder.feedHolder.focusButton),new Void[]{});
        EventTracker.track("gflw");
    }

}
