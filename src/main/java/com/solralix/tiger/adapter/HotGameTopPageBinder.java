/*
 * Fills each banner page that LayoutPagerAdapter inflates for a HotGameAdapter banner row. Page i
 * gets the picture of topGames.get(i) and a click listener for that TopGame. This depends on
 * HotGameAdapter creating exactly topGames.size() pages, so every position has an entry.
 */
package com.solralix.tiger.adapter;

import android.view.View;
import android.widget.ImageView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.plugin.LayoutPagerAdapter;
import com.solralix.tiger.entity.HotGame;
import com.solralix.tiger.entity.TopGame;
import com.nostra13.universalimageloader.core.ImageLoader;

final class HotGameTopPageBinder implements LayoutPagerAdapter.PageInflatedListener {
	final HotGameAdapter outer;
	final HotGame game;
	HotGameTopPageBinder(HotGameAdapter outer, HotGame game) {
		super();
		this.outer = outer;
		this.game = game;
	}
	@Override
	public void onPageInflated(View convertView, int position) {
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageTop);
		
		// The page position is used directly as an index into topGames.
		TopGame topGame = game.topGames.get(position);
		imageView.setOnClickListener(new TopGameClickListener2(this,topGame));
		// Builds display options on each page bind, with the default head drawable as the
		// placeholder.
		ImageLoader.getInstance().displayImage(topGame.pic, imageView, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
	}
	
}
