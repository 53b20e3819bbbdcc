/*
 * Downloads one URL to a file on a queue worker thread. It streams the response into a sibling
 * ".temp" file, reports whole-percent progress, and renames the temp file onto the target path
 * only when the loop ends without cancellation. Whatever the outcome, the finally block closes the
 * body and streams and tells the owning queue to drop the key and start the next pending task.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends BaseTask {

    public String filePath;
    public String url;

    /**
     * The url doubles as the task key, so requests for the same url share one task in the queue.
     */
    public DownloadTask(OkHttpClient client, DownloadQueue engine, Handler handler, String filePath, String url, boolean callbackOnMain, DownloadListener2 listener) {
        super(client, engine, handler, url, callbackOnMain, listener);
        this.filePath = filePath;
        this.url = url;
    }


    /**
     * Two tasks are equal when their urls match; a null url throws inside the try and gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DownloadTask) {
            try {
                return this.url.equals(((DownloadTask) o).url);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    @Override
    public void run() {
        doDownload(filePath, url);
    }

    public void doDownload(String filePath, String url) {

        InputStream inputStream = null;
        OutputStream fileOutputStream = null;
        Response response = null;

        // Any temp file left from an earlier run is removed before the new transfer starts.
        File temFile = new File(filePath + ".temp");
        if (temFile.exists()) {
            temFile.delete();
        }

        onStart(url);
        try {
            Request request = new Request.Builder().url(url).build();

            Call call = client.newCall(request);
            response = call.execute();

            if (response != null && response.isSuccessful()) {

                long downloaded = 0;
                int progress = 0;
                // A missing or unparsable Content-Length falls back to 1, which makes each
                // computed percent simply downloaded times 100.
                long totalLength = LogUtil.parseLongOr(response.header("Content-Length", "1"), 1);
                inputStream = response.body().byteStream();

                fileOutputStream = new FileOutputStream(temFile);
                byte[] buffer = new byte[8192];
                int read = 0;
                // read() returns -1 at end of stream, which ends the loop.
                while ((read = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, read);

                    downloaded = downloaded + read;

                    // For example, 16384 bytes of 200000 gives 0.08192 * 100 = 8.192, which
                    // truncates to 8.
                    int proTemp = (int) (downloaded * 1f / totalLength * 100);
                    // Progress is reported only when the whole percent rises, so each value
                    // reaches the listener at most once.
                    if (proTemp > progress) {
                        progress = proTemp;
                        this.progress = progress;

                        onProgress(url, progress);
                    }

                    // Checked after a chunk is written, so at most one more buffer lands in the
                    // file before it is deleted; a cancelled task then sends neither success nor
                    // failure.
                    if (cancelled) {
                        deleteFile(temFile);

                        break;
                    }
                }

                if (!cancelled) {
                    temFile.renameTo(new File(filePath));

                    onSuccess(url, filePath);
                }
            } else {
                // A non-2xx status gives a fixed failure message; no temp file is created on this
                // branch.
                onFailure(url, "下载失败");
            }

        } catch (Exception e) {
            LogUtil.logError(e.toString());

            e.printStackTrace();

            // An interrupt ends the task quietly: no failure callback is sent and the temp file is
            // not removed.
            if (e instanceof InterruptedException) {
                // 如果捕获到这个InterruptedException异常，则表示该线程已经没有存在的必要了
            } else {
                deleteFile(temFile);

                onFailure(url, e.getMessage());
            }
        } finally {

            // Closing the body releases the connection even when the stream was never opened.
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Removing the key before startNext frees it for a fresh request and releases this
            // task's running slot.
            engine.remove(taskKey);
            engine.startNext();
        }
    }

    /**
     * Null and missing files are ignored.
     */
    private void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }


}
