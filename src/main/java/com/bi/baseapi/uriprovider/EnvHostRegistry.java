/*
 * Keeps a static list of EnvChangeListener objects and, on notifyEnvChanged, calls each in
 * registration order with the new Env; nothing removes them.
 */
package com.bi.baseapi.uriprovider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EnvHostRegistry {

    /**
     * A listener added twice is called twice per notification.
     */
    private static final List<EnvChangeListener> listeners = Collections.synchronizedList(new ArrayList<EnvChangeListener>());

    public static void notifyEnvChanged(Env env) {
        // iterate over a copy so listeners may register while being notified
        List<EnvChangeListener> listenerList = new LinkedList<>(listeners);
        for (EnvChangeListener l : listenerList) {
            l.changeEnvHost(env);
        }
    }

    public static void addListener(EnvChangeListener l) {
        listeners.add(l);
    }

}
