/*
 * Confirm button on the tag screen that returns the shared selected-tag list to the caller in the
 * "selectTags" extra and closes, unless the size check stops it with a toast.
 */
package com.solralix.tiger.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.adapter.HaremTagAdapter;
import com.solralix.tiger.utils.AppUtils;

import java.io.Serializable;

final class HaremManageTagConfirmListener implements View.OnClickListener {

	final HaremManageTagActivity activity;

	HaremManageTagConfirmListener(HaremManageTagActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (HaremTagAdapter.selectedTags.size() == 1) {
			AppUtils.showToast(activity, "至少选择一个标签!", Toast.LENGTH_SHORT);
			return;
		}
		
		Intent intent = new Intent();
		// The list is cast to Serializable, so its concrete type must implement that interface or
		// the cast throws.
		intent.putExtra("selectTags", (Serializable) HaremTagAdapter.selectedTags);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
