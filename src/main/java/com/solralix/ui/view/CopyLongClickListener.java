/*
 * Shows a copy-only menu dialog on each long click and passes the selection to a
 * CopyDialogCallback. That callback calls back into copyToClipboard with the text view's current
 * text.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.solralix.ui.dialog.ListMenuDialog;

/**
 * Long click listener for copy text view content
 *
 */
final class CopyLongClickListener implements View.OnLongClickListener {
	
	final EmoticonsTextView textView;
	
	CopyLongClickListener(final EmoticonsTextView textView) {
		this.textView = textView;
	}
	
	@SuppressWarnings("deprecation")
	protected final void copyToClipboard(final String textToCopy) {
		// Nothing is written for null or empty text, so the clipboard keeps its previous content.
		if (!TextUtils.isEmpty(textToCopy)) {
			((ClipboardManager) textView.getContext().getSystemService(
					Context.CLIPBOARD_SERVICE)).setText(textToCopy);
		}
	}	
	
	@Override
	public final boolean onLongClick(View v) {
		ListMenuDialog dialog = new ListMenuDialog(textView.getContext(),
				"选择操作", new String[] { "复制文本" }, new CopyDialogCallback(
						CopyLongClickListener.this));
		dialog.show();
		// False tells the framework that the long click was not consumed.
		return false;
	}
}
