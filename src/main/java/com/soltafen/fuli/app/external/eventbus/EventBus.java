/*
 * Keeps one shared list of subscriber objects and delivers each posted event by reflection,
 * scanning every subscriber's public methods on each post. There is no per-type registry, so each
 * post scans every subscriber.
 */
package com.soltafen.fuli.app.external.eventbus;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide event bus. A subscriber receives each posted event through its public
 * onEvent methods (also those declared on its superclasses) whose one parameter accepts the
 * event, on the posting thread.
 */
public class EventBus {
    public static String TAG = "EventBus";

    private static final EventBus defaultInstance = new EventBus();

    /**
     * Copy-on-write, so post walks a snapshot. Registering or unregistering inside an onEvent call
     * takes effect from the next post.
     */
    private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    /**
     * Returns the same instance as getDefault.
     */
    public static EventBus getInstance() {
        return defaultInstance;
    }

    /**
     * Duplicates are judged by equals, so registering twice still gives one delivery per matching
     * method.
     */
    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                // Every matching overload runs, so a subscriber with onEvent(Object) and
                // onEvent(String) receives a String event twice, once through each.
                if (method.getName().equals("onEvent") && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (Exception e) {
                        // A failing handler is logged, and the loop continues with the remaining
                        // methods and subscribers.
                        Log.e(TAG, "Could not dispatch event " + event + " to " + subscriber, e);
                    }
                }
            }
        }
    }
}
