/*
 * Opens the screen for a tapped MainTopic row. Topics with status 1 go to TopicListActivity; every
 * other status goes through MyCreationActivity.startSupport.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.entity.MainTopic;

final class BeiWoJoinItemClickListener implements AdapterView.OnItemClickListener {

    BeiWoJoinItemClickListener(BeiWoJoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item must be a MainTopic or the cast throws ClassCastException; a null item
        // makes the click do nothing.
        MainTopic mainTopic = (MainTopic) parent.getAdapter().getItem(position);
        if (mainTopic != null) {
            Intent intent = new Intent();
            if (mainTopic.getStatus() == 1) {
                intent.setClass(activity, TopicListActivity.class);
                intent.putExtra("older", true);
                intent.putExtra("title", mainTopic.getName());
                intent.putExtra("pid", mainTopic.getPid());
                activity.startActivity(intent);
            } else {
                // This branch covers every status other than 1, including 0 and negative values,
                // and passes the hosting activity's muid with the topic pid.
                MyCreationActivity.startSupport(activity, activity.muid, mainTopic.getPid());
            }
        }
    }

    final BeiWoJoinActivity activity;
}
