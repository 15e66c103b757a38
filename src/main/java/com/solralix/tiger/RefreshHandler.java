/*
 * Handler driving the profile screen's reloads: message 3 starts an album-message fetch and
 * schedules itself again, and any other message reloads the profile page.
 */
package com.solralix.tiger;

import android.os.Handler;
import android.os.Message;

import com.solralix.tiger.album.AlbumPhotoTasks;

final class RefreshHandler extends Handler {
	
	final TheGodMainActivity activity;

	RefreshHandler(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 3:
			// poll the album messages again every minute
			activity.albumTask = new AlbumPhotoTasks.FetchMsgPhotosTask(
					activity.selfUid, activity.godUid,
					activity.albumListener);
			activity.albumTask.execute(null, null);
			// Re-sending 3 after 60 * 1000 ms = 60 s keeps the polling going once started, and
			// each run replaces activity.albumTask with a new task.
			sendEmptyMessageDelayed(3, 60 * 1000);
			break;
		default:
			activity.loadGodPage();
			break;
		}
	}
}
