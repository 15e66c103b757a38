/*
 * Opens HaremManageTagActivity with the current selectedTags and qid 0, asking for a result with
 * request code 9102, which the activity's result handler must check for. The cast needs
 * selectedTags to be Serializable at runtime, or the call throws ClassCastException.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.chatroom.HaremManageTagActivity;

import java.io.Serializable;

final class CreateHaremManageTagListener implements View.OnClickListener {

	final CreateHaremActivity activity;
	CreateHaremManageTagListener( CreateHaremActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, HaremManageTagActivity.class);
        intent.putExtra("tagsList", (Serializable) activity.selectedTags);
        intent.putExtra("qid", 0);
        activity.startActivityForResult(intent, 9102);
	}

}
