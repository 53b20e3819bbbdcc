/*
 * Passes a pair of file lists to callback. A null or empty output list calls onError with null;
 * otherwise onSuccess receives both lists.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.util.List;

class FileListResultHandler implements ExecutorHelper.BiConsumer<List<File>, List<File>> {

    CompressCallback callback;

    @Override
    public void accept(List<File> input, List<File> output) {
        // With no callback set, the result is dropped.
        if (callback != null) {
            if (output == null || output.isEmpty()) {
                callback.onError(null);
            } else {
                callback.onSuccess(input, output);
            }
        }
    }
}
