/*
 * Button handler that closes the given download dialog fragment without starting anything,
 * whatever button was pressed.
 */
package com.solralix.tiger.download;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final DownloadFragment fragment;

	DismissClickListener(DownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.dismiss();
	}
}
