/*
 * Deletes cached files from three app directories in turn, then clears the in-memory image cache
 * if the fragment still has an activity. The first two directories lose every file before the
 * directory itself is removed.
 */
package com.solralix.tiger.fragments;

import java.io.File;

import com.solralix.tiger.utils.AppUtils;
import com.solralix.widget.llongimageview.ImageCache;

final class CacheClearTask implements Runnable {
	private final CacheClearListener clickListener;

	CacheClearTask(CacheClearListener clickListener) {
		this.clickListener = clickListener;
	}

	public final void run() {
		File tempPicDir = AppUtils.getTempPicDir();
		if (tempPicDir.exists()) {
			for (File file : tempPicDir.listFiles())
				file.delete();
			tempPicDir.delete();
		}
		File imageDir = new File(AppUtils.getImageDir());
		if (imageDir.exists()) {
			for (File file : imageDir.listFiles())
				file.delete();
			imageDir.delete();
		}
		File storageDir = AppUtils.getAppStorageDir();
		if (storageDir.exists()) {
			// only the app's own ".ish" files are removed here
			for (File file : storageDir.listFiles())
				if (file.getPath().endsWith(".ish"))
					file.delete();
			// File.delete fails on a directory that still holds entries, so this removal only
			// succeeds when the directory held nothing but ".ish" files.
			storageDir.delete();
		}
		if (clickListener.parent.fragment.getActivity() != null)
			ImageCache.getInstance(clickListener.parent.fragment.getActivity()).clear();
	}
}
