/*
 * Holds only the class loader built for the plugin file, fixed at construction.
 */
package com.quanorix.internal;

/**
 * A loaded plugin.
 */
public class PluginEntry {

    private final ClassLoader classLoader;

    public PluginEntry(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }
}
