/*
 * Deletes the dialogue at the holder's current position: the stored row is removed by message id,
 * then the item is dropped from the adapter, or a failure toast is shown when the store reports
 * nothing deleted.
 */
package com.solralix.tiger.adapter;

import com.solralix.tiger.R;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.EmoticonsTextView;

final class DialogueThirdDeleteCallback implements EmoticonsTextView.OnDeleteListener {
	final DialogueAdapter.TextToHolder holder;

	DialogueThirdDeleteCallback(DialogueAdapter.TextToHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onDelete() {
		// The position is read from the holder when the delete fires, not when this callback was
		// built.
		Object o = holder.adapter.getDialogue(holder.position);
		
		if(o instanceof Dialogue){
			Dialogue d = (Dialogue) o;
			// A zero msgid is skipped, so nothing is deleted or shown.
			if(d.msgid != 0){
				int count = MessageStore.getInstance().deleteDialogueByMsgid(d.msgid);
				if(count > 0){
					holder.adapter.removeAt(holder.position);
				}else{
					AppUtils.showToastRes(holder.adapter.activity, R.string.deletefail);
				}
			}
		}
	}
}
