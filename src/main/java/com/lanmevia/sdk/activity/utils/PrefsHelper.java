/*
 * Adds writing to the fastpay_config store that ConfigStore reads, committing each value at once.
 */
package com.lanmevia.sdk.activity.utils;

import android.content.Context;

public final class PrefsHelper extends ConfigStore {

    public PrefsHelper(Context context) {
        super(context);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
