/*
 * Three-call contract for watching MonitorEvent objects, with no default behaviour.
 */
package com.bytedance.bdtracker;

/**
 * Watches monitor events between start() and stop().
 */
public interface EventMonitor {
    void start();

    void onEvent(MonitorEvent event);

    void stop();
}
