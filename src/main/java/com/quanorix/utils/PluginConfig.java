/*
 * Holds only compile-time String constants. Java inlines them into each class that reads them, so
 * changing one means rebuilding those classes.
 */
package com.quanorix.utils;

/**
 * Where the plugin lives and what the loader looks up in it.
 */
public class PluginConfig {

    /** Folder under the app's files dir that holds the plugin files. */
    public static final String PLUGIN_DIR = "plugins";
    /** The plugin bundled in the assets, copied out when no other one is current. */
    public static final String DEFAULT_PLUGIN = "tracksdk.apk";
    /** The name PluginManager keeps the loaded plugin under. */
    public static final String PLUGIN_NAME = "tracksdk";
    public static final String KEY_CURRENT_PLUGIN = "current_plugin";
    public static final String KEY_OLD_PLUGIN = "old_plugin";
    public static final String LOADER_CLASS_NAME = "dalvik.system.DexClassLoader";
    public static final String LOAD_CLASS_METHOD = "loadClass";
    /**
     * Fully qualified class names, matched exactly and case-sensitively by class lookup.
     */
    public static final String SDK_CLASS_NAME = "com.track.sdk.TrackSdk";
    public static final String AD_CLASS_NAME = "com.track.sdk.TrackAd";
    public static final String INIT_METHOD = "init";
}
