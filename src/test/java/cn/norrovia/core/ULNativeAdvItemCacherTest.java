/*
 * Tests ULNativeAdvItemCacher with a provider whose items only record "load <param>" in events, so
 * the list shows when the cacher starts a load and which waiting callers it answers. The provider
 * stores the callback it is given in adCallback. Each test then fires success or failure through
 * that callback itself, which lets it decide when the answer comes. Banner and feed both appear in
 * the first JSON, but only banner has a param (p1) in the second. The tests rely on that gap to
 * expect feed to fail without a load.
 */
package cn.norrovia.core;

import android.app.Activity;

import cn.norrovia.core.myinterface.ULINativeAdvItem;
import cn.norrovia.core.myinterface.ULINativeAdvItemCallback;
import cn.norrovia.core.myinterface.ULINativeAdvItemProvider;

import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The cache with the provider that an ad module hands in; here one that counts its loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ULNativeAdvItemCacherTest {

    /**
     * One shared record of loads and callback results, in the order they happen. Each test
     * compares it whole, so an extra or missing load fails.
     */
    private final List<String> events = new ArrayList<>();
    private final JsonObject game = new JsonObject();
    /**
     * Overwritten on every getItem, so it always holds the callback of the most recent item; the
     * item's load never answers on its own.
     */
    private ULINativeAdvItemCallback adCallback;
    private ULNativeAdvItemCacher cacher;

    @Before
    public void makeCacher() {
        ULINativeAdvItemProvider provider = new ULINativeAdvItemProvider() {
            @Override
            public ULINativeAdvItem getItem(Activity activity, String advParam, ULINativeAdvItemCallback callback) {
                adCallback = callback;
                return new ULINativeAdvItem() {
                    @Override
                    public void load(JsonObject gameJson) {
                        // The expected event "load p1" shows that banner's param from the second
                        // JSON reaches the provider as advParam.
                        events.add("load " + advParam);
                    }
                };
            }
        };
        cacher = new ULNativeAdvItemCacher(JsonObject.readFrom("{\"banner\":{},\"feed\":{}}"),
                JsonObject.readFrom("{\"banner\":\"p1\"}"), provider);
        // Without a non-null activity, requests fail, as the last test shows.
        cacher.setActivity(Robolectric.buildActivity(Activity.class).get());
    }

    /**
     * Records the caller's name with the response, so the events list shows which caller was
     * answered and in what order.
     */
    private ULNativeAdvItemCacher.CacheCallback caller(final String name) {
        return new ULNativeAdvItemCacher.CacheCallback() {
            @Override
            public void onGetAdItem(JsonObject gameJson, Object response) {
                events.add(name + " got " + response);
            }

            @Override
            public void onGetAdItemFailed(JsonObject gameJson, Object response) {
                events.add(name + " failed");
            }
        };
    }

    @Test
    public void oneLoadServesQueuedCallersAndIsReusedUntilPolled() {
        // Trace: a and b arrive before any result and share one load. c comes after success r1 and
        // is served from the cached r1 with no new load. Polling takes r1 out, so d starts a
        // second load.
        cacher.getAdvItem("banner", game, caller("a"));
        cacher.getAdvItem("banner", game, caller("b"));
        // One success with response r1 answers both queued callers in request order.
        adCallback.onGetItemSuccessed(game, "r1", "p1");
        cacher.getAdvItem("banner", game, caller("c"));
        // pollUsingItem hands out the cached item and clears it, which is why the next request
        // loads again.
        assertEquals("r1", cacher.pollUsingItem("banner"));
        cacher.getAdvItem("banner", game, caller("d"));
        // d has no event: its load started, but no result was fired for it.
        assertEquals(Arrays.asList("load p1", "a got r1", "b got r1", "c got r1", "load p1"), events);
        // feed never loaded, so nothing is cached for it.
        assertNull(cacher.pollUsingItem("feed"));
    }

    @Test
    public void failuresReachEveryWaitingCaller() {
        // feed has no param, so this caller fails at once and the provider is never asked.
        cacher.getAdvItem("feed", game, caller("no param"));
        cacher.getAdvItem("banner", game, caller("a"));
        cacher.getAdvItem("banner", game, caller("b"));
        // A single failure with a null response reaches both waiting callers, in order.
        adCallback.onGetItemFailed(game, null, "p1");
        assertEquals(Arrays.asList("no param failed", "load p1", "a failed", "b failed"), events);
    }

    @Test
    public void aRequestBeforeSetActivityFailsAndDoesNotBlockLaterOnes() {
        cacher.setActivity(null);
        // With no activity, the request fails at once without reaching the provider.
        cacher.getAdvItem("banner", game, caller("a"));
        cacher.setActivity(Robolectric.buildActivity(Activity.class).get());
        // The earlier failure left nothing pending, so this request starts a fresh load instead of
        // waiting.
        cacher.getAdvItem("banner", game, caller("b"));
        assertEquals(Arrays.asList("a failed", "load p1"), events);
    }
}
