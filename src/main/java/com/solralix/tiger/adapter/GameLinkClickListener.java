/*
 * Handles a tap on a game link in a home line by opening an HTML5 game at the line's URL and app
 * id, in a mode chosen by the line's action.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.HomeLine;

final class GameLinkClickListener implements View.OnClickListener {
    final HomeLineAdapter owner;
    final HomeLine line;

    GameLinkClickListener(HomeLineAdapter owner, HomeLine line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public final void onClick(View v) {
        // Action 0 sends an empty user id with mode 3, action 1 sends the line's uid as text with
        // mode 1, and any other action does nothing.
        if (line.other.getAction() == 0) {
            Html5Game.launch((Activity) owner.context, line.other.getNewurl(), "", 3, line.other.getAppid());
        } else if (line.other.getAction() == 1) {
            Html5Game.launch((Activity) owner.context, line.other.getNewurl(), line.uid+"", 1, line.other.getAppid());
        }
    }

}
