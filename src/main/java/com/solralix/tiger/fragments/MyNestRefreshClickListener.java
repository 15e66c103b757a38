/*
 * Forwards every click on the view it is attached to to the owning MyNestFragment's loadMore, and
 * keeps no state of its own.
 */
package com.solralix.tiger.fragments;

import android.view.View;

final class MyNestRefreshClickListener implements View.OnClickListener{

	final MyNestFragment fragment ;
	
	MyNestRefreshClickListener(MyNestFragment myNestFragment) {
		super();
		this.fragment = myNestFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.loadMore();
	}
	
}
