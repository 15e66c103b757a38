/*
 * Click handler that opens the Html5Game screen with the closeGame extra set to true. It then
 * finishes ShangciFinishActivity, so back navigation does not return to it.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.chatroom.plugin.Html5Game;

final class OpenGameClickListener implements View.OnClickListener {
    final ShangciFinishActivity activity;

    OpenGameClickListener(ShangciFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, Html5Game.class);
        intent.putExtra("closeGame", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
