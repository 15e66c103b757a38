package com.norvivia.utils;

import android.content.Context;
import android.os.Environment;

import com.solralix.tiger.utils.Utils;

import java.io.File;

public class FileCache {
	
	public static final String FILE_LAUNCHER = "launcher";

	public static final String SUFFIX = ".ish";
	
    private File cacheDir;

    private FileCache(Context context,String module){
        // 如果有SD卡则在SD卡中按模块建目录存放缓存
        // 没有SD卡就放在系统的缓存目录中

        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
            cacheDir = new File(
                    Utils.getBaseFilePath(),
                    module);
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

}
