/*
 * The background half of a multi-video run, built by InputMultiVideoHandler.process. It walks the
 * template's slots in order, converts each picked resource, then posts PostResultTask to the main
 * thread.
 */
package com.yy.bi.videoeditor.component;

import com.bi.baseapi.media.UriResource;
import com.bi.basesdk.pojo.InputBean;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.List;

class ProcessPathsTask implements Runnable {
    final InputMultiVideoHandler handler;
    final InputBean bean;
    final List uriResources;
    final InputMultiVideoComponent component;
    final ComponentCallback callback;
    final long startTime;

    ProcessPathsTask(InputMultiVideoHandler handler, InputBean bean, List uriResources, InputMultiVideoComponent component, ComponentCallback callback, long startTime) {
        this.handler = handler;
        this.bean = bean;
        this.uriResources = uriResources;
        this.component = component;
        this.callback = callback;
        this.startTime = startTime;
    }

    public void run() {
        // Slots beyond the end of the picked list are skipped, and extra picked items are ignored.
        // The result task is posted after the loop whether or not any items failed.
        for (int i = 0; i < this.bean.multiPath.size(); ++i) {
            if (i < this.uriResources.size()) {
                String tempPath = ((UriResource)this.uriResources.get(i)).getUri().getPath();
                this.handler.processPath(this.component, this.callback, i, tempPath);
            }
        }

        YYTaskExecutor.postToMainThread(new PostResultTask(this));
    }
}
