/*
 * Every call reopens the same private preferences file by name, so all the loader classes share
 * one store.
 */
package com.quanorix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The loader's records, in one SharedPreferences file.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "quanorix_loader";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when nothing is stored under key.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * A null value removes the record.
     */
    public static void putString(Context context, String key, String value) {
        // commit writes synchronously, so the record is on disk before the caller continues.
        prefs(context).edit().putString(key, value).commit();
    }
}
