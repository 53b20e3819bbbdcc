/*
 * EventMonitor singleton whose start, onEvent and stop ignore every call; it is created lazily
 * with double-checked locking on a volatile field.
 */
package com.bytedance.bdtracker;

/**
 * 静默的事件监听器
 *
 */
class NoOpListener implements EventMonitor {
    private static volatile NoOpListener instance;

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private NoOpListener() {
    }

    public static NoOpListener getInstance() {
        if (instance == null) {
            synchronized (NoOpListener.class) {
                if (instance == null) {
                    instance = new NoOpListener();
                }
            }
        }
        return instance;
    }

    @Override
    public void start() {

    }

    @Override
    public void onEvent(MonitorEvent variant) {

    }

    @Override
    public void stop() {

    }
}
