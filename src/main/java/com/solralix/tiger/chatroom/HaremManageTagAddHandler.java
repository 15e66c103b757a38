/*
 * HTTP response handler for creating a new tag: a progress popup shows while the request runs. On
 * success, the tag id from the response's attachment is combined with the name passed in, and the
 * tag is inserted, already selected, at the front of the shared selected-tag list before the
 * selected-tag view is refreshed.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.adapter.HaremTagAdapter;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.HaremTags;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

final class HaremManageTagAddHandler extends AsyncHttpResponseHandler {
	
	final String tagName;
	final HaremManageTagActivity activity;
	private BeikeDialog dialog;

	HaremManageTagAddHandler(HaremManageTagActivity activity, String tagName) {
		this.activity = activity;
		this.tagName = tagName;
	}

	@Override
	public final void onFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable arg3) {
		dialog.dismiss();
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		if (dialog == null) {
			dialog = DialogUtils.createMessagePopup(activity, "正在添加标签..");
		}
		dialog.show();
	}
	
	@Override
	public final void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		dialog.dismiss();
		if (arg2 != null) {
			try {
				String content = new String(arg2, "UTF-8");
				// If the response has no attachment, optJSONObject returns null and the next call
				// throws; the catch below takes it and no tag is added. A missing tid gives 0.
				int tid = new JSONObject(content).optJSONObject("attachment")
						.optInt("tid");
				HaremTags temp = new HaremTags();
				HaremTags.Tag tag = temp.new Tag();
				tag.setTid(tid);
				tag.setName(tagName);
				tag.setSelected(true);
				HaremTagAdapter.selectedTags.add(0, tag);
				activity.selectAdapter.notifyDataSetChanged();
				activity.selectTagsView.setAdapter(activity.selectAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

}
