/*
 * Turns a list of font items into one batch download. Each item's fontPath is paired by index with
 * its localPath, and both lists go to RetrofitClientManager together with the progressListener and
 * callback fields, which are read when apply runs.
 */
package com.duowan.bi.tool.localvideoedit;

import io.reactivex.functions.Function;
import com.bytedance.bdtracker.DownloadObserver;
import com.bytedance.bdtracker.BatchProgressObserver;
import com.yy.bi.retrofithttpclient.RetrofitClientManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

final class FontDownloadFunction implements Function<ArrayList<FontItem>, ObservableSource<?>> {

    BatchProgressObserver progressListener;
    DownloadObserver callback;

    @Override
    public ObservableSource<?> apply(ArrayList<FontItem> fontsItems) throws Exception {
        if (fontsItems != null && fontsItems.size() > 0) {
            //下载字体文件
            List<String> urls = new ArrayList<>();
            List<String> destFiles = new ArrayList<>();
            for (FontItem fontBean : fontsItems) {
                urls.add(fontBean.fontPath);
                destFiles.add(fontBean.localPath);
            }
            return RetrofitClientManager.getInstance().createDownloadObservables(urls, destFiles, progressListener, callback);
        }
        // A null or empty list yields one placeholder string instead of downloads, so downstream
        // still gets a single item and no file is fetched.
        return Observable.just("fontBeans is null");
    }
}
