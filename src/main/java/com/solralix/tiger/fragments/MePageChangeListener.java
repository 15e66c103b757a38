/*
 * On each page change of TheMeFragment's pic pager, updates the remaining count with the 1-based
 * page number.
 */
package com.solralix.tiger.fragments;

import android.support.v4.view.ViewPager;

final class MePageChangeListener implements ViewPager.OnPageChangeListener {
  final TheMeFragment meFragment;

  MePageChangeListener(TheMeFragment meFragment) {
    this.meFragment = meFragment;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {

    // More pictures load only while hasMorePics is set, on an odd page equal to pics.size()/8 - 1.
    // With 16 or with 20 pictures, that page is 1, because the division is integer division.
    if(meFragment.hasMorePics && position%2==1 && position==(meFragment.pics.size()/8 - 1)){
      TheMeFragment.loadMorePics(meFragment, position);
    }
    meFragment.updateRemainingCount(position + 1);
  }
}
