/*
 * Opens ActivityHaremManagement for managers or the group's huid, passing qid, the group bean, the
 * current tag text and the tag list; anyone else gets a short toast. The click does nothing until
 * groupInfo has loaded.
 */
package com.solralix.tiger.chatroom;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;

final class HaremHomeManageClickListener implements View.OnClickListener {
    final ActivityHaremHome activity;

    HaremHomeManageClickListener(ActivityHaremHome activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.groupInfo != null) {
            // Either flag is enough; isManager comes from HaremHomeMembershipCallback.
            if ((activity.isManager)
                        || (activity.muid == activity.groupInfo.getHuid())) {
                Intent intent = new Intent(activity,
                                                ActivityHaremManagement
                                                        .class);
                intent.putExtra("qid", activity.qid);
                intent.putExtra("groupInfo", activity.groupInfo);
                intent.putExtra("haremTags",
                                     activity.tagsView.getText().toString());
                // The cast requires tags to be Serializable at runtime, or a ClassCastException is
                // thrown.
                intent.putExtra("tagsList",
                                     (Serializable) activity.tags);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity.getApplicationContext(),
                               "非管理员无法进入管理界面", Toast.LENGTH_SHORT)
                     .show();
            }
        }
    }
}
