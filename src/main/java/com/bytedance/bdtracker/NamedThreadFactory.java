/*
 * Creates threads named from a prefix plus a running counter. By default, each new thread is made
 * non-daemon with normal priority.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    /**
     * Shared by every call on this factory, so names stay unique across threads that create
     * workers concurrently.
     */
    private final AtomicInteger threadCount = new AtomicInteger();
    private final boolean daemon;
    private final String namePrefix;

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable runnable) {
        // incrementAndGet starts numbering at 1, giving names such as "worker-1", "worker-2".
        String threadName = this.namePrefix + "-" + threadCount.incrementAndGet();
        Thread thread = new Thread(runnable, threadName);
        // Unless the flag is set, threads are forced to be non-daemon with normal priority
        if (!daemon) {
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            // Priority 5 is Thread.NORM_PRIORITY.
            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }
        }
        return thread;
    }

    public NamedThreadFactory(String name) {
        this(name, false);
    }

    /**
     * With daemon set to true, a thread keeps the daemon status and priority it inherits from the
     * thread that calls newThread.
     */
    public NamedThreadFactory(String namePrefix, boolean daemon) {
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }
}
