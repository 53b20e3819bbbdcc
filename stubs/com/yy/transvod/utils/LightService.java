package com.yy.transvod.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: the shared worker thread of the player.
 * It plays nothing.
 */
public class LightService {
    private static LightService instance;

    private ExecutorService executor;

    public static synchronized LightService getInstance() {
        if (instance == null) {
            instance = new LightService();
        }
        return instance;
    }

    public synchronized void execute(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(task);
    }

    /** Stops the worker; a later execute starts a new one. */
    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
