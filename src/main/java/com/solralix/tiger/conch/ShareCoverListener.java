/*
 * Once the share cover image finishes loading, it shares the activity's web page to WeChat through
 * WeChatShareHelper. The callback URL comes from ShareBeikeActivity.buildGameShareCallbackUrl. A
 * failed load or a null bitmap falls back to the app icon, so a share is attempted either way; a
 * cancelled load shares nothing.
 */
package com.solralix.tiger.conch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.solralix.auth.WeChatShareHelper;
import com.solralix.tiger.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ShareCoverListener implements ImageLoadingListener {
	final ShareBeikeActivity activity;
	
	ShareCoverListener(ShareBeikeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onLoadingCancelled(String url, View view) {
	}

	@Override
	public final void onLoadingComplete(String url, View view, Bitmap bm) {
		if(bm == null) {
			bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
		}
		// The URL, title and description are read from the activity's fields when loading
		// finishes, and the same leading true and callback argument are passed on both paths.
		WeChatShareHelper.getInstance(activity).shareWebpageWithTransaction(true, activity.weixinShareUrl, activity.h5Title, activity.desc, bm,
				ShareBeikeActivity.buildGameShareCallbackUrl(activity, 6));
	}
	
	@Override
	public final void onLoadingFailed(String url, View view, FailReason reason) {
		Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
		WeChatShareHelper.getInstance(activity).shareWebpageWithTransaction(true, activity.weixinShareUrl, activity.h5Title, activity.desc, bm,
				ShareBeikeActivity.buildGameShareCallbackUrl(activity, 6));
	}

	@Override
	public final void onLoadingStarted(String url, View view) {
	}
}
