/*
 * Acts as a Disposable for a real one that may arrive later. The cancelled flag stays set after
 * dispose, so a disposable passed to setDisposable after cancellation is disposed at once instead
 * of running on.
 */
package com.duowan.bi.tool.localvideoedit;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;

/**
 * 代理接口
 */
public class DisposableHolder implements Disposable {
    private volatile Disposable disposable;

    private volatile boolean cancelled;

    /**
     * 设置实际持有的disposable接口
     */
    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
        if (cancelled && disposable != null) {
            disposable.dispose();
        }
    }

    public void setTag(Object tag) {

    }

    public void setLatch(CountDownLatch latch) {

    }

    @Override
    public void dispose() {
        cancelled = true;
        if (this.disposable != null) {
            this.disposable.dispose();
            this.disposable = null;
        }
    }

    @Override
    public boolean isDisposed() {
        // Reports true whenever no inner disposable is held, both before setDisposable is called
        // and after dispose has cleared it.
        boolean disposed = true;
        if (this.disposable != null)
            disposed = this.disposable.isDisposed();

        return disposed;
    }
}
