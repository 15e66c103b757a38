/*
 * Handler that calls NewsService.refresh for message 1 and ignores every other message code.
 */
package com.solralix.tiger.service;

import android.os.Handler;
import android.os.Message;

final class NewsHandler extends Handler {

	final NewsService service;

	NewsHandler(NewsService service){
		this.service=service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == 1){
			service.refresh();
		}
	}

}
