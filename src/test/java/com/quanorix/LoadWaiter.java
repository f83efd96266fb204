/*
 * await installs a loader listener that writes the next result into the shared result field, runs
 * the action, then sleeps 10 ms and idles the main looper up to 1000 times (about 10 s) until a
 * result arrives. sdkCalls filters the captured log down to the SDK-side call lines, in order.
 */
package com.quanorix;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the main looper until the next plugin load result, and lists the calls that
 * the SDK stand-in logged.
 */
public class LoadWaiter {

    /**
     * Boxed so that null can mean "no result yet". It is static, so only one await can be pending
     * at a time.
     */
    private static Boolean result;

    /** Runs action, then waits for the load result that follows it. */
    public static boolean await(Runnable action) throws InterruptedException {
        // A listener set after an earlier load is told that result at once: it is not the one awaited.
        Initialization.setLoaderListener(new LoaderListener() {
            @Override
            public void onLoadSuccess() {
                result = true;
            }

            @Override
            public void onLoadFail() {
                result = false;
            }
        });
        // Cleared after the listener is set, so an immediate report of an earlier load is
        // overwritten and only the action's result counts.
        result = null;
        action.run();
        for (int i = 0; i < 1000 && result == null; i++) {
            Thread.sleep(10);
            // Results delivered through the main looper only arrive when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test after about 10 seconds with no result.
        assertNotNull("no load result", result);
        return result;
    }

    /** The load that the app's start began. */
    public static boolean awaitStart() throws InterruptedException {
        return await(() -> { });
    }

    public static List<String> sdkCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The Track prefix matches TrackSdk and TrackAd. LogUtils logs under its own tag, so
            // it is caught by the setDebuggable message prefix.
            if (item.tag.startsWith("Track") || item.msg.startsWith("setDebuggable")) {
                calls.add(item.msg);
            }
        }
        return calls;
    }
}
