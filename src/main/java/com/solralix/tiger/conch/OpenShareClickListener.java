package com.solralix.tiger.conch;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.entity.NewTrendsModel;

/**
 * Opens the share screen from the trend dialog.
 */
final class OpenShareClickListener implements View.OnClickListener {
	final BeikeTrendDialog dialog;
	
	OpenShareClickListener(BeikeTrendDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(dialog.context, ShareBeikeActivity.class);
		// The shell goes on as the share screen reads a topic: its id, writer, first picture
		// ("" for none) and words.
		NewTrendsModel shell = dialog.trends;
		if (shell != null) {
			intent.putExtra("tid", shell.tid);
			intent.putExtra("title", shell.nick);
			intent.putExtra("topic_content", shell.content);
		}
		intent.putExtra("pic", shell == null || shell.other.pic == null || shell.other.pic.isEmpty() ? "" : shell.other.pic.get(0).small);
		dialog.context.startActivity(intent);//打开分享接口
	}

}
