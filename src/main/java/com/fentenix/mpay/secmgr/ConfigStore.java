/*
 * Reads and writes string preferences through PaySdkLoader's appContext, fetching the
 * SharedPreferences again on every call, so appContext must be set first. The single-key methods
 * all act on "FileConfig". It also deletes a cached zip and compares dotted version strings.
 */
package com.fentenix.mpay.secmgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.mpay.dispatch.PaySdkLoader;
import com.fentenix.mpay.tools.Env;

import java.io.File;

/**
 * 支付插件的配置（版本、zip 路径、密钥编号），存在应用的 SharedPreferences 里
 */
public final class ConfigStore {

    private static final String FILE = "FileConfig";

    private static SharedPreferences prefs(String name) {
        return PaySdkLoader.getInstance().appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getConfig(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public void putConfig(String file, String key, String value) {
        // commit writes synchronously; its success result is ignored.
        prefs(file).edit().putString(key, value).commit();
    }

    public String getString(String key, String def) {
        return getConfig(FILE, key, def);
    }

    /**
     * Same as getString.
     */
    public String getValue(String key, String def) {
        return getString(key, def);
    }

    public void putString(String key, String value) {
        putConfig(FILE, key, value);
    }

    public void removeString(String key) {
        prefs(FILE).edit().remove(key).commit();
    }

    /** 删除下载目录下本平台的 zip（name 形如 "_版本_0.zip"） */
    public boolean deleteFile(String name) {
        String platform = PaySdkLoader.getInstance().platformId;
        // For example, platform "p1" and name "_2.0_0.zip" give rootPath +
        // ".fentenix_proxy_v6/p1/p1_2.0_0.zip".
        File file = new File(Env.rootPath + ".fentenix_proxy_v6" + File.separator + platform,
                platform + name);
        // Returns false when the file is missing or cannot be deleted.
        return file.delete();
    }

    /** a 是否比 b 新（按点分的数字逐段比较；b 为空时非空的 a 更新） */
    public static boolean isNewerVersion(String a, String b) {
        if (a == null || a.length() == 0) {
            return false;
        }
        if (b == null || b.length() == 0) {
            return true;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Missing parts count as 0, so "1.0" equals "1" and gives false. "1.10" against "1.9"
        // compares 10 with 9 and gives true.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? toInt(pa[i]) : 0;
            int y = i < pb.length ? toInt(pb[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // A part that is not a number counts as 0, so "1.a" equals "1.0".
            return 0;
        }
    }
}
