/*
 * Keeps AlbumDetailActivity's page counter in step with the ViewPager: only onPageSelected acts,
 * writing the 1-based position over the adapter count, so position 2 of 7 shows "3/7".
 */
package com.solralix.tiger.album;

import android.support.v4.view.ViewPager;

final class AlbumPageChangeListener implements ViewPager.OnPageChangeListener {
    final AlbumDetailActivity activity;

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int pos, float pct, int ofs) {
    }

    @Override
    public final void onPageSelected(int pos) {
        this.activity.numView.setText(pos + 1 + "/" + this.activity.photoAdapter.getCount());
    }

    AlbumPageChangeListener(AlbumDetailActivity activity) {
        this.activity = activity;
    }
}
