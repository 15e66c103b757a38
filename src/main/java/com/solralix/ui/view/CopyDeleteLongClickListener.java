/*
 * Opens a two-item menu dialog on each long click and passes the choice to a
 * CopyDeleteDialogCallback. That callback reads this listener's text view, clipboard helper and
 * delete listener. A new dialog and callback are built on every long click.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.solralix.ui.dialog.ListMenuDialog;

/**
 * Long click listener for copying or deleting text view content
 *
 */
final class CopyDeleteLongClickListener implements View.OnLongClickListener {
	
	/**
	 * May be null, in which case the callback skips the delete action.
	 */
	final EmoticonsTextView.OnDeleteListener deleteListener;
	final EmoticonsTextView textView;
	
	CopyDeleteLongClickListener(final EmoticonsTextView textView,
			final EmoticonsTextView.OnDeleteListener deleteListener) {
		this.textView = textView;
		this.deleteListener = deleteListener;
	}
	
	@SuppressWarnings("deprecation")
	protected final void copyToClipboard(final String textToCopy) {
		// Null or empty text leaves the clipboard untouched. The deprecated android.text
		// ClipboardManager is used, which is why the warning is suppressed.
		if (!TextUtils.isEmpty(textToCopy)) {
			((ClipboardManager) textView.getContext().getSystemService(
					Context.CLIPBOARD_SERVICE)).setText(textToCopy);
		}
	}	
	
	@Override
	public final boolean onLongClick(View v) {
		ListMenuDialog dialog = new ListMenuDialog(textView.getContext(),
				"选择操作", new String[] { "复制文本", "删除" }, new CopyDeleteDialogCallback(
						CopyDeleteLongClickListener.this));
		dialog.show();
		// Returning false reports the long click as not consumed.
		return false;
	}
}
