/*
 * Opens the full-size picture browser when a cell in the dialog's picture grid is tapped. It
 * passes the post's whole picture list plus the tapped position, so the browser starts on that
 * picture.
 */
package com.solralix.tiger.conch;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.BrowserBigPicActivity;

final class BigPicItemClickListener implements AdapterView.OnItemClickListener {
	final BeikeTrendDialog dialog;
	
	BigPicItemClickListener(BeikeTrendDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent bInt = new Intent(dialog.context,
				BrowserBigPicActivity.class);
		bInt.putExtra("files", dialog.trends.other.pic);
		bInt.putExtra("index", position);
		dialog.context.startActivity(bInt);
	}

}
