/*
 * Keeps the plugin class loaders of one process in a singleton tied to the application context.
 * start makes the plugin folder under the app's files dir. load checks that the file exists,
 * builds a DexClassLoader over it, stores the entry under a fixed name, and records the path. load
 * and getPlugin are synchronized on the instance.
 */
package com.quanorix;

import android.content.Context;

import com.quanorix.internal.PluginEntry;
import com.quanorix.utils.PluginConfig;
import com.quanorix.utils.PluginPathStore;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * Keeps the loaded plugins by name.
 */
public class PluginManager {

    private static PluginManager instance;
    /**
     * The application context, so the singleton never keeps an activity alive.
     */
    private final Context appContext;
    private final HashMap<String, PluginEntry> plugins = new HashMap<String, PluginEntry>();

    private PluginManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The context counts only on the first call. Later callers get the same instance whatever they
     * pass.
     */
    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    /**
     * Makes the plugin folder.
     */
    public void start() {
        // mkdirs does nothing if the folder already exists, so calling start again is harmless.
        new File(appContext.getFilesDir(), PluginConfig.PLUGIN_DIR).mkdirs();
    }

    /**
     * Loads the plugin file with the app's class loader as parent, keeps it under
     * PluginConfig.PLUGIN_NAME and records its path.
     */
    public synchronized void load(File pluginFile) throws Exception {
        // A missing file throws before any loader is made, and nothing is stored or recorded.
        if (!pluginFile.isFile()) {
            throw new FileNotFoundException(pluginFile.getPath());
        }
        // No optimized dir and no native library path are given. With the app's loader as parent,
        // a class present in both resolves to the app's copy first.
        DexClassLoader classLoader = new DexClassLoader(pluginFile.getPath(), null, null, appContext.getClassLoader());
        // Every load uses the same key, so a second load replaces the first entry.
        plugins.put(PluginConfig.PLUGIN_NAME, new PluginEntry(classLoader));
        // The path is recorded only after the entry is stored, so it always names a file that
        // yielded a loader.
        PluginPathStore.setPath(appContext, pluginFile.getPath());
    }

    public synchronized PluginEntry getPlugin(String name) {
        return plugins.get(name);
    }
}
