/*
 * On confirming the dialog, starts a follow task on the pool and records the "gflw" tracking
 * event.
 */
package com.solralix.tiger;

import com.solralix.tiger.analytics.EventTracker;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.ui.dialog.ConfirmClearDialog;

final class ZiPaiMessageLoadCallback implements ConfirmClearDialog.OnConfirmListener{

    private final ZiPaiMessageActivity activity;

    ZiPaiMessageLoadCallback(ZiPaiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // A new FollowTask is built on every confirm and stored in followTask, replacing any
        // earlier one.
        activity.followTask = activity.new FollowTask();
        AsyncTaskExecutor.executeOnPool(activity.followTask, new Void[0]);
        EventTracker.track("gflw");
    }
}
