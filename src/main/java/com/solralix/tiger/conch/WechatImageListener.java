/*
 * Shares a topic to WeChat as a webpage once its image loads. On success the image is scaled to
 * 150 by 150 into activity.shareBitmap and sent with the topic URL, title and content. On failure
 * the app icon goes in its place. Cancel and start events do nothing.
 */
package com.solralix.tiger.conch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.solralix.auth.WeChatShareHelper;
import com.solralix.tiger.R;
import com.solralix.tiger.utils.ImageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class WechatImageListener implements ImageLoadingListener {
	
	final ShareBeikeActivity activity;
	
	WechatImageListener(ShareBeikeActivity activity) {
		this.activity = activity;
	}

	public final void onLoadingCancelled(String arg0, View arg1) {
	}

	public final void onLoadingComplete(String arg0, View arg1, Bitmap bm) {
		android.graphics.Bitmap defaultBm = null;
		// The app icon is decoded only when the loader delivered no bitmap.
		if (bm == null) {
			defaultBm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
		}
		activity.shareBitmap = ImageUtil.scaleImage(bm, 150, 150);
		WeChatShareHelper.getInstance(activity)
				.shareWebpage(false, ShareBeikeActivity.getTopicShareUrl(activity),
						activity.title, activity.topicContent,
						(activity.shareBitmap != null && !activity.shareBitmap
								.isRecycled()) ? activity.shareBitmap : defaultBm);
	}

	public final void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		android.graphics.Bitmap defaultBm = BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.icon);
		WeChatShareHelper
				.getInstance(activity)
				.shareWebpage(false,
						ShareBeikeActivity.getTopicShareUrl(activity),
						activity.title, activity.topicContent,
						defaultBm);
	}

	public final void onLoadingStarted(String arg0, View arg1) {
	}
}
