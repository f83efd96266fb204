/*
 * Keeps one process-wide instance that maps each event type to a list ordered by descending
 * priority. Callbacks run synchronously on the thread that calls dispatchEventWith. Only
 * getInstance is synchronized, so adding listeners and dispatching must not race across threads.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listeners by event type. Higher priority is called first, equal priorities in the order added;
 * a callback already listening to a type is not added twice.
 */
public class ULEventDispatcher {

    private static ULEventDispatcher instance;
    private final HashMap<String, List<Listener>> listenerMap = new HashMap<String, List<Listener>>();

    /**
     * Created lazily under the class lock, so every thread gets the same instance.
     */
    public static synchronized ULEventDispatcher getInstance() {
        if (instance == null) {
            instance = new ULEventDispatcher();
        }
        return instance;
    }

    public void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        addListener(type, new Listener(priority, callBack, false));
    }

    /**
     * The listener is removed before it is called, so it runs at most once.
     */
    public void once(String type, int priority, ULEvent.EventCallBack callBack) {
        addListener(type, new Listener(priority, callBack, true));
    }

    private void addListener(String type, Listener listener) {
        List<Listener> listeners = listenerMap.get(type);
        if (listeners == null) {
            listeners = new ArrayList<Listener>();
            listenerMap.put(type, listeners);
        }
        // The insert index counts the existing listeners whose priority is at least the new one's,
        // which keeps the list sorted. For example, with [1000, 100, 100, 0], adding 100 gives
        // index 3: [1000, 100, 100, new, 0].
        int index = 0;
        for (Listener each : listeners) {
            // Identity is checked across both kinds. A callback already added with
            // addEventListener and then passed to once is ignored, along with its new priority.
            if (each.callBack == listener.callBack) {
                return;
            }
            if (each.priority >= listener.priority) {
                index++;
            }
        }
        listeners.add(index, listener);
    }

    /**
     * Returns whether any listener was called.
     */
    public boolean dispatchEventWith(String type, Object data) {
        List<Listener> listeners = listenerMap.get(type);
        if (listeners == null) {
            return false;
        }
        ULEvent event = new ULEvent(data);
        boolean taken = false;
        // Iterating over a snapshot lets callbacks add or remove listeners safely. Listeners added
        // during a dispatch wait for the next one.
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            // A once listener may have been used up by a dispatch inside an earlier callback.
            if (!listeners.contains(listener)) {
                continue;
            }
            if (listener.once) {
                // Removed before the call, so a nested dispatch of the same type inside the
                // callback can't call it a second time.
                listeners.remove(listener);
            }
            // Counts as taken even if the callback does nothing.
            taken = true;
            listener.callBack.callEvent(event);
            // A stop skips every remaining listener, including lower-priority ones that were never
            // called.
            if (event.stopped) {
                break;
            }
        }
        // This is also false when every once listener of the type is already used up, because the
        // list is then empty.
        return taken;
    }

    private static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;
        final boolean once;

        Listener(int priority, ULEvent.EventCallBack callBack, boolean once) {
            this.priority = priority;
            this.callBack = callBack;
            this.once = once;
        }
    }
}
