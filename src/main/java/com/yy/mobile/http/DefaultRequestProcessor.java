/*
 * Tracks each added request in mCurrentRequests from add until finish, queues it by priority and
 * sequence, and lets dispatcher threads take, filter and execute it. Requests call back into the
 * processor for the Handler and to finish. start() must run before anything is executed; pause
 * stops threads from taking new work and resume wakes them. Cancellation only flags requests; each
 * finishes when a dispatcher or delivery sees the flag.
 */
package com.yy.mobile.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.yy.mobile.util.SafeDispatchHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests from a priority queue on a few threads and delivers answers on the main thread.
 * Every request passes the interceptors first; one that returns false drops it.
 */
public class DefaultRequestProcessor implements RequestProcessor {
    /**
     * Total bytes the shared buffer pool may keep, not a thread count.
     */
    private static final int DEFAULT_POOL_SIZE = 4096;

    /**
     * 16 is only the initial capacity; the queue grows without bound and orders by each request's
     * compareTo.
     */
    private final PriorityBlockingQueue<Request> mQueue = new PriorityBlockingQueue<>(16);
    /**
     * Guarded by its own lock, since add, finish and cancelAll run on different threads; it holds
     * queued requests as well as running ones.
     */
    private final Set<Request> mCurrentRequests = new HashSet<>();
    private final List<RequestIntercepter> mIntercepters = new ArrayList<>();
    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    private final AtomicBoolean mPause = new AtomicBoolean(false);
    private final ByteArrayPool mPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
    private final Dispatcher[] mDispatchers;
    private final String mName;
    /**
     * Volatile because setHandler may run on a thread other than those reading it for delivery.
     */
    private volatile Handler mHandler;
    private boolean mDebug;

    public DefaultRequestProcessor(int threadPoolSize, String name) {
        // By default answers are posted to the main looper.
        this(threadPoolSize, name, new SafeDispatchHandler(Looper.getMainLooper()));
    }

    public DefaultRequestProcessor(int threadPoolSize, String name, Handler handler) {
        // At least one dispatcher, even for a size of zero or less.
        mDispatchers = new Dispatcher[Math.max(1, threadPoolSize)];
        mName = name;
        mHandler = handler;
    }

    @Override
    public Request add(Request request) {
        if (request == null) {
            return null;
        }
        // The processor is set before queueing so the request can find the Handler and call finish
        // when it runs.
        request.setRequestProcessor(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        // Set before queueing because the queue orders by sequence among equal priorities; the
        // atomic counter gives each add a distinct, rising number.
        request.setSequence(mSequenceGenerator.incrementAndGet());
        if (mDebug) {
            HttpLog.d("add request %s", request);
        }
        mQueue.add(request);
        return request;
    }

    @Override
    public void cancelAll() {
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    @Override
    public void cancelAll(RequestFilter filter) {
        if (filter == null) {
            return;
        }
        synchronized (mCurrentRequests) {
            // The lock is held while iterating, so cancel() must not call finish on this thread or
            // the set would change mid-loop; BaseRequest's cancel only sets a flag.
            for (Request request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    @Override
    public void cancelAll(final Object tag) {
        if (tag == null) {
            return;
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Tags match by identity, not equals.
                return request.getTag() == tag;
            }
        });
    }

    @Override
    public void addRequestIntercepter(RequestIntercepter intercepter) {
        synchronized (mIntercepters) {
            mIntercepters.add(intercepter);
        }
    }

    private boolean intercept(Request request) {
        synchronized (mIntercepters) {
            for (RequestIntercepter intercepter : mIntercepters) {
                // Runs in the order added and stops at the first false, holding the list lock so
                // concurrent additions wait.
                if (!intercepter.onIntercept(request)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void start() {
        // Stopping first means a second start replaces the threads rather than adding more.
        stop();
        for (int i = 0; i < mDispatchers.length; i++) {
            mDispatchers[i] = new Dispatcher(mName + "RequestDispatcher" + i);
            mDispatchers[i].start();
        }
    }

    @Override
    public void stop() {
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null) {
                // quit sets the flag before interrupting, so run can tell a stop from a stray
                // interrupt.
                mDispatchers[i].quit();
                mDispatchers[i] = null;
            }
        }
    }

    @Override
    public boolean isDebug() {
        return mDebug;
    }

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    @Override
    public void finish(Request request) {
        synchronized (mCurrentRequests) {
            // Reached through Request.finish for canceled and intercepted requests too, so the set
            // does not keep them.
            mCurrentRequests.remove(request);
        }
    }

    @Override
    public ByteArrayPool getByteArrayPool() {
        return mPool;
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void pause() {
        // Pausing needs no lock or notify: dispatchers check the flag before each take, and a
        // request already taken still runs.
        mPause.set(true);
    }

    @Override
    public void resume() {
        synchronized (mPause) {
            // The flag changes under the lock the dispatchers wait on, so none misses the wake-up
            // between its check and its wait.
            mPause.set(false);
            mPause.notifyAll();
        }
    }

    @Override
    public AtomicBoolean getPause() {
        return mPause;
    }

    @Override
    public String dump() {
        // The current count includes requests still in the queue, since they are tracked from add.
        StringBuilder sb = new StringBuilder(mName).append(" queue=").append(mQueue.size());
        synchronized (mCurrentRequests) {
            sb.append(" current=").append(mCurrentRequests.size());
            for (Request request : mCurrentRequests) {
                sb.append("\n  ").append(request);
            }
        }
        return sb.toString();
    }

    private final class Dispatcher extends Thread {
        private volatile boolean mQuit;

        Dispatcher(String name) {
            super(name);
        }

        void quit() {
            mQuit = true;
            interrupt();
        }

        @Override
        public void run() {
            // Background priority keeps network and parsing work from competing with the UI
            // thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                Request request;
                try {
                    // Waiting happens before take, so a paused thread holds no request.
                    synchronized (mPause) {
                        while (mPause.get()) {
                            mPause.wait();
                        }
                    }
                    request = mQueue.take();
                } catch (InterruptedException e) {
                    // An interrupt without quit just loops back to waiting.
                    if (mQuit) {
                        return;
                    }
                    continue;
                }
                try {
                    // Finishing here drops canceled and intercepted requests from the tracked set
                    // without any listener call.
                    if (request.isCanceled()) {
                        request.finish("canceled-before-dispatch");
                        continue;
                    }
                    if (!intercept(request)) {
                        request.finish("intercepted");
                        continue;
                    }
                    request.execute();
                } catch (Throwable t) {
                    HttpLog.e(t, "Unhandled error %s", t.toString());
                    request.postError(new RequestError(t));
                }
            }
        }
    }
}
