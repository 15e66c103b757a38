/*
 * Runnable that, for a non-null Uri, wraps it with UploadFile.fromUri into the activity's
 * uploadItem and then calls sendMessage(null, 2); a null Uri does nothing.
 */
package com.solralix.tiger.chatroom;

import android.net.Uri;

import com.solralix.tiger.upload.UploadFile;

final class ChatImageUploadTask implements Runnable {

	final ChatActivity activity;
	final Uri uri;

	ChatImageUploadTask(ChatActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public final void run() {
		if (uri != null) {
			activity.uploadItem = UploadFile.fromUri(uri);
			activity.sendMessage(null, 2);
		}
	}

}
