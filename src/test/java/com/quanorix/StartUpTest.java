/*
 * Makes calls through Initialization while the start's load is still running. It checks that none
 * reach the SDK and that the getters return empty strings. It then waits for the load and expects
 * the calls replayed after init. It also checks that the default plugin is copied into the plugin
 * folder and recorded, and that a listener added after the load hears the result at once.
 */
package com.quanorix;

import android.app.Activity;
import android.app.Application;

import com.quanorix.utils.PluginConfig;
import com.quanorix.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start loads the bundled plugin; what was asked before the load ends is done once after.
 * Needs a JVM of its own: the loader's state is static.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void startUpLoadsBundledPluginAndReplaysEarlyCalls() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Initialization.onActivityCreate(activity);
        Initialization.onActivityResume();
        Initialization.showLogin(activity);
        Initialization.showPermissions(activity);
        Initialization.setDebuggable(true);
        // Before the load, the getters answer with empty strings instead of reaching the SDK.
        assertEquals("", Initialization.getPhoneMessages());
        assertEquals("", Initialization.getPhoneNotchInfo());
        assertTrue(LoadWaiter.sdkCalls().isEmpty());

        assertTrue(LoadWaiter.awaitStart());

        List<String> calls = LoadWaiter.sdkCalls();
        // Only call names are compared. setDebuggable was asked last but is expected right after
        // onActivityCreate, ahead of resume, login and permissions, so the replay does not keep
        // the order of the calls.
        assertEquals(Arrays.asList("init", "onActivityCreate", "setDebuggable", "onActivityResume", "showLogin",
                "requestPermissions"), calls.stream().map(call -> call.split(" ")[0]).collect(Collectors.toList()));
        // The replayed setDebuggable keeps its argument.
        assertEquals("setDebuggable [true]", calls.get(2));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(PluginConfig.DEFAULT_PLUGIN, PrefsHelper.getString(app, PluginConfig.KEY_CURRENT_PLUGIN));
        assertTrue(new File(app.getFilesDir(), PluginConfig.PLUGIN_DIR + "/" + PluginConfig.DEFAULT_PLUGIN).isFile());
        // The sdk field is Build.VERSION.SDK_INT, so this expects Robolectric to run at level 35.
        assertTrue(Initialization.getPhoneMessages().contains("\"sdk\":35"));

        // An array, so the anonymous listener can set the flag.
        final boolean[] told = {false};
        Initialization.setLoaderListener(new LoaderListener() {
            @Override
            public void onLoadSuccess() {
                told[0] = true;
            }

            @Override
            public void onLoadFail() {
            }
        });
        // Checked right after setLoaderListener returns, so the success must be reported inside
        // that call.
        assertTrue("a listener set after the load is told at once", told[0]);
    }
}
