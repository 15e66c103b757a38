/*
 * On click, opens the post editor with the activity's plate id under "pid". It uses the activity's
 * editRequestCode so the returning result can be matched.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class TopicListPublishClickListener implements View.OnClickListener {

    private final TopicListActivity activity;

    TopicListPublishClickListener(TopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent publishIntent = new Intent(activity,
                PublishNewPost.class);
        publishIntent.putExtra("pid", activity.plateId);
        activity.startActivityForResult(publishIntent, activity.editRequestCode);
    }
}
