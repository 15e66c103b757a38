/*
 * Inspects and cleans the SDK files in two places: the APP_SDK directory from
 * PaySdkLoader.getSdkDir, and the cache directory rootPath + ".fentenix_proxy_v6/" + platformId,
 * the layout RemoteApi also writes. State comes from the files themselves: whether main.jar and
 * the version file exist, and whether the zip's md5 matches the record. The clear methods remove
 * files and, for PUB_SDK, the recorded preference keys.
 */
package com.fentenix.mpay.secmgr;

import com.fentenix.mpay.dispatch.PaySdkLoader;
import com.fentenix.mpay.downmgr.DownloadDbHelper;
import com.fentenix.mpay.downmgr.DownloadManager;
import com.fentenix.mpay.downmgr.SdkInfo;
import com.fentenix.mpay.tools.Env;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 支付 SDK 的文件：APP_SDK（应用目录下 SDK/main.jar + version）与 PUB_SDK（下载目录里的 zip）
 */
public final class SdkFiles {

    static File appSdkDir() {
        return new File(PaySdkLoader.getInstance().getSdkDir());
    }

    private static File cacheDir() {
        return new File(Env.rootPath + ".fentenix_proxy_v6" + File.separator
                + PaySdkLoader.getInstance().platformId);
    }

    /** 1：APP_SDK 残缺（有版本记录却没有 main.jar），0：正常 */
    public static int getAppSdkState() {
        File dir = appSdkDir();
        // A version file without main.jar gives 1. No files, or a jar without a version file,
        // gives 0.
        return new File(dir, "version").exists() && !new File(dir, "main.jar").exists() ? 1 : 0;
    }

    public static String getAppSdkVersion() {
        File dir = appSdkDir();
        // A version is reported only when main.jar exists; a missing version file gives "" through
        // the exception.
        if (!new File(dir, "main.jar").exists()) {
            return "";
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(dir, "version")));
            try {
                String line = reader.readLine();
                return line == null ? "" : line.trim();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static void clearAppSdk() {
        // Deletes only the direct entries; a subdirectory that is not empty stays, because
        // File.delete fails on it.
        File[] files = appSdkDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** PUB_SDK 有效：有版本号，zip 存在且 md5 与记录相同 */
    public static boolean isPubSdkValid(SdkInfo info) {
        if (info == null || info.version == null || info.version.length() == 0) {
            return false;
        }
        File zip = new File(info.zipPath);
        // Compared ignoring case, because fileMd5 returns lowercase. A null recorded md5 never
        // matches.
        return zip.exists() && CardKeyStore.fileMd5(zip).equalsIgnoreCase(info.md5);
    }

    public static void clearPubSdk() {
        SdkInfo info = DownloadManager.loadConfig();
        if (info.zipPath != null && info.zipPath.length() > 0) {
            new File(info.zipPath).delete();
        }
        ConfigStore config = new ConfigStore();
        // Removes the recorded download keys from "FileConfig" after the zip is deleted.
        config.removeString("downloaded_version");
        config.removeString("downloaded_md5");
        config.removeString("zip_path");
        config.removeString("zip_filename");
    }

    /** 删除下载目录里的 zip 和临时文件 */
    public static void deleteSdkFiles() {
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                // Subdirectories are kept; only plain files are removed.
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    /** 删除断点续传的临时文件与进度记录 */
    public static void deleteTempFiles() {
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                // Only files ending in ".tmp" are removed, so completed zips stay.
                if (f.getName().endsWith(".tmp")) {
                    f.delete();
                }
            }
        }
        // The progress records go too, so the next download starts over from the beginning rather
        // than resuming.
        DownloadDbHelper.deleteDb(PaySdkLoader.getInstance().appContext);
        DownloadManager.clearTempVersion();
    }
}
