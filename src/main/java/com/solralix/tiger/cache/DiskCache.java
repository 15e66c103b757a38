/*
 * Keeps strings as UTF-8 files in a single folder, one file per key. write replaces a key's file
 * through a temporary file and a rename. read turns a missing file into null, which is how
 * CacheManager tells that an entry is absent.
 */
package com.solralix.tiger.cache;

import com.solralix.tiger.utils.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text entries kept as files in one folder, one file per key (named by the MD5 of the key).
 */
public final class DiskCache {
	private final File dir;

	/**
	 * Makes the folder if it is missing; fails if it cannot be made.
	 */
	public DiskCache(File dir) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create cache folder " + dir);
		}
		this.dir = dir;
	}

	private File fileOf(String key) {
		return new File(dir, Md5Utils.md5(key));
	}

	/**
	 * The text stored under key, or null if there is none.
	 */
	public String read(String key) throws IOException {
		InputStream in;
		try {
			in = new FileInputStream(fileOf(key));
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4096-byte chunks until read returns -1, so a file of any length is read in
			// full.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoding as UTF-8 matches the bytes that write stores.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Stores the text under key, replacing what was there. It is written to a side file first, so a
	 * failed write leaves the old entry in place.
	 */
	public void write(String key, String value) throws IOException {
		File target = fileOf(key);
		// The temporary file sits in the same folder as the entry, so the rename stays within one
		// directory, and a leftover temporary file is overwritten by the next write of the same
		// key.
		File tmp = new File(dir, target.getName() + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			out.write(value.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		if (!tmp.renameTo(target)) {
			tmp.delete();
			throw new IOException("cannot replace cache entry " + target);
		}
	}
}
