/*
 * Pull-to-refresh handler for a BrowserBigPic2Activity's flower list: while fewer flowers are
 * loaded than the activity's page value, it loads more starting after those already loaded;
 * otherwise it ends the refresh at once.
 */
package com.solralix.tiger;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class BigPicRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>{

	final BrowserBigPic2Activity activity;

	BigPicRefreshListener(BrowserBigPic2Activity browserBigPic2Activity) {
		activity = browserBigPic2Activity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(activity.flowers.size()<activity.page){
			activity.loadFlowers(activity.flowers.size());
		} else {
			refreshView.onRefreshComplete();
		}
	}
}
