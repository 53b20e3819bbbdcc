/*
 * Base FileRequest that holds a request's listeners, tag, priority, sequence, cancel flag and
 * result, and delivers progress and results through its FileProcessor. A worker sets the result,
 * then calls postResponse or postError. Delivery runs on the processor's Handler when it has one,
 * otherwise directly on the calling thread, and does nothing when no processor is set. The
 * delivery runnables check cancellation first, call the matching listener and call finish so the
 * processor drops the request; the key, the work and the parsing are left to subclasses.
 */
package com.yy.mobile.file;

import android.os.Handler;

import com.yy.mobile.util.log.MLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * @param <T> Response 中response数据类型
 */
abstract public class BaseFileRequest<T> implements FileRequest<T> {
    /**
     * 错误回调
     */
    protected FileResponseErrorListener mErrorListener;

    /**
     * 成功回调
     */
    protected FileResponseListener mSuccessListener;

    /**
     * 进度回调
     */
    protected FileProgressListener mProgressListener;

    /**
     * Caller-defined marker, compared by reference in DefaultFileProcessor.cancelAll(Object).
     */
    protected Object mTag;

    /**
     * 序列号. used for compare priority.
     */
    protected Integer mSequence;

    /**
     * 请求方式 是否取消
     */
    protected AtomicBoolean mCanceled = new AtomicBoolean(false);

    /**
     * 下载完成返回响应值
     */
    protected boolean mResponseDelivered = false;

    /**
     * Response对象，为Request的结果
     */
    protected FileResponse<T> mResponse;

    /**
     * 优先级
     */
    protected Priority mPriority = Priority.NORMAL;

    /**
     * 请求队列
     */
    protected FileProcessor mRequestProcessor;


    /**
     * Only sets the flag; the dispatcher or a delivery runnable notices it later and calls finish,
     * and a request already running is not stopped.
     */
    @Override
    public void cancel() {
        mCanceled.set(true);
    }

    /**
     * The tag argument is not used; this only removes the request from the processor's set of
     * current requests, and does nothing without a processor.
     */
    @Override
    public void finish(final String tag) {
        if (null != mRequestProcessor) {
            mRequestProcessor.finish(this);
        }
    }

