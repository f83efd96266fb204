/*
 * Tests ULEventDispatcher's priority order, one-shot listeners, duplicate adds and
 * stopImmediatePropagation, using listeners that append "name:data" to calls. Each test uses its
 * own event name, so the two never see each other's listeners.
 */
package cn.norrovia.events;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ULEventDispatcherTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * With stop set, the listener records its call and then ends the dispatch, so no later
     * listener runs.
     */
    private ULEvent.EventCallBack listener(final String name, final boolean stop) {
        return new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                calls.add(name + ":" + event.data);
                if (stop) {
                    event.stopImmediatePropagation();
                }
            }
        };
    }

    @Test
    public void priorityOrderOnceAndReturnValue() {
        ULEventDispatcher dispatcher = ULEventDispatcher.getInstance();
        ULEvent.EventCallBack low = listener("low", false);
        dispatcher.addEventListener("order", 1, low);
        // The same listener added twice at the same priority is expected only once per dispatch.
        dispatcher.addEventListener("order", 1, low);
        dispatcher.once("order", 5, listener("once", false));
        dispatcher.addEventListener("order", 5, listener("high", false));

        // Priority 5 runs before 1, and among equal priorities the earlier added runs first: once,
        // then high, then low. once is removed after dispatch 1, so dispatch 2 gives only high and
        // low.
        assertTrue(dispatcher.dispatchEventWith("order", 1));
        assertTrue(dispatcher.dispatchEventWith("order", 2));
        assertEquals(Arrays.asList("once:1", "high:1", "low:1", "high:2", "low:2"), calls);
        // false when the event has no listeners.
        assertFalse(dispatcher.dispatchEventWith("nobody", null));
    }

    @Test
    public void stoppingPropagationEndsTheDispatch() {
        ULEventDispatcher dispatcher = ULEventDispatcher.getInstance();
        dispatcher.once("stop", 2, listener("first", true));
        dispatcher.once("stop", 1, listener("second", true));

        // first (priority 2) runs and stops "a"; being a once listener, it is then removed. "b"
        // therefore reaches second, and "c" finds no listener left. true means a listener ran,
        // even if it stopped the dispatch.
        assertTrue(dispatcher.dispatchEventWith("stop", "a"));
        assertTrue(dispatcher.dispatchEventWith("stop", "b"));
        assertFalse(dispatcher.dispatchEventWith("stop", "c"));
        assertEquals(Arrays.asList("first:a", "second:b"), calls);
    }
}
