/*
 * Callable that runs each listed file through the owner's processFile against the owner's config
 * target, keeping results in input order. It then passes the inputs and results to the optional
 * callback and returns the results.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class FileProcessTask implements Callable<List<File>> {

    List files;
    FileProcessor.BiConsumer callback;
    DownloadWorker owner;

    @Override
    public List<File> call() throws Exception {
        ArrayList arrayList = new ArrayList();
        for (Object file : this.files) {
            // Every element must be a File, or the cast throws ClassCastException.
            arrayList.add(this.owner.processFile(this.owner.config.target, (File) file));
        }
        FileProcessor.BiConsumer biConsumer = this.callback;
        if (biConsumer != null) {
            biConsumer.accept(this.files, arrayList);
        }
        return arrayList;
    }
}
