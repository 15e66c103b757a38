/*
 * Runs when the user confirms deleting a trend. A model with status 10 is deleted from the local
 * draft table by _id. Any other model is deleted on the server through TopicStatusTask using its
 * tid, and TrendDeleteCallback handles the progress popup and the result.
 */
package com.solralix.tiger;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.TopicStatusTask;
import com.solralix.tiger.utils.AppUtils;

final class TrendDeleteDialogListener implements DialogInterface.OnClickListener {

	final NewTrendsActivity activity;
	final NewTrendsModel model;
	final int position;

	TrendDeleteDialogListener(NewTrendsActivity activity, NewTrendsModel model, int position) {
		super();
		this.activity = activity;
		this.model = model;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (model.status == 10) {
			int status = LocalDbManager.getInstance().deleteDraft(model._id);
			// deleteDraft returns the number of rows removed; 0 leaves the row on screen and shows
			// an error toast.
			if (status > 0) {
				activity.trendsAdapter.removeTrendsAt(position);
			} else {
				AppUtils.showToast(activity, "删除失败，检查网络连接后重试!", Toast.LENGTH_SHORT);
			}
		} else {
			// The task is stored in uploadHandle on the activity and run on the shared pool.
			activity.uploadHandle = new TopicStatusTask(new TrendDeleteCallback(this), model.tid);
			AsyncTaskExecutor.executeOnPool(activity.uploadHandle, new Void[0]);
		}
	}

}
