/*
 * Finishes the photo viewer reached through the pager adapter without setting a result, so
 * Android's default RESULT_CANCELED is returned.
 */
package com.solralix.tiger.upload;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private final PhotoViewerActivity.PhotoPagerAdapter adapter;

	BackClickListener(final PhotoViewerActivity.PhotoPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		adapter.activity.finish();
	}

}
