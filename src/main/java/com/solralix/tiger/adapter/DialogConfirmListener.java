package com.solralix.tiger.adapter;

import com.solralix.tiger.analytics.EventTracker;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.ui.dialog.ConfirmClearDialog;

/**
 * When the dialog is confirmed, runs FlopTask on the pool for the holder's trend and support text,
 * then logs the "gflw" event.
 */
final class DialogConfirmListener implements ConfirmClearDialog.OnConfirmListener {
    final TrendsAdapter.ClickListener holder;
    DialogConfirmListener(TrendsAdapter.ClickListener holder) {
        this.holder = holder;
    }
    @Override
    public final void onConfirm() {
        AsyncTaskExecutor.executeOnPool(holder.adapter.new FlopTask(holder.trend, holder.feedHolder.supportText),new Void[]{});
        EventTracker.trackEvent("gflw");
    }

}
