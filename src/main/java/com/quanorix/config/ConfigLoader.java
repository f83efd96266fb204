/*
 * init needs a non-null context, because it reads the package name for its log line.
 */
package com.quanorix.config;

import android.content.Context;
import android.util.Log;

/**
 * The shell's settings step. Its settings are PluginConfig's constants, so there is nothing to
 * read: the step is only logged.
 */
public class ConfigLoader {

    public static void init(Context context) {
        Log.i("LogUtils", "ConfigLoader init : " + context.getPackageName());
    }
}
