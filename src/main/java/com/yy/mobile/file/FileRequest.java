/*
 * Contract of a queued file job. performRequest produces FileResponseData, which
 * parseDataToResponse turns into the value getResponse returns. postResponse, postError and
 * postProgress hand outcomes to the listeners set here. Requests are Comparable so that a queue
 * can order them, with getPriority and getSequence as the values an ordering can use. cancel and
 * isCanceled mark dropped work, while hasHadResponseDelivered and markDelivered record that a
 * response was delivered.
 */
package com.yy.mobile.file;

/**
 * A read or write of a local file, run on a FileProcessor's thread and answered on its handler.
 */
public interface FileRequest<T> extends Comparable<FileRequest<T>> {

    String getKey();

    FileResponseData performRequest() throws FileRequestException;

    void parseDataToResponse(FileResponseData data) throws FileRequestException;

    void cancel();

    boolean isCanceled();

    void finish(String tag);

    FileResponseErrorListener getErrorListener();

    void setErrorListener(FileResponseErrorListener errorListener);

    FileResponseListener getSuccessListener();

    void setSuccessListener(FileResponseListener successListener);

    FileProgressListener getProgressListener();

    void setProgressListener(FileProgressListener progressListener);

    Priority getPriority();

    void setPriority(Priority priority);

    FileProcessor getRequestProcessor();

    void setRequestProcessor(FileProcessor processor);

    FileResponse<T> getResponse();

    int getSequence();

    void setSequence(int sequence);

    Object getTag();

    void setTag(Object tag);

    boolean hasHadResponseDelivered();

    void markDelivered();

    void postError(FileRequestException error);

    void postProgress(FileProgressInfo info);

    void postResponse();

    void postResponse(Runnable deliverCompleteRunnable);
}
