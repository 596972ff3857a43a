/*
 * Stores and reads boolean flags in one private SharedPreferences file named by PREFS_KEY, so a
 * key written by saveBool is read back by getBoolean.
 */
package com.gartavel.corelib.ultis;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveData {
    private static final String PREFS_KEY = "PREFS_KEY";

    public static void saveBool(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is stored when saveBool returns, and the
        // calling thread is blocked until then.
        editor.commit();
    }

    public static Boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }
}
