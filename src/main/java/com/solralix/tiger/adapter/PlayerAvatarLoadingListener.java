/*
 * Handles ImageLoader callbacks for one player avatar in a HotGameAdapter card and writes to that
 * TopPlayerShangCiLayout's player image, not to the view passed in. It sets the placeholder when
 * loading starts and the bitmap when loading completes. A cancelled or failed load leaves the
 * placeholder that the start callback set.
 */
package com.solralix.tiger.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.solralix.tiger.R;
import com.solralix.widget.bbmainpagewidget.TopPlayerShangCiLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class PlayerAvatarLoadingListener implements ImageLoadingListener {
	final HotGameAdapter outer;
	final TopPlayerShangCiLayout layout;
	PlayerAvatarLoadingListener(HotGameAdapter outer,
			TopPlayerShangCiLayout layout) {
		super();
		this.outer = outer;
		this.layout = layout;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		layout.getPlayerImage().setImageBitmap(bitmap);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		layout.getPlayerImage().setImageResource(R.drawable.zipai_default_head);
	}

}
