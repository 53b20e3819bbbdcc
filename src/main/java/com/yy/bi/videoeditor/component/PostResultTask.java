/*
 * Finishes a multi-video run on the main thread: it reports the elapsed time, hides the loading
 * dialog, then passes the component to the next handler.
 */
package com.yy.bi.videoeditor.component;

class PostResultTask implements Runnable {
    final ProcessPathsTask task;

    PostResultTask(ProcessPathsTask task) {
        this.task = task;
    }

    public void run() {
        this.task.handler.reportElapsed(this.task.component, this.task.startTime);
        this.task.component.dismissLoading();
        this.task.handler.passOn(this.task.component, this.task.callback);
    }
}
