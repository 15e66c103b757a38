/*
 * Sends every click on the view it is attached to on to MyPostTopicsFragment.loadMore, and holds
 * nothing besides that fragment.
 */
package com.solralix.tiger.fragments;

import android.view.View;

final class MyPostRefreshClickListener implements View.OnClickListener{
	
	final MyPostTopicsFragment fragment ;

	MyPostRefreshClickListener(MyPostTopicsFragment myPostTopicsFragment) {
		this.fragment = myPostTopicsFragment;
	}
	@Override
	public final void onClick(View v) {
		fragment.loadMore();
	}
	
}
