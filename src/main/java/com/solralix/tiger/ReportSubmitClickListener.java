/*
 * On click, builds a new SendMessageTask with the activity's uid, the report text and a
 * ReportSubmitCallback; empty text does nothing.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.task.SendMessageTask;

final class ReportSubmitClickListener implements View.OnClickListener {

    ReportSubmitClickListener(ReportActivity reportactivity) {
        this.activity = reportactivity;
    }

    @Override
    public final void onClick(View view) {
        String s = activity.reportEdit.getText().toString();
        if (s != null && !s.equals("")) {
            new SendMessageTask(activity, activity.uid, s, new ReportSubmitCallback(this));
        }
    }

    final ReportActivity activity;
}
