/*
 * Image-loader listener that shares a webpage to WeChat once the share image load ends, using the
 * activity's weixinShareUrl, h5Title and desc. A failed load shares with the app icon, passing
 * true as the first argument and callback code 6; a completed load shares the loaded bitmap, or
 * the icon if it is null, with false and code 4. Start and cancel events are ignored, so a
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

final class ShareImageLoadingListener implements ImageLoadingListener{
	
	final ShareBeikeActivity activity;
	
	
	ShareImageLoadingListener(ShareBeikeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}
	
	@Override
	public final void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
		WeChatShareHelper.getInstance(activity).shareWebpageWithTransaction(
				true, activity.weixinShareUrl, activity.h5Title, activity.desc,
				bitmap, ShareBeikeActivity.buildGameShareCallbackUrl(activity, 6));
	}
	
	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Bitmap bitmap = null;
		// Fall back to the app icon when no image was loaded
		if(loadedImage == null) {
			bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
		} else {
			bitmap = loadedImage;
		}
		WeChatShareHelper.getInstance(activity).shareWebpageWithTransaction(
				false, activity.weixinShareUrl, activity.h5Title, activity.desc,
				bitmap, ShareBeikeActivity.buildGameShareCallbackUrl(activity, 4));
	}
	
	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}
}
