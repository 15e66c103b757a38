/*
 * Callbacks for an upload that is cancelled or that finishes.
 */
package com.solralix.tiger.upload;

public interface UploadListener {
	void onCancel();
	void onFinish();
}
