/*
 * Submits the typed message. Empty text only shows a toast. Otherwise a SendContentTask carrying
 * the activity's tid, the text, 0 and 50, and reporting to CommentCallback, is stored in
 * activity.postTask and run on the pool.
 */
package com.solralix.tiger.conch;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.SendContentTask;
import com.solralix.tiger.utils.AppUtils;

final class LeftWordSubmitListener implements View.OnClickListener {
	
	final ActivityLeftWord activity;
	
	LeftWordSubmitListener(ActivityLeftWord activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		String content = activity.inputEditText.getText().toString();
		// Only the exact empty string is refused; text made of spaces passes.
		if (content.equals("")) {
			AppUtils.showToast(activity, "请写下你的留言，再次提交", Toast.LENGTH_SHORT);
		} else {
			activity.postTask = new SendContentTask(new CommentCallback(
					this), activity.tid, content, 0, 50);
			AsyncTaskExecutor.executeOnPool(activity.postTask, new Void[0]);
		}
	}
}
