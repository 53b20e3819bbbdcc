/*
 * Worker thread that takes FileRequests from a shared blocking queue one at a time and runs each
 * through perform, parse and deliver. Every failure, including an Error, becomes an error delivery
 * so the loop keeps running. The thread ends only when quit has been called and an interrupt
 * reaches it.
 */
package com.yy.mobile.file;

import android.os.Process;

import com.yy.mobile.util.log.MLog;

import java.util.concurrent.BlockingQueue;

public class FileDispatcher extends Thread {
    private final BlockingQueue<FileRequest> mRequestQueue;
    /**
     * Volatile so the flag set by quit on another thread is seen in the interrupt handler.
     */
    private volatile boolean mQuit = false;
    private FileProcessor mRequestProcessor;

    public FileDispatcher(BlockingQueue<FileRequest> queue, String name, FileProcessor requestProcessor) {
        super(name + "FileDispatcher");
        this.mRequestQueue = queue;
        this.mRequestProcessor = requestProcessor;
    }



    private void parseAndDeliverNetworkError(FileRequest request, FileRequestException e) {
        request.postError(e);
    }

    /**
     * The flag is set before interrupting so the InterruptedException handler already sees it; if
     * the thread is busy with a request, the pending interrupt makes its next take throw at once.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        //设置线程优先级
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            FileRequest request;
            try {
                // Get a request from the cache triage queue, blocking until
                // at least one is available.
                request = mRequestQueue.take();
                if (request == null) {
                    continue;
                }
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                // An interrupt without quit is ignored and the thread goes back to waiting.
                continue;
            }
            try {
                // Canceled requests are dropped before any work and removed from the processor.
                if (request.isCanceled()) {
                    request.finish("FileRequest discard cancelled");
                    continue;
                }
                FileResponseData data =  request.performRequest();
                if (!com.yy.mobile.util.log.MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(FileRequestLogTag.TAG, "FileRequest %s perform complete", request);
                }
                request.parseDataToResponse(data);
                if (!com.yy.mobile.util.log.MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(FileRequestLogTag.TAG, "FileRequest parse complete");
                }
                // Marked delivered before posting, so the flag is set even when delivery is queued
                // on a Handler.
                request.markDelivered();
                request.postResponse();
            } catch (FileRequestException e) {
                // The request's own exception is posted as is; other exceptions and errors are
                // logged and wrapped.
                parseAndDeliverNetworkError(request, e);
            } catch (Exception e) {
                MLog.error(FileRequestLogTag.TAG, "Unhandled exception " + e.toString(), e);
                request.postError(new FileRequestException(e));
            } catch (Error error) {
                MLog.error(FileRequestLogTag.TAG, "Unhandled error " + error.toString(), error);
                request.postError(new FileRequestException(error));
            }
        }
    }
}
