/*
 * Binds each inflated banner page to the top game at the same index in the bean's list, loading
 * that game's picture and attaching a TopGameClickListener.
 */
package com.solralix.tiger.adapter;

import android.view.View;
import android.widget.ImageView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.plugin.LayoutPagerAdapter;
import com.solralix.tiger.entity.MeetBean;
import com.solralix.tiger.entity.TopGame;
import com.nostra13.universalimageloader.core.ImageLoader;

final class TopGamePageBinder implements LayoutPagerAdapter.PageInflatedListener {
    final MetGoddessAdapter adapter;
    final MeetBean bean;
    TopGamePageBinder(MetGoddessAdapter adapter, MeetBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }
    @Override
    public final void onPageInflated(View view, int postion) {
        ImageView image = (ImageView) view.findViewById(R.id.imageTop);
        // The index is in range because MetGoddessAdapter builds exactly one page layout per top
        // game.
        TopGame game = bean.getTopGames().get(postion);
        image.setOnClickListener(new TopGameClickListener(this, game));
        // Display options are created anew for each page rather than shared the way the adapter's
        // are.
        ImageLoader.getInstance().displayImage(game.pic, image, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
    }
}
