/*
 * On click, sets the dialogue's flag to 1, passes it to DialogueUploader.start2 and redraws the
 * list so the row reflects the new flag.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.upload.DialogueUploader;

final class DialogueUploadClickListener implements View.OnClickListener {
	final DialogueAdapter adapter;
	final Dialogue dialogue;

	DialogueUploadClickListener(DialogueAdapter adapter, Dialogue dialogue) {
		this.adapter = adapter;
		this.dialogue = dialogue;
	}

	@Override
	public final void onClick(View v) {
		dialogue.flag = 1;
		DialogueUploader.start2(dialogue);
		adapter.notifyDataSetChanged();
	}

}
