package com.solralix.tiger.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public static boolean copyFile(File sourceFile, File targetFile) {
		// A missing source is not rejected here; opening the stream below throws, and the method
		// returns false.
		if (sourceFile != null && !sourceFile.exists()) {

		}
		// A target with no parent directory throws NullPointerException here, before the try
		// block.
		if (!targetFile.getParentFile().exists()) {
			targetFile.getParentFile().mkdirs();
		}

		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			inBuff = new BufferedInputStream(
					new FileInputStream(sourceFile));

			outBuff = new BufferedOutputStream(new FileOutputStream(
					targetFile));

			byte[] b = new byte[1024 * 2];
			int len;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// The buffered output is flushed before true is returned, so a write error reports
			// false.
			outBuff.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inBuff != null) {
				try {
					inBuff.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outBuff != null) {
				try {
					outBuff.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	/**
	 * Copies the rest of the input to the output; neither stream is closed.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[1024 * 2];
		int len;
		while ((len = in.read(b)) != -1) {
			out.write(b, 0, len);
		}
	}

}
