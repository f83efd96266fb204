/*
 * Keeps one preference value through PrefsHelper. getPath gives "" when nothing is stored.
 */
package com.quanorix.utils;

import android.content.Context;

import java.io.File;

/**
 * The path of the plugin file that last loaded.
 */
public class PluginPathStore {

    private static final String KEY_PLUGIN_PATH = "plugin_path";

    public static String getPath(Context context) {
        return PrefsHelper.getString(context, KEY_PLUGIN_PATH);
    }

    public static void setPath(Context context, String path) {
        PrefsHelper.putString(context, KEY_PLUGIN_PATH, path);
    }

    /**
     * Removes the file at path and the record of it.
     */
    public static void handleStalePath(Context context, String path) {
        // The delete result is ignored, so the record is cleared whether or not the file existed.
        new File(path).delete();
        // A null value removes the key, so a later getPath returns "".
        PrefsHelper.putString(context, KEY_PLUGIN_PATH, null);
    }
}