    @Override
    public FileResponseErrorListener getErrorListener() {
        return mErrorListener;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    @Override
    public FileProgressListener getProgressListener() {
        return mProgressListener;
    }

    @Override
    public FileProcessor getRequestProcessor() {
        return mRequestProcessor;
    }

    @Override
    public FileResponse<T> getResponse() {
        return mResponse;
    }

    /**
     * Unboxes mSequence, so it throws NullPointerException until setSequence has run;
     * DefaultFileProcessor.add sets it before queuing.
     */
    @Override
    public int getSequence() {
        return mSequence;
    }

    @Override
    public FileResponseListener getSuccessListener() {
        return mSuccessListener;
    }

    @Override
    public Object getTag() {
        return mTag;
    }

    @Override
    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    @Override
    public boolean isCanceled() {
        return mCanceled.get();
    }

    @Override
    public void markDelivered() {
        mResponseDelivered = true;
    }

    /**
     * Replaces any earlier result with the error, so delivery goes to the error listener.
     */
    @Override
    public void postError(FileRequestException error) {
        mResponse = FileResponse.error(error);
        postResponse();
    }

    /**
     * Progress is delivered on the processor's Handler if it has one, otherwise synchronously on
     * the calling thread; without a processor it is dropped.
     */
    @Override
    public void postProgress(final FileProgressInfo info) {
        if (null != mRequestProcessor) {
            Handler handler = mRequestProcessor.getHandler();
            if (null == handler) {
                new ProgressDeliveryRunnable(this, mProgressListener, info).run();
            } else {
                handler.post(new ProgressDeliveryRunnable(BaseFileRequest.this, mProgressListener, info));
            }
        }
    }

    @Override
    public void postResponse() {
        postResponse(null);
    }

    @Override
    public void setErrorListener(FileResponseErrorListener errorListener) {
        this.mErrorListener = errorListener;
    }

    /**
     * 设置请求优先级
     */
    @Override
    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    @Override
    public void setProgressListener(FileProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }

    @Override
    public void setRequestProcessor(FileProcessor requestQueue) {
        this.mRequestProcessor = requestQueue;
    }

    @Override
    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    @Override
    public void setSuccessListener(FileResponseListener successListener) {
        this.mSuccessListener = successListener;
    }

    /**
     * eg. a network request could mark which context it belongs to, e.g. when we finish an activity, we can also cancel the request tag by the activity,
     * or other biz request which we already known the tag marks the request.
     * @param tag biz define Tag mark which context the request belongs to.
     *
     */
    @Override
    public void setTag(Object tag) {
        this.mTag = tag;
    }

    @Override
    public String toString() {
        String object = this.getClass().getName();
        String result = object + "mUrl='" + getKey() + "'}";
        return result;
    }

    /**
     * Orders the priority queue, whose head is the smallest element: with different priorities the
     * constant with the larger ordinal comes first, with equal ones the lower sequence, so
     * requests run in arrival order; e.g. sequences 5 and 7 give 5 - 7 = -2, putting 5 first.
     */
    @Override
    public int compareTo(final FileRequest<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();
        return left == right ? this.getSequence() - other.getSequence() : right.ordinal() - left.ordinal();
    }

    /**
     * The response is read now and captured in the runnable, so a later change to mResponse does
     * not affect this delivery.
     */
    @Override
    public void postResponse(Runnable deliverCompleteRunnable) {
        if (null != mRequestProcessor) {
            Handler handler = mRequestProcessor.getHandler();
            if (null == handler) {
                new ResponseDeliveryRunnable(BaseFileRequest.this, getResponse(), deliverCompleteRunnable).run();
            } else {
                handler.post(new ResponseDeliveryRunnable(BaseFileRequest.this, getResponse(), deliverCompleteRunnable));
            }
        }
    }

    /**
     * On cancellation it calls finish and skips the listener.
     */
    protected class ProgressDeliveryRunnable implements Runnable {

        private final FileProgressListener mListener;
        private final FileRequest mRequest;
        private final FileProgressInfo mInfo;

        public ProgressDeliveryRunnable(FileRequest request, FileProgressListener listener, FileProgressInfo info) {
            mRequest = request;
            mListener = listener;
            mInfo = info;
        }

        @Override
        public void run() {
            if (mRequest.isCanceled()) {
                mRequest.finish("Canceled in delivery runnable");
                return;
            }

            if (mListener != null) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(FileRequestLogTag.TAG, "On progress delivery " + mInfo);
                }
                mListener.onProgress(mInfo);
            }
        }
    }

    private class ResponseDeliveryRunnable implements Runnable {

        private final FileResponse mResponse;
        private final Runnable mRunnable;
        private final FileRequest mRequest;

        public ResponseDeliveryRunnable(FileRequest request, FileResponse response, Runnable runnable) {
            mRequest = request;
            mRunnable = runnable;
            mResponse = response;
        }

        @Override
        public void run() {
            // A canceled request is finished without calling any listener, and the completion
            // runnable is skipped too.
            if (mRequest.isCanceled()) {
                mRequest.finish("canceled-at-delivery");
                return;
            }
            if (mResponse.isSuccess()) {
                if (mRequest.getSuccessListener() != null) {
                    mRequest.getSuccessListener().onResponse(mResponse.result);
                }
            } else {
                if (mRequest.getErrorListener() != null) {
                    mRequest.getErrorListener().onErrorResponse(mResponse.exception);
                }
            }
            // An intermediate response leaves the request in the processor's current set so later
            // responses can follow; only a final one calls finish.
            if (mResponse.intermediate) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(FileRequestLogTag.TAG, "intermediate-response");
                }
            } else {
                mRequest.finish("done");
            }
            // The completion runnable runs after the listener and finish, on the same thread.
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }
}
