/*
 * Caches byte arrays as files in the app storage directory, one file per URL string, so saveBytes
 * and loadBytes called with the same URL use the same file. saveBytes replaces any earlier file
 * and returns true once the bytes are written, or false on an IOException. loadBytes reads the
 * whole file back, or returns null when the file is absent or reading fails.
 */
package com.solralix.tiger.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CacheFileUtils {
    public static boolean saveBytes(String url, byte[] body) {
        try {
            // The file name is the absolute value of the URL's hashCode plus ".ish", so a hash of
            // -12345 gives "12345.ish". Two URLs whose hash magnitudes match share one file.
            File f = new File(AppUtils.getAppStorageDir(), Math.abs(url.hashCode()) + ".ish");
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            out.write(body);
            try {
                // A failure while closing is ignored and true is still returned, because write has
                // already finished.
                out.close();
            } catch (Exception e) {
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static byte[] loadBytes(String url) {
        try {
            File f = new File(AppUtils.getAppStorageDir(), Math.abs(url.hashCode()) + ".ish");
            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads 1024-byte chunks until read returns -1, appending each chunk, so the
                // result is as long as the file. An empty file yields an empty array, not null.
                byte[] buffer = new byte[1024];
                while (true) {
                    int count = fis.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    baos.write(buffer, 0, count);
                }
                byte[] body = baos.toByteArray();
                try {
                    baos.close();
                    fis.close();
                    return body;
                } catch (Exception e) {
                    return body;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the file does not exist or an IOException was caught.
        return null;
    }
}
