/*
 * Implements Animation.AnimationListener with all three callbacks left empty, so attaching it to
 * an animation causes no side effects; it only holds the AlbumListActivity.AlbumAdapter it was
 * built with.
 */
package com.solralix.tiger.album;

import android.view.animation.Animation;

final class AlbumAnimationListener implements Animation.AnimationListener {
    final AlbumListActivity.AlbumAdapter owner;

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    AlbumAnimationListener(AlbumListActivity.AlbumAdapter adapter) {
        owner = adapter;
    }
}
