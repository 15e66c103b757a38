/*
 * Item click handler for TheGodMainActivity's topic list. A MainTopic with status 1 opens
 * TopicListActivity with the older flag set, the topic name as title and its pid. Any other status
 * opens MyCreationActivity's support screen for the activity's selfUid and that pid.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.entity.MainTopic;

final class MainTopicClickListener implements AdapterView.OnItemClickListener {
    final TheGodMainActivity activity;

    MainTopicClickListener(TheGodMainActivity theGodMainActivity) {
        activity = theGodMainActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MainTopic mt = (MainTopic) adapterView.getAdapter().getItem(position);
        Intent intent = new Intent();
        if (mt.getStatus() == 1) {
            intent.setClass(activity, TopicListActivity.class);
            intent.putExtra("older", true);
            intent.putExtra("title", mt.getName());
            intent.putExtra("pid", mt.getPid());
            activity.startActivity(intent);
            return;
        }
        MyCreationActivity.startSupport(activity, activity.selfUid, mt.getPid());
    }
}
