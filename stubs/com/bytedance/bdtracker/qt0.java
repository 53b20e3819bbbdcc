/*
 * Stand-in for the media engine's template video exporter (minified name qt0), which can't be had
 * here (it renders the effects with the engine's encoder). a(filter, bean, callback, hook) runs the
 * hook on the export bean, as the engine does before encoding, then reports on a worker thread
 * that the export is not available; a() says whether an export is running, b() cancels it.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.yy.bi.videoeditor.bean.VideoExportBean;

public class qt0 {

    /** Called with the export bean before the export starts. */
    public interface PrepareHook {
        void onPrepare(VideoExportBean exportBean);
    }

    private volatile boolean exporting;
    private volatile VideoExportCallback callback;

    public qt0(Context context) {
    }

    @SuppressWarnings("unchecked")
    public void a(gq0 filter, VideoExportBean bean, VideoExportCallback callback, PrepareHook hook) {
        this.callback = callback;
        exporting = true;
        if (callback != null) {
            callback.onSubscribe(null);
        }
        if (hook != null) {
            hook.onPrepare(bean);
        }
        new Thread(() -> {
            VideoExportCallback cb = this.callback;
            exporting = false;
            if (cb != null) {
                cb.onError(new UnsupportedOperationException("template video export is not available in this build"));
            }
        }, "TemplateVideoExporter").start();
    }

    public boolean a() {
        return exporting;
    }

    public void b() {
        exporting = false;
        callback = null;
    }
}
