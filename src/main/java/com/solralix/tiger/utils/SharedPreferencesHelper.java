/*
 * Wraps one SharedPreferences file and a single editor kept for the helper's life. The put methods
 * and clear only stage changes on that editor; nothing is stored, or seen by the get methods,
 * until commit is called. The get methods read stored values with fixed defaults, and the static
 * strings are the file and key names used with them.
 */
package com.solralix.tiger.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesHelper {

    private static String DEFAULT_PREFERENCE_NAME = "ishehuigirls";
    
    public static String LAUNCHER_SPLASH = "launcher_splash";
    
    public static String LP_OLD_URL = "old_url",LP_NEW_URL = "new_url";
    public static String LP_OLD_STATUS = "old_status",LP_NEW_STATUS = "new_status";

    /** Account value seen at the last start and the one before it. */
    public static String newValueKey = "new_value", oldValueKey = "old_value";

    /** Preference file of the one-time prompts, and its key for the download dialog. */
    public static String onePromptKey = "one_prompt", showDownloadDialogKey = "show_download_dialog";
    
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Context context;

    /**
     * Opens the named file in MODE_PRIVATE; a null context throws IllegalArgumentException.
     */
    public SharedPreferencesHelper(Context c, String name) {
    	this(c, name, Context.MODE_PRIVATE);
    }

    private SharedPreferencesHelper(Context c, String name, int model) {
    	if (c == null) {
    	    throw new IllegalArgumentException("The context should be not null");
    	}
    	context = c;
    	sp = context.getSharedPreferences(name, model);
    	editor = sp.edit();
    }
    
    /**
     * Uses the file name held in DEFAULT_PREFERENCE_NAME.
     */
    public SharedPreferencesHelper(Context c) {
        this(c, DEFAULT_PREFERENCE_NAME);
    }

    public final static String vinfo = "vinfo";
    
    public final static String priCheckbox= "priCheckbox";
    
    public final static String soundCheckbox= "soundCheckbox";
    
    public final static String nightCheckbox= "nightCheckbox";
    
    public final static String vibrateCheckbox= "vibrateCheckbox";
    
    public final static String systemCheckbox= "systemCheckbox";
    
    public final static String canCreateHougong = "canCreateHougong";
    
    public final static String issetMessageCheckBox = "issetMessageCheckBox";
    
    public final static String qunmsgremind = "qunmsgremind";

    public void putValue(String key, String value) {
    	editor.putString(key, value);
    }
    
    public void putInt(String key, Integer value) {
    	editor.putInt(key, value);
    }
    
    public void putBoolean(String key, Boolean value) {
    	editor.putBoolean(key, value);
    }
    
    public void putLong(String key, Long value) {
    	editor.putLong(key, value);
    }

    /**
     * Returns null for a missing key; getInt and getlong below return 0 unless another default is
     * given.
     */
    public String getValue(String key) {
    	return sp.getString(key, null);
    }
    
    public int getInt(String key) {
    	return getInt(key, 0);
    }
    
    public int getInt(String key, int def) {
    	return sp.getInt(key, def);
    }
    
    public long getlong(String key) {
    	return sp.getLong(key, 0);
    }
    
    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    /**
     * Writes all staged puts and clears at once and returns whether storing succeeded.
     */
    public boolean commit() {
    	return editor.commit();
    }

    public Map<String, ?> getAll() {
    	return sp.getAll();
    }

    /**
     * Staged like the puts: a clear followed by puts and one commit removes the old keys and keeps
     * the new ones, because the editor applies the clear first.
     */
    public void clear() {
    	editor.clear();
    }
}
