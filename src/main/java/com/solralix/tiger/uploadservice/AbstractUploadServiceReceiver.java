/*
 * Turns UploadService status broadcasts into four callbacks that subclasses implement: start,
 * progress, finish and error. Only intents whose action is BROADCASTACTION are handled, and their
 * int extra "status" picks the callback.
 */
package com.solralix.tiger.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solralix.tiger.entity.XFile;

public abstract class AbstractUploadServiceReceiver extends
		BroadcastReceiver {

	public abstract void onProgress(long mid);

	public abstract void onUploadStart(XFile xfile);

	public abstract void onUploadError(long mid);

	public abstract void onUploadFinished(String message, long mid);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && UploadService.BROADCASTACTION.equals(intent.getAction())) {
			// A missing "status" extra reads as 0, which is ACTION_UPLOADSTART, so a broadcast
			// that carries only an "xfile" extra counts as an upload start.
			switch (intent.getIntExtra("status", 0)) {
			case UploadService.ACTION_UPLOADSTART:
				XFile xfile = (XFile)intent.getSerializableExtra("xfile");
				onUploadStart(xfile);
				break;
			case UploadService.ACTION_PROGERSS:
				int progress = intent.getIntExtra("progress", 0);
				// "mid" falls back to -1 when the broadcast lacks it; the finish and error cases
				// use the same default.
				long curMid=intent.getLongExtra("mid", -1);
				onProgress(curMid);
				break;
			case UploadService.ACTION_UPLOADFINISH:
				int serverResponseCode = intent.getIntExtra("serverResponseCode", 0);
				String message=intent.getStringExtra("serverResponseMessage");
				onUploadFinished(message, intent.getLongExtra("mid", -1));
				break;
			case UploadService.ACTION_UPLOADERROR:
				intent.getSerializableExtra("errorException");
				onUploadError(intent.getLongExtra("mid", -1));
				break;
			}
		}
	}
}
