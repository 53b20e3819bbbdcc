/*
 * Runs on the main thread to show the saved overlay file in the item layout, unless that layout
 * was released after the save.
 */
package com.duowan.bi.floatwindow.view;

import java.io.File;

class UpdatePicTask implements Runnable {

    final SaveBitmapTask task;
    final File file;

    UpdatePicTask(SaveBitmapTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void run() {
        if (!task.callback.layout.released) {
            task.callback.layout.setPicUrl(file.getAbsolutePath());
        }
    }
}
