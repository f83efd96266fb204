/*
 * One event object is shared by all the listeners of a single dispatch. A change one listener
 * makes to data is therefore seen by the listeners after it.
 */
package cn.norrovia.events;

/**
 * An event in dispatch: its data, and whether a listener has stopped it.
 */
public class ULEvent {

    public Object data;
    /**
     * Package-private so that only the dispatcher reads it. A new event per dispatch means a stop
     * never carries over to the next dispatch.
     */
    boolean stopped = false;

    public ULEvent(Object data) {
        this.data = data;
    }

    /**
     * No listener after the current one gets this event.
     */
    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
