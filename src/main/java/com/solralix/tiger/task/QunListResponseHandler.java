/*
 * Handles one chat group request for ChatGroupListController. parseResponse turns the raw JSON
 * into a QunAttachment, but only on the success path. Then onSuccess or onFailure updates the
 * owner's list, loading dialog and refresh indicator. The offset captured at construction decides
 * whether the results replace the list or extend it.
 */
package com.solralix.tiger.task;

import com.solralix.tiger.chatroom.entity.QunAttachment;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/*
 * 获取群列表的回调
 */
final class QunListResponseHandler extends BaseJsonHttpResponseHandler {
	final ChatGroupListController owner;

	final int page;

	QunListResponseHandler(ChatGroupListController owner, int page) {
		super();
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String rawJsonData, Object response) {
		// The dialog is dismissed only if it is showing, since it is shown only for a first load
		// with an empty list.
		if (owner.loadingDialog.getDialog().isShowing()) {
			owner.loadingDialog.getDialog().dismiss();
		}
		owner.listView.onRefreshComplete();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		QunAttachment result = (QunAttachment) response;
		if (result != null && result.getAttachment() != null) {
			if (result.getAttachment().getMys() != null) {
				// Offset 0 means a fresh load, so cached groups are dropped before the server's
				// groups are added. Any other offset appends. A response with no groups leaves the
				// list as it was.
				if (page == 0)
					owner.chatGroups.clear();
				owner.chatGroups.addAll(result.getAttachment().getMys());
			}
		}
		// The adapter is notified even when nothing changed, and the dialog and indicator are
		// always closed.
		owner.adapter.notifyDataSetChanged();
		if (owner.loadingDialog.getDialog().isShowing()) {
			owner.loadingDialog.getDialog().dismiss();
		}
		owner.listView.onRefreshComplete();
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		Object response = null;
		// Failure bodies are not parsed, so on the failure path this method returns null as the
		// response.
		if (!isFailure) {
			response = QunAttachment.getQuns(rawJsonData);
		}
		return response;
	}

}
