package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class TopicListActionClickListener implements View.OnClickListener {

    private final TopicListActivity activity;

    TopicListActionClickListener(TopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // The owner goes to nest management; a member with memberState 1 gets the more menu; anyone else is
        // asked to join.
        if (activity.isOwnBeiwo) {
            Intent it = new Intent(activity,
                    ManageMyNestActivity.class);
            activity.startActivity(it);
        } else if (activity.memberState == 1) {
            activity.showMoreDialog();
        } else {
            activity.joinBeiwo();
        }

    }
}
