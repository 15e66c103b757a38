/*
 * Fills the main activity's queue from one server page. parseResponse turns the raw JSON into a
 * BrideTheftList, and onSuccess copies its alert and queues its users. Both callbacks then share
 * the first-request bookkeeping, which the start value given at construction switches on or off.
 */
package com.solralix.tiger.qiangqin;

import android.text.TextUtils;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Response handler for one page of the queue; when start is 0 it also restarts the countdown,
 * closes the loading dialog and advances the page index, whether the request succeeds or fails.
 */
class QiangQinUsersHandler extends BaseJsonHttpResponseHandler<BeibeiBase<BrideTheftList>> {
	final QiangQinMainActivity activity;
	/**
	 * Offset this request was made with; only 0 makes the handler start the timer, dismiss the
	 * dialog and bump the index.
	 */
	final int start;

	QiangQinUsersHandler(QiangQinMainActivity activity, int start) {
		this.activity = activity;
		this.start = start;
	}

	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BeibeiBase<BrideTheftList> errorResponse) {
		// Only the first request owns the dialog and timer; later refills leave them alone.
		if (start == 0) {
			activity.downTimer.start();
			activity.loadingDialog.dismiss();
			// The next qiangTask call from the tick timer passes this incremented value.
			activity.index = 1 + activity.index;
		}
	}

	protected BeibeiBase<BrideTheftList> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		// On failure no body is parsed and callbacks receive null.
		if (isFailure) {
			return null;
		} else {
			// Parsing runs inside the HTTP library's response handling; any Throwable thrown here
			// is passed to the library rather than caught.
			return BrideTheftList.getUserLists(rawJsonData);
		}
	}

	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BeibeiBase<BrideTheftList> response) {
		if (response != null && response.attachment != null) {
			BrideTheftList brideTheftList = response.attachment;
			// An empty or null alert leaves the previous activity.alert in place.
			if (!TextUtils.isEmpty(brideTheftList.alert)) {
				activity.alert = brideTheftList.alert;
			}

			// A null or empty users list queues nothing, but the first-request steps below still
			// run.
			if (brideTheftList.users != null && !brideTheftList.users.isEmpty()) {
				for (BrideTheft e : brideTheftList.users) {
					// Each user inherits the list's tid so later screens can tell which round it
					// came from.
					e.tid = brideTheftList.tid;
					// Queued for the tick timer, which takes one entry per tick.
					activity.linkedList.offer(e);
				}

			}
		}

		// Runs even when the body was null or empty, so the first load never leaves the dialog
		// showing.
		if (start == 0) {
			activity.downTimer.start();
			activity.loadingDialog.dismiss();
			activity.index = 1 + activity.index;
		}
	}
}
