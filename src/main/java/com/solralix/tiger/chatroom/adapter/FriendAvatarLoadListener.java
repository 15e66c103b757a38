/*
 * Callback for HaremFriendAdapter's avatar loads. Only a successful load with a non-null bitmap
 * writes into the row's head view; start, failure and cancel leave the view as it is.
 */
package com.solralix.tiger.chatroom.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class FriendAvatarLoadListener implements ImageLoadingListener {

	final HaremFriendAdapter.FriendHolder holder;
	FriendAvatarLoadListener(HaremFriendAdapter.FriendHolder holder){
		this.holder = holder;
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		//nothing to do
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		//nothing to do
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap is skipped, so the view keeps its earlier image.
		if(null != loadedImage)
		holder.viewHolder.headView.setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		//nothing to do
	}

}
