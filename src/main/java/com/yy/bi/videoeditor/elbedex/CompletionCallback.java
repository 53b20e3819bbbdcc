package com.yy.bi.videoeditor.elbedex;

import android.util.Pair;

import com.bytedance.bdtracker.us0;

/**
 * Counts every finished download, successful or not, on its owner.
 */
class CompletionCallback extends us0<Pair<String, String>> {
    FilterParams owner;

    @Override
    public void a(Pair<String, String> result) {
        // owner must be set before any download finishes, or this throws.
        owner.doneCount++;
        owner.notifyIfDone();
    }

    @Override
    public void a(Throwable e) {
        owner.doneCount++;
        owner.notifyIfDone();
    }
}
