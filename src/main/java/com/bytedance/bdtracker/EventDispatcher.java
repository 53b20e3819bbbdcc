/*
 * Forwards each event name to every non-null listener held in a concurrent map, so iterating over
 * the values tolerates updates made at the same time.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.ConcurrentHashMap;

public class EventDispatcher implements EventListener {
    private EventDispatcher(){}

    private ConcurrentHashMap<Integer, EventListener> listeners=new ConcurrentHashMap<Integer, EventListener>();

    @Override
    public void onEvent(String name) {
        if(listeners.size()>0){
            for(EventListener listener :listeners.values()){
                if(listener!=null) {
                    listener.onEvent(name);
                }
            }
        }
    }
}
