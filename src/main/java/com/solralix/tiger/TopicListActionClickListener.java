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
        // The owner goes to nest management; a member with memberState 1 gets the more menu; anyone else
        // opens the older topics while the button offers them, and is otherwise asked to join.
        if (activity.isOwnBeiwo) {
            Intent it = new Intent(activity,
                    ManageMyNestActivity.class);
            activity.startActivity(it);
        } else if (activity.memberState == 1) {
            activity.showMoreDialog();
        } else if ("往期话题".contentEquals(activity.titleBar.getRightText().getText())) {
            activity.onClick(arg0);
        } else {
            activity.joinBeiwo();
        }

    }
}
