/*
 * Opens the main page of the user who posted a harem row when that row's avatar is tapped.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.HomeLine;

final class UserProfileClickListener implements View.OnClickListener {
    final HaremListAdapter owner;
    final HomeLine line;

    UserProfileClickListener(HaremListAdapter owner, HomeLine line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public final void onClick(View v) {
        // The owning adapter's context must be an Activity for this cast to succeed.
        TheGodMainActivity.launch((Activity) owner.context, line.uid);
    }
}
