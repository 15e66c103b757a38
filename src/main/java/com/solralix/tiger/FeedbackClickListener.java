/*
 * Handles the feedback send button. The feedback and email text are trimmed first. Empty feedback
 * shows an alert. Some exact words run maintenance actions instead: showing app or push info,
 * exporting or importing databases, saving logs, clearing uploads, building indexes, or toggling
 * static Logger and owner-mode flags. Any other text goes to FeedbackSubmitTask on the thread
 * pool.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Logger;

final class FeedbackClickListener implements View.OnClickListener {

	final FeedbackActivity activity;
	FeedbackClickListener( FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Keywords are matched case-sensitively against the trimmed text, so " debug " matches but
		// "Debug" is sent as ordinary feedback.
		String feedback = activity.feedbackEdit.getText().toString()
				.trim();
		String email = activity.emailEdit.getText().toString().trim();

		// Certain keywords typed as feedback trigger maintenance actions instead of being sent
		if (feedback.length() == 0) {
			DialogUtils.showOkAlert(activity,
					activity.getString(R.string.prompt),
					activity.getString(R.string.null_feedback));
		} else if ("beibei".equals(feedback)) {
			FeedbackActivity.showAppInfo(activity);
		} else if ("push".equals(feedback)) {
			FeedbackActivity.showPushStatus(activity);
		} else if ("msgdb".equals(feedback)) {
			// The export is followed by a log save, so both files are written by the one keyword.
			FeedbackActivity.exportMsgDb(activity);
			FeedbackActivity.saveLog();
		} else if ("clrup".equals(feedback)) {
			FeedbackActivity.confirmClearUpload(activity);
		} else if ("debug".equals(feedback)) {
			// Logger.enabled is static, so the setting lasts for the whole process, across all
			// activities, until changed again.
			Logger.enabled = true;
			Toast.makeText(activity, "调试模式已打开", Toast.LENGTH_SHORT).show();
		} else if ("debugoff".equals(feedback)) {
			Logger.enabled = false;
			Toast.makeText(activity, "调试模式已关闭", Toast.LENGTH_SHORT).show();
		} else if ("super".equals(feedback)) {
			// isBeiwoOwner is a static field and stays set for the life of the process.
			TopicCommentListActivity.isBeiwoOwner =true;
			Toast.makeText(activity, "贝窝管理模式已打开", Toast.LENGTH_SHORT).show();
		} else if ("superoff".equals(feedback)) {
			TopicCommentListActivity.isBeiwoOwner =false;
			Toast.makeText(activity, "贝窝管理模式已关闭", Toast.LENGTH_SHORT)
					.show();
		} else if ("sixin".equals(feedback)) {
			Logger.verbose = false;
			Toast.makeText(activity, "私信已打开", Toast.LENGTH_SHORT).show();
		} else if ("nosixin".equals(feedback)) {
			Logger.verbose = true;
			Toast.makeText(activity, "私信已关闭", Toast.LENGTH_SHORT).show();
		} else if ("superoff".equals(feedback)) {
			TopicCommentListActivity.isBeiwoOwner =false;
		} else if("dbindex".equals(feedback)){
			MessageStore.getInstance().createIndexes();
		} else if("copydb".equals(feedback)) {
            FeedbackActivity.importMsgDb(activity);
        } else if("log".equals(feedback)) {
        	FeedbackActivity.saveLog();
        }else if("wodidb".equals(feedback)) {
            FeedbackActivity.exportWodiDb(activity);
            FeedbackActivity.saveLog();
        }
		else {
			// activity.new is needed because FeedbackSubmitTask is an inner class. It receives the
			// feedback and the email in that order, with an empty string when no email was typed.
			AsyncTaskExecutor.executeOnPool(activity.new  FeedbackSubmitTask(activity, activity.listener),
					new String[]{feedback, email.length() == 0 ? "" : email});
		}
	}
}
