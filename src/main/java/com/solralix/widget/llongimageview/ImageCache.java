/*
 * Stores downloaded images as files in one folder under the app cache directory, one file per URL.
 * get returns the stored file, or streams the URL into a temporary file and renames it into place.
 * clear deletes every file in the folder. There is one instance per process, built from the
 * application context.
 */
package com.solralix.widget.llongimageview;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Disk cache of the large images the long-image view downloads; cleared from the settings.
 */
public final class ImageCache {
	private static ImageCache instance;
	private final File dir;

	private ImageCache(Context context) {
		dir = new File(context.getCacheDir(), "longimage");
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			// The application context is used, so the shared instance holds on to no activity.
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	File fileFor(String url) {
		// The file name is the URL's hash in hex followed by its length, so two URLs share a file
		// only if both values match.
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	/** The cached file of url, downloaded first if it is not there yet. */
	File get(String url) throws IOException {
		File file = fileFor(url);
		if (file.exists()) {
			return file;
		}
		dir.mkdirs();
		// The download is written to a .part file first. A failed download throws before the
		// rename, so exists() above only sees completed downloads under the final name.
		File tmp = new File(dir, file.getName() + ".part");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		// A failed rename is reported as an IOException, so callers handle it like a failed
		// download.
		if (!tmp.renameTo(file)) {
			throw new IOException("cannot store " + file);
		}
		return file;
	}

	public void clear() {
		// listFiles returns null when the folder does not exist yet, which makes clear a no-op.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
