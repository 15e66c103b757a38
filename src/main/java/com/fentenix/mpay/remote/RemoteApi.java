/*
 * Moves the SDK between its copies. It reads the bundled version, copies the bundled zip into the
 * per-platform download directory and records it through DownloadManager.saveConfig, then unpacks
 * the recorded zip into PaySdkLoader's SDK directory. PaySdkLoader's platformId and Env.rootPath
 * must be set before use. An unpack counts as successful only when main.jar is present afterwards,
 * and only then is the version file written.
 */
package com.fentenix.mpay.remote;

import android.content.Context;

import com.fentenix.mpay.dispatch.PaySdkLoader;
import com.fentenix.mpay.downmgr.DownloadManager;
import com.fentenix.mpay.downmgr.SdkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * SDK 的拷贝：应用自带的 INNER_SDK（assets/SDK）、下载的 PUB_SDK（zip）、加载用的 APP_SDK（目录）
 */
public final class RemoteApi {

    /** assets/SDK/version 里的版本，没有自带 SDK 时为空 */
    public String getInnerSdkVersion(Context context) {
        // Any failure, such as a missing asset, gives "".
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("SDK/version")));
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

    /** 把 assets/SDK/sdk.zip 拷到下载目录作为 PUB_SDK */
    public boolean copyInnerSdkToPub(Context context) {
        String version = getInnerSdkVersion(context);
        String platform = PaySdkLoader.getInstance().platformId;
        // rootPath is joined without a separator, so it must already end in one.
        File dir = new File(com.fentenix.mpay.tools.Env.rootPath + ".fentenix_proxy_v6", platform);
        dir.mkdirs();
        SdkInfo info = new SdkInfo();
        info.version = version;
        // For example, platform "p1" with version "2.0" gives "p1_2.0.zip"; with no bundled
        // version, it gives "p1_.zip".
        info.fileName = platform + "_" + version + ".zip";
        info.zipPath = new File(dir, info.fileName).getAbsolutePath();
        try {
            // copy closes both streams, including when reading fails.
            copy(context.getAssets().open("SDK/sdk.zip"), new FileOutputStream(info.zipPath));
            // The md5 is taken from the written file, so the record describes what is on disk.
            info.md5 = com.fentenix.mpay.secmgr.CardKeyStore.fileMd5(new File(info.zipPath));
            // The config is saved only after the copy and the hash have finished.
            DownloadManager.saveConfig(info);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 把 PUB_SDK 的 zip 解到 APP_SDK 目录，并记下版本 */
    public boolean copyPubSdkToApp(String version) throws Exception {
        SdkInfo info = DownloadManager.loadConfig();
        File zip = new File(info.zipPath);
        if (!zip.exists()) {
            return false;
        }
        File dir = new File(PaySdkLoader.getInstance().getSdkDir());
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Directory entries are skipped, as are entries whose canonical path falls outside
                // dir, for example "../x".
                if (entry.isDirectory() || !out.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    continue;
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    // Reads only up to the end of the current entry; read returns -1 at each
                    // entry's end.
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
        // main.jar must sit at the top of the archive. Without it, no version file is written.
        if (!new File(dir, "main.jar").exists()) {
            return false;
        }
        // The version comes from the argument, not from the recorded SdkInfo.
        OutputStream os = new FileOutputStream(new File(dir, "version"));
        os.write(version.getBytes("UTF-8"));
        os.close();
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
