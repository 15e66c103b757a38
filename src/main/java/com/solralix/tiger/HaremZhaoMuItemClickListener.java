/*
 * Routes a tapped tag on the HaremZhaoMu screen: the trailing isMore entry opens
 * HaremTagSearchActivity, and any other tag opens HaremTagsActivity for that tag.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.chatroom.HaremTagSearchActivity;
import com.solralix.tiger.chatroom.HaremTagsActivity;
import com.solralix.tiger.chatroom.entity.HaremTag;

final class HaremZhaoMuItemClickListener implements AdapterView.OnItemClickListener {
    
    final HaremZhaoMuActivity activity;

    HaremZhaoMuItemClickListener(HaremZhaoMuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HaremTag tag = (HaremTag) parent.getAdapter().getItem(position);
        if (tag!= null) {
            Intent intent = new Intent();
            // The isMore entry is appended by HaremZhaoMuResponseHandler at the end of the tag
            // grid, so only real tags pass the tagtid and tagname extras.
            if (tag.isMore) {
                intent.setClass(activity, HaremTagSearchActivity.class);
            }else {
                intent.putExtra("tagtid", tag.tagtid);
                intent.putExtra("tagname", tag.name);
                intent.setClass(activity, HaremTagsActivity.class);
            }
            activity.startActivity(intent);
        }
    }
}
