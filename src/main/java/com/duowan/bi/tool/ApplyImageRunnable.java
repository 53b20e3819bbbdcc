/*
 * Runs on the main thread once a preview image loads: hides the progress dialog, shows the image,
 * stores the task's path as the fragment's result and removes temporary files.
 */
package com.duowan.bi.tool;

import android.text.TextUtils;

class ApplyImageRunnable implements Runnable {

    final ImageLoadListener listener;

    ApplyImageRunnable(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.fragment.dismissProgressDialog();
        listener.task.fragment.previewPic.setImageURI(listener.uri);
        final LoadImageTask task = listener.task;
        task.fragment.resultPath = task.path;
        task.fragment.deleteTempFiles(false);
        // Continues only when the task asked for it and a path was stored.
        if (task.proceedToResult && !TextUtils.isEmpty(task.fragment.resultPath)) {
            task.fragment.goToResult();
        }
    }
}
