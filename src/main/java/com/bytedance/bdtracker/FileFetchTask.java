/*
 * Background job that passes the file and the owner's target directory to
 * DownloadWorker.access$4700, then hands the original file and the returned file to a callback; an
 * IOException hands over null as the result instead.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.IOException;

class FileFetchTask implements Runnable {
    DownloadWorker owner;
    File file;
    ExecutorHelper.BiConsumer callback;

    @Override
    public void run() {
        try {
            File result = DownloadWorker.access$4700(owner, owner.config.targetDir, file);
            callback.accept(file, result);
        } catch (IOException ex) {
            callback.accept(file, null);
            ex.printStackTrace();
        }
    }
}
