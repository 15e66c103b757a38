/*
 * Opens ActivityLeftWord for the shown post's tid. It is started for a result with request code
 * 103 through the dialog's context cast to ConchActivity, so that activity receives the outcome.
 */
package com.solralix.tiger.conch;

import android.content.Intent;
import android.view.View;

final class LeaveMessageClickListener implements View.OnClickListener {
	final BeikeTrendDialog dialog;
	
	LeaveMessageClickListener(BeikeTrendDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(dialog.getContext(),
				ActivityLeftWord.class);
		intent.putExtra("tid", dialog.trends.tid);
		((ConchActivity)dialog.context).startActivityForResult(intent,
				103);
	}

}
