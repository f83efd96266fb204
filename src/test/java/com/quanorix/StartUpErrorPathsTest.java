/*
 * Runs three loads in a row on one app. Each is set up by writing prefs and files, then calling
 * Initialization.init and awaiting its result. Each step starts from the state the previous one
 * left behind, so the order of the three steps matters.
 */
package com.quanorix;

import android.app.Application;

import com.quanorix.utils.PluginConfig;
import com.quanorix.utils.PluginPathStore;
import com.quanorix.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Starts after the first: a plugin that fails, a recorded plugin that is gone, an update on disk.
 * Needs a JVM of its own: the loader keeps the context of the app that started first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpErrorPathsTest {

    @Test
    public void failedPluginIsDeletedAndGonePluginFallsBack() throws Exception {
        // The start's own load must end first, or its result could be taken for the first init's.
        assertTrue(LoadWaiter.awaitStart());
        final Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), PluginConfig.PLUGIN_DIR);
        Runnable init = () -> Initialization.init(app);

        // No plugin can load from a folder: it is deleted, and the path of the last one is stale.
        File broken = new File(dir, "broken.apk");
        // A directory under an apk name: present in the plugin folder but not loadable.
        assertTrue(broken.mkdir());
        PrefsHelper.putString(app, PluginConfig.KEY_CURRENT_PLUGIN, "broken.apk");
        File stale = new File(app.getFilesDir(), "stale.apk");
        assertTrue(stale.createNewFile());
        PluginPathStore.setPath(app, stale.getPath());
        assertFalse(LoadWaiter.await(init));
        assertFalse(broken.exists());
        assertFalse(stale.exists());
        // The stored path is reset to empty, not left pointing at the deleted file.
        assertEquals("", PluginPathStore.getPath(app));

        // The recorded plugin is gone now: the bundled one loads instead.
        assertTrue(LoadWaiter.await(init));
        // After the fallback, the default name is recorded as the current plugin.
        assertEquals(PluginConfig.DEFAULT_PLUGIN, PrefsHelper.getString(app, PluginConfig.KEY_CURRENT_PLUGIN));

        // An update on disk loads, and the plugin it replaced is removed.
        File update = new File(dir, "update.apk");
        // A copy of the default plugin, so the update is a file that can really load.
        Files.copy(new File(dir, PluginConfig.DEFAULT_PLUGIN).toPath(), update.toPath());
        File old = new File(dir, "old.apk");
        assertTrue(old.createNewFile());
        PrefsHelper.putString(app, PluginConfig.KEY_CURRENT_PLUGIN, "update.apk");
        PrefsHelper.putString(app, PluginConfig.KEY_OLD_PLUGIN, "old.apk");
        assertTrue(LoadWaiter.await(init));
        assertFalse(old.exists());
        // The stored path is the update's full path inside the plugin folder.
        assertEquals(update.getPath(), PluginPathStore.getPath(app));
    }
}
