/*
 * Uploads one local file as a multipart POST on a queue worker thread, keyed by the file path
 * rather than the URL. The file is wrapped as an octet-stream body inside ProgressRequestBody,
 * whose forwarding sink counts bytes as OkHttp writes them and feeds percent values back through
 * the task's callbacks. On a successful status the response body text is passed to onSuccess.
 * Cancel goes through the stored Call instead of the base flag, and the finally block releases the
 * response and hands control back to the queue like a download does.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;

import com.dralavo.commonutil.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadTask extends BaseTask {

    public String filePath;
    public String url;
    public HashMap<String, String> formParams;

    /**
     * Stays null until upload builds the request; cancel has an effect only once it is set.
     */
    private Call call;

    public UploadTask(OkHttpClient client, DownloadQueue engine, Handler handler, String filePath, String url, HashMap<String, String> formParams, boolean callbackOnMain, DownloadListener2 listener) {
        // The file path becomes the task key, so a second upload of the same file, even to another
        // url, joins the first task instead of starting a new one.
        super(client, engine, handler, filePath, callbackOnMain, listener);
        this.filePath = filePath;
        this.url = url;
        this.formParams = formParams;
    }


    /**
     * Follows the same delivery rule as BaseTask: the call is posted when callbackOnMain is set
     * and a handler exists, otherwise it runs on the uploading thread.
     */
    @Override
    protected void onStart(final String key) {
        if (callbackOnMain && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart3(key);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onStart3(key);
            }
        }
    }

    @Override
    protected void onSuccess(final String key, final String result) {
        if (callbackOnMain && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSuccess(key, result);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onSuccess(key, result);
            }
        }
    }

    @Override
    protected void onFailure(final String key, final String reason) {
        if (callbackOnMain && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(key, reason);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onFailure(key, reason);
            }
        }
    }

    /**
     * Called on every sink write rather than only when the percent changes, so with main-thread
     * delivery each written chunk posts one message.
     */
    @Override
    protected void onProgress(final String key, final int percent) {
        if (callbackOnMain && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(key, percent);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onProgress(key, percent);
            }
        }

    }

    /**
     * Equality follows the file path, the same value used as the key.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof UploadTask) {
            try {
                return this.filePath.equals(((UploadTask) o).filePath);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public void run() {
        upload(filePath, url);
    }

    public void upload(String filePath, String url) {

        File file = new File(filePath);

        // Every callback from this task carries filePath as its key, not the url.
        onStart(filePath);

        Response response = null;
        try {
            // The file is read only when OkHttp writes the body, so a file deleted by then makes
            // execute throw and ends in onFailure.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

            RequestBody requestBody = new ProgressRequestBody(fileBody, new ProgressListener2() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    // For example, 32768 bytes of a 131072-byte file gives 0.25 * 100 = 25.
                    int curProgress = (int) (bytesWritten * 1f / contentLength * 100);

                    UploadTask.this.onProgress(filePath, curProgress);
                }
            });

            // A single form part named "upload" carries the file under its own name.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("upload", file.getName(), requestBody);

            MultipartBody multibody = builder.build();

            Request.Builder requestBuilder = new Request.Builder();
            // Entries become request headers; keys with null values are skipped.
            if (formParams != null && formParams.size() > 0) {
                for (String key : formParams.keySet()) {
                    String value = formParams.get(key);
                    if (value != null) {
                        requestBuilder.addHeader(key, value);
                    }
                }
            }

            Request request = requestBuilder.url(url).post(multibody).build();

            call = client.newCall(request);
            // Runs synchronously on this worker, so the request body, along with its progress
            // callbacks, is written on this thread.
            response = call.execute();

            if (response != null && response.isSuccessful()) {
                // The whole response body is read as text here; the finally block still closes it.
                onSuccess(filePath, response.body().string());
            } else {
                onFailure(filePath, "上传失败");
            }
        } catch (Exception e) {
            LogUtil.logError(e.toString());

            e.printStackTrace();

            // An interrupt ends the task with no failure callback.
            if (e instanceof InterruptedException) {
                // 如果捕获到这个InterruptedException异常，则表示该线程已经没有存在的必要了
            } else {
                onFailure(filePath, e.getMessage());
            }
        } finally {

            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same end-of-task hand-off as a download: free the key first, then start the next
            // pending task.
            engine.remove(taskKey);
            engine.startNext();
        }
    }

    /**
     * Leaves the cancelled flag untouched. Cancelling the Call makes execute throw, and that path
     * normally reports onFailure, but DownloadQueue.cancel has already nulled the listener, so
     * nothing is delivered.
     */
    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * The done flag is true once bytesWritten equals contentLength.
     */
    interface ProgressListener2 {

        //long bytesWritten 已经上传的字节数
        //long contentLength 总字节数
        //boolean done 是否上传完成
        void onProgress(long bytesWritten, long contentLength, boolean done);

    }

    /**
     * Wraps a body to count bytes without changing its length or type, so the multipart framing
     * around it stays the same.
     */
    private static class ProgressRequestBody extends RequestBody {

        //实际的待包装请求体
        private final RequestBody delegate;
        //进度回调接口
        private final ProgressListener2 progressListener;

        public ProgressRequestBody(RequestBody delegate, ProgressListener2 progressListener) {
            this.delegate = delegate;
            this.progressListener = progressListener;
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        /**
         * The flush pushes the buffered tail through the counting sink before writeTo returns, so
         * the last bytes are counted and the done flag can be reached.
         */
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The wrapped sink is built on every write, so a body written twice counts from zero
            // again.
            //包装
            BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));

            //写入
            delegate.writeTo(bufferedSink);

            //刷新
            bufferedSink.flush();

        }

        /**
         * 包装
         *
         * @param sink
         * @return
         */
        private Sink wrapSink(Sink sink) {
            // The counters live in this anonymous sink, one set for each writeTo call.
            return new ForwardingSink(sink) {
                long bytesWritten = 0L;
                long contentLength = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // The length is fetched on the first write and then cached; a result of 0 is
                    // fetched again on the next write.
                    if (contentLength == 0) {
                        contentLength = contentLength();
                    }

                    // byteCount is the size of this write, so the sum ends at the body length:
                    // writes of 8192, 8192 and 3616 on a 20000-byte file reach 20000 and done on
                    // the third.
                    bytesWritten += byteCount;

                    // Runs on the thread writing the request, which for this task is its worker
                    // thread.
                    progressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            };
        }
    }
}
