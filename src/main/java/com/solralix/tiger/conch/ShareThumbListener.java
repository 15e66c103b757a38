/*
 * Shares the topic page to WeChat once its thumbnail finishes loading. The loaded bitmap is scaled
 * to 150 by 150, stored on the activity as shareBitmap, and sent with the topic URL, title and
 * content. A failed load sends the app icon instead; a cancelled load shares nothing.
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

final class ShareThumbListener implements ImageLoadingListener {
	final ShareBeikeActivity activity;
	
	ShareThumbListener(ShareBeikeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onLoadingCancelled(String url, View view) {
	}

	@Override
	public final void onLoadingComplete(String url, View view, Bitmap bm) {
		Bitmap cover = null;
		if(bm == null) {
			cover = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
		}
		activity.shareBitmap = ImageUtil.scaleImage(bm, 150, 150);
		// The scaled bitmap is used only if it is non-null and not recycled; otherwise cover is
		// used, and cover holds the icon only when the load returned null.
		WeChatShareHelper.getInstance(activity).shareWebpage(true, ShareBeikeActivity.getTopicShareUrl(activity),
				activity.title, activity.topicContent, (activity.shareBitmap != null && !activity.shareBitmap.isRecycled())?activity.shareBitmap : cover);
	}
	
	@Override
	public final void onLoadingFailed(String url, View view, FailReason reason) {
		Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
		WeChatShareHelper.getInstance(activity).shareWebpage(true, ShareBeikeActivity.getTopicShareUrl(activity),
				activity.title, activity.topicContent, bm);
	}

	@Override
	public final void onLoadingStarted(String url, View view) {
	}
}
