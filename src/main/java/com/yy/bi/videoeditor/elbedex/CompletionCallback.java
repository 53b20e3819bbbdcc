package com.yy.bi.videoeditor.elbedex;

import android.util.Pair;

import com.bytedance.bdtracker.DownloadObserver;

/**
 * Counts every finished download, successful or not, on its owner.
 */
class CompletionCallback extends DownloadObserver<Pair<String, String>> {
    FilterParams owner;

    @Override
    public void onResult(Pair<String, String> result) {
        // owner must be set before any download finishes, or this throws.
        owner.doneCount++;
        owner.notifyIfDone();
    }

    @Override
    public void onFailure(Throwable e) {
        owner.doneCount++;
        owner.notifyIfDone();
    }
}
