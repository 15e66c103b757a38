/*
 * Click handler for a banner page image. Type 2 opens the TopGame's url through an ACTION_VIEW
 * intent, type 1 launches it inside the app through Html5Game, and any other type or a null
 * TopGame does nothing. It reaches the context through the binder's owning HotGameAdapter.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.TopGame;

final class TopGameClickListener2 implements View.OnClickListener {
	final HotGameTopPageBinder outer;
	final TopGame topGame;
	TopGameClickListener2(HotGameTopPageBinder outer, TopGame topGame) {
		super();
		this.outer = outer;
		this.topGame = topGame;
	}

	@Override
	public void onClick(View v) {
		if (topGame == null) {
			return;
		}
		if (topGame.type==2) {
			//外部浏览器打开
			Uri uri = Uri.parse(topGame.url);
			Intent it  = new Intent(Intent.ACTION_VIEW, uri);
			// Starting a plain ACTION_VIEW intent lets the system choose which app handles the
			// url.
			outer.outer.context.startActivity(it);
		}else if (topGame.type==1) {
			//应用内打开
			Html5Game.launch((Activity)outer.outer.context, topGame.url, null,3,topGame.appid);
		}
	}

}
