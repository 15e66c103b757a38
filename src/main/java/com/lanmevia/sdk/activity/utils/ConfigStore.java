/*
 * Reads payment settings by key from the private SharedPreferences file fastpay_config; prefs is
 * package-visible so PrefsHelper can write to the same file.
 */
package com.lanmevia.sdk.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 支付配置（银行列表、协议地址、是否短信验证、配置版本），存在 SharedPreferences "fastpay_config"
 */
public class ConfigStore {
    final SharedPreferences prefs;

    public ConfigStore(Context context) {
        prefs = context.getSharedPreferences("fastpay_config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }
}
