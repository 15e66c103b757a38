/*
 * Makes a footer tap trigger the same loadMore as reaching the last item, so the in-flight loading
 * guard applies here too.
 */
package com.solralix.tiger.task;

import android.view.View;

final class TopicFooterClickListener implements View.OnClickListener{

	final TopicDetailController controller;
	
	TopicFooterClickListener(TopicDetailController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		controller.loadMore();
	}

}
