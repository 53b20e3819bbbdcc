/*
 * Single-method callback that receives only an event name string.
 */
package com.bytedance.bdtracker;

/**
 * Receives named events; EventDispatcher passes each event on to the listeners it holds.
 */
public interface EventListener {
    void onEvent(String name);
}
