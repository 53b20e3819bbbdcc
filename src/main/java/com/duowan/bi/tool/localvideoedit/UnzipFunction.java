/*
 * Second step of the download-then-unzip chain. When the download emits, it ignores the emitted
 * pair and unzips zipPath into targetDir, clearing that directory first when clearTarget is set.
 * It then maps the single result through UnzipTagMapper into url, zipPath and targetDir.
 */
package com.duowan.bi.tool.localvideoedit;

import android.util.Pair;

import io.reactivex.functions.Function;

import io.reactivex.ObservableSource;

final class UnzipFunction implements Function<Pair<String, String>, ObservableSource<?>> {
    final boolean clearTarget;
    final String targetDir;
    final String zipPath;

    public UnzipFunction(String zipPath, String targetDir, boolean clearTarget, String url) {
        this.zipPath = zipPath;
        this.targetDir = targetDir;
        this.clearTarget = clearTarget;
        this.url = url;
    }

    public final String url;

    @Override
    public ObservableSource<?> apply(Pair<String, String> pair) throws Exception {
        return MaterialResourceLoader.unzipResource(this.zipPath, this.targetDir, clearTarget).map(new UnzipTagMapper(this));
    }
}
