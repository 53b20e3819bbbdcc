/*
 * Runs FileRequests on a fixed number of FileDispatcher threads that all take from one shared
 * priority queue. add binds a request to this processor, records it among the current requests,
 * stamps it with an increasing sequence number and queues it. finish removes it from that set
 * again, and cancelAll only flags matching current requests. Results are delivered through
 * mHandler, which by default is bound to the main looper, and nothing is processed until start is
 * called.
 */
package com.yy.mobile.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.yy.mobile.http.ByteArrayPool;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.log.MLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultFileProcessor implements FileProcessor {

    /**
     * 默认线程池大小
     * mFileDispatchers
     */
    protected static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 1;
    /**
     * 默认pool大小
     */
    protected static int DEFAULT_POOL_SIZE = 4096;
    /**
     * 正在等待返回值的请求队列
     */
    protected final Map<String, Queue<FileRequest>> mWaitingRequests = new ArrayMap<String, Queue<FileRequest>>(3);
    /**
     * 正在处理的请求的队列
     */
    protected final Set<FileRequest> mCurrentRequests = new HashSet<FileRequest>(3);
    /**
     * 请求队列, 使用优先级堆实现
     */
    protected final PriorityBlockingQueue<FileRequest> mRequestQueue = new PriorityBlockingQueue<FileRequest>(5);

    /**
     * Pool created with DEFAULT_POOL_SIZE and handed out through getByteArrayPool.
     */
    protected final ByteArrayPool mPool;
    /**
     * Each dispatcher thread is named with this value followed by FileDispatcher.
     */
    protected final String mName;
    protected final Context mContext;
    /**
     * One slot per worker thread, sized by threadPoolSize and filled by start.
     */
    protected FileDispatcher[] mFileDispatchers;
    protected Handler mHandler;

    /**
     * Sequence number of requests.
     */
    protected AtomicInteger mSequenceGenerator = new AtomicInteger();

    public DefaultFileProcessor(int threadPoolSize, String name, Context context) {
        this(threadPoolSize, new SafeDispatchHandler(Looper.getMainLooper()), name, context);
    }

    /**
     * A threadPoolSize of zero creates no dispatchers, so queued requests are never taken.
     */
    public DefaultFileProcessor(int threadPoolSize, Handler handler, String name, Context context) {
        mFileDispatchers = new FileDispatcher[threadPoolSize];
        mHandler = handler;
        mPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
        this.mName = name;
        this.mContext = context;
    }

    @Override
    public FileRequest add(FileRequest request) {
        if (request == null) {
            return request;
        }
        // Set first so a dispatcher can deliver through this processor as soon as it takes the
        // request.
        request.setRequestProcessor(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        // The sequence must be set before the request enters the priority queue, because compareTo
        // unboxes it while ordering; numbers start at 1 and grow with each add.
        request.setSequence(getSequenceNumber());
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(FileRequestLogTag.TAG, "Add to queue");
        }
        mRequestQueue.add(request);
        return request;
    }

    @Override
    public void cancelAll(final FileRequestFilter filter) {
        if (filter == null) {
            return;
        }
        synchronized (mCurrentRequests) {
            // Iterates under the same lock finish uses, so a concurrent finish waits until the
            // loop ends.
            for (FileRequest request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    @Override
    public void finish(final FileRequest request) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(FileRequestLogTag.TAG, "finish");
        }
        if (request == null) {
            return;
        }
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    @Override
    public ByteArrayPool getByteArrayPool() {
        return mPool;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Gets a sequence number.
     */
    public int getSequenceNumber() {
        return mSequenceGenerator.incrementAndGet();
    }

    @Override
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void start() {
        // Quits dispatchers from an earlier start first; a thread busy with a request finishes it
        // before it exits.
        stop();
        for (int i = 0; i < mFileDispatchers.length; i++) {
            FileDispatcher networkDispatcher = new FileDispatcher(mRequestQueue, mName, this);
            mFileDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * Only signals the threads without waiting for them; queued requests stay in mRequestQueue for
     * a later start.
     */
    @Override
    public void stop() {
        for (int i = 0; i < mFileDispatchers.length; i++) {
            if (mFileDispatchers[i] != null) {
                mFileDispatchers[i].quit();
            }
        }
    }

    @Override
    public void cancelAll(final Object tag) {
        if (tag == null) {
            return;
        }
        cancelAll(new FileRequestFilter() {
            @Override
            public boolean apply(FileRequest<?> request) {
                // Matches by reference, not equals, so the exact object given to setTag must be
                // passed.
                return request.getTag() == tag;
            }
        });
    }


}
