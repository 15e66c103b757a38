/*
 * Opens the top game tapped on a banner page, using the activity of the adapter reached through
 * its TopGamePageBinder.
 */
package com.solralix.tiger.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.TopGame;

final class TopGameClickListener implements View.OnClickListener {
    final TopGame game;
    final TopGamePageBinder binder;
    TopGameClickListener(TopGamePageBinder binder, TopGame game) {
        this.binder = binder;
        this.game  = game;
    }
    @Override
    public final void onClick(View v) {
        if(game != null) {
            // Type 2 opens the url through ACTION_VIEW, and type 1 launches it through Html5Game.
            // A null game or any other type does nothing.
            if(game.type ==2) {
                Uri uri = Uri.parse(game.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
                binder.adapter.activity.startActivity(intent);
            } else if (game.type ==1) {
                Html5Game.launch(binder.adapter.activity, game.url, null, 3, game.appid);
            }
        }
    }
    
}
