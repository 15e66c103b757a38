/*
 * Keeps one chat-user row's avatar in step with a single Universal Image Loader request. The
 * default head drawable is shown while loading, on failure and on cancel, and the loaded bitmap
 * replaces it on success.
 */
package com.solralix.tiger.chatroom.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.solralix.tiger.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class AvatarLoadListener implements ImageLoadingListener {

	final ChatUserAdapter.ViewHolder holder;
	final ChatUserAdapter adapter;

	AvatarLoadListener(ChatUserAdapter adapter, ChatUserAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		holder.avatar.setImageResource(R.drawable.zipai_default_head);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		holder.avatar.setImageBitmap(loadedImage);
		// Completion also asks the whole adapter to redraw, so every visible row is rebound, not
		// only this one.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		holder.avatar.setImageResource(R.drawable.zipai_default_head);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		holder.avatar.setImageResource(R.drawable.zipai_default_head);
	}
}
