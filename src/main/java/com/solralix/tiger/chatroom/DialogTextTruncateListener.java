/*
 * Dialog button handler that cuts the text in the holder's edit field down to its first 15
 * characters and puts the cursor right after them.
 */
package com.solralix.tiger.chatroom;

import android.content.DialogInterface;

final class DialogTextTruncateListener implements DialogInterface.OnClickListener {

	final EntryHaremLengthListener holder;

	DialogTextTruncateListener(EntryHaremLengthListener holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		holder.harem.editText.setText(holder.harem.editText.getText()
				.toString()
				.substring(0, 15));
		holder.harem.editText.setSelection(15);
	}

}
