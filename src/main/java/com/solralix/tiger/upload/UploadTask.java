/*
 * Runnable that drives one upload pass for FileUploadService through the service's static queue,
 * index and flags. If the network allows and files are queued, it shows the notification, submits
 * pending Zipai ids, then calls uploadAll repeatedly until stopped or uploadIndex reaches the
 * queue size. It then counts the files in a done state. If some remain and taskCount is below 10,
 * it sleeps and posts message what 3 to the service handler. Otherwise it reports state 10, shows
 * the result and stops the service.
 */
package com.solralix.tiger.upload;

import android.os.Message;

import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.utils.Logger;

import java.util.Iterator;
import java.util.List;

final class UploadTask implements Runnable {

	final FileUploadService service;

	UploadTask(FileUploadService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (this.service.canUploadOnNetwork() && FileUploadService.uploadFiles != null) {
			Logger.debug(FileUploadService.logTag, "file to up:" + FileUploadService.uploadFiles.size());
			String contain = "file to up:" + FileUploadService.uploadFiles.size();
			FileUploadService.getMaxTaskCount();
			if (FileUploadService.uploadFiles.size() != 0) {
				if (this.service.notification != null) {
					this.service.notification.show();
				}

				List<Integer> conches = LocalDbManager.getInstance().loadPendingZipaiIds();
				for (Integer conchId : conches) {
					// An id's state becomes 5 only when submitZipai returns true; failed ids stay
					// pending for a later pass.
					if (UploadUtils.submitZipai(conchId)) {
						LocalDbManager.getInstance().updateZipaiState(conchId, 5);
					}
				}
				// Resets the index so uploadAll starts from the first file; the loop ends only if
				// uploadAll advances it or stopped is set.
				FileUploadService.uploadIndex = 0;
				do {
					this.service.uploadAll();
					// While interrupted, each round reports state 22 and waits 10 seconds before
					// the loop condition is checked again.
					if (FileUploadService.interrupted) {
						Logger.debug(FileUploadService.logTag, "pause sleep");
						FileUploadService.notifyUpState(22);
						try {
							Thread.sleep(10000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
				while (!FileUploadService.stopped
						&& FileUploadService.uploadIndex < FileUploadService.uploadFiles.size());
				// A stop ends the service without the completion count or the result notification.
				if (FileUploadService.stopped) {
					this.service.stopSelf();
					return;
				}
				int completeCounts = 0;

				boolean isComplete = true;
				if (FileUploadService.uploadFiles != null) {
					Iterator<XFile> iterator = FileUploadService.uploadFiles.iterator();

					while (iterator.hasNext()) {
						XFile file = iterator.next();
						// States 10, -1 and -2 all count as done, so failed files don't block
						// completion; five files in states 10, 10, -1, 3, 3 give 3 of 5, which is
						// not complete.
						if (file.getUploadState() == 10 || file.getUploadState() == -1 || file.getUploadState() == -2) {
							completeCounts++;
						}

					}

					Logger.debug(FileUploadService.logTag, "total:" + FileUploadService.uploadFiles.size() + " complete:" + completeCounts);
					isComplete = completeCounts >= FileUploadService.uploadFiles.size();
				}

				// The wait grows linearly after the increment: taskCount 3 sleeps 30 seconds, and
				// the last retry, at 10, sleeps 100 seconds. Once taskCount reaches 10 the pass
				// finishes as if complete.
				if (!isComplete && FileUploadService.taskCount < 10) {
					FileUploadService.notifyUpState(24);
					FileUploadService.taskCount++;
					try {
						Thread.sleep(FileUploadService.taskCount * 10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Message msg = new Message();
					msg.what = 3;
					this.service.handler.sendMessage(msg);
					return;
				}

				FileUploadService.notifyUpState(10);
				// fileUploaded picks the success or failure text unless the space-full flag is
				// set.
				this.service.notification.showResult(this.service.fileUploaded);
				this.service.stopSelf();

				return;
			}
		} else {
			// Without an allowed network or a queue the service stops at once; a non-null empty
			// queue instead falls through to the end of run.
			this.service.stopSelf();
		}

	}
}
