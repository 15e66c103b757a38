/*
 * Dialog button handler that closes the screen of a feedback submit task by casting the task's
 * context to an Activity and finishing it.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    final FeedbackActivity.FeedbackSubmitTask holder;

    FinishDialogListener(FeedbackActivity.FeedbackSubmitTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((Activity) holder.context).finish();
    }
}
