/*
 * A one-shot Observable that does its blocking copy inside subscribeActual, on whatever thread
 * subscribes, so subscribing on the main thread would block it. It streams the body into the file
 * in 8 KB chunks and tells the DownloadObserver after each chunk. It closes the body whichever way
 * the copy ends.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import okhttp3.ResponseBody;

/**
 * Writes a downloaded body to filePath, reporting byte progress to the observer, then emits one
 * DownloadedFile and completes.
 */
public class WriteBodyToFileObservable extends Observable<DownloadedFile> {
    private final String filePath;
    private final ResponseBody body;
    private final DownloadObserver<?> observer;

    public WriteBodyToFileObservable(String filePath, ResponseBody body, DownloadObserver<?> observer) {
        this.filePath = filePath;
        this.body = body;
        this.observer = observer;
    }

    @Override
    protected void subscribeActual(Observer<? super DownloadedFile> downstream) {
        // A plain Disposable is handed downstream. Disposing it stops the copy loop at the next
        // chunk and suppresses every later event.
        Disposable d = Disposables.empty();
        downstream.onSubscribe(d);
        // OkHttp returns -1 when the length is unknown, and that value reaches onByteProgress as
        // total unchanged.
        long total = body.contentLength();
        long written = 0;
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (d.isDisposed()) {
                    // Once disposed, the copy stops without sending any event.
                    return;
                }
                out.write(buf, 0, n);
                written += n;
                if (observer != null) {
                    observer.onByteProgress(written, total);
                }
            }
            out.flush();
        } catch (Throwable e) {
            // A failed copy deletes the partial file before reporting the error.
            file.delete();
            if (!d.isDisposed()) {
                downstream.onError(e);
            }
            return;
        } finally {
            body.close();
        }
        if (!d.isDisposed()) {
            // written counts the bytes actually copied. It can differ from total, for example when
            // the length was unknown.
            downstream.onNext(new DownloadedFile(filePath, written));
            downstream.onComplete();
        }
    }
}
