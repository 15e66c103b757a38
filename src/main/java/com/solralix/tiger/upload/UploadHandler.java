/*
 * Restarts the upload service's thread when a message with what equal to 3 arrives, and ignores
 * every other message.
 */
package com.solralix.tiger.upload;

import android.os.Handler;
import android.os.Message;

import com.solralix.tiger.utils.Logger;

final class UploadHandler extends Handler {
	
	final FileUploadService service;
	
	UploadHandler(FileUploadService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			Logger.debug(FileUploadService.logTag, "retry");
			service.startUploadThread();
			break;

		default:
			break;
		}
	}
}
