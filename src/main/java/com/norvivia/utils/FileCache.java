/*
 * Maps URLs to files under one cache directory chosen at construction: a module subfolder of the
 * app storage directory when external storage is mounted, otherwise the context's cache directory.
 */
package com.norvivia.utils;

import android.content.Context;
import android.os.Environment;

import com.solralix.tiger.utils.AppUtils;

import java.io.File;

public class FileCache {
	
	public static final String FILE_LAUNCHER = "launcher";

	public static final String SUFFIX = ".ish";
	
    private File cacheDir;

    /** Cache of downloaded images. */
    public FileCache(Context context){
        this(context, "image");
    }

    private FileCache(Context context,String module){
        // 如果有SD卡则在SD卡中按模块建目录存放缓存
        // 没有SD卡就放在系统的缓存目录中

        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
            cacheDir = new File(
                    AppUtils.getAppStorageDir(),
                    module);
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /** Cache file of a URL, named by the URL's hash. */
    public File getFile(String url){
        // The file name is the URL's String hash plus the suffix, so "abc" hashes to 96354 and
        // gives 96354.ish; a negative hash keeps its minus sign.
        return new File(cacheDir, url.hashCode() + SUFFIX);
    }

}
