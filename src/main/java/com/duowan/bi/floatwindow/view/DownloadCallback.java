/*
 * Receives download events for one item layout's custom image. On success it hands the downloaded
 * file to a background SaveBitmapTask, which draws the overlay text. Start, progress and failure
 * events are ignored. The layout, image and text are kept in fields so the later tasks can reach
 * them.
 */
package com.duowan.bi.floatwindow.view;

import com.duowan.bi.entity.DouTuHotImg;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.fileloader.DownloadListener2;

class DownloadCallback implements DownloadListener2 {

    final FloatWinDoutuItemLayout layout;
    final DouTuHotImg img;
    final String suffix;

    DownloadCallback(FloatWinDoutuItemLayout layout, DouTuHotImg img, String suffix) {
        this.layout = layout;
        this.img = img;
        this.suffix = suffix;
    }

    @Override
    public void onStart3(String url) {

    }

    @Override
    public void onProgress(String url, int progress) {

    }

    @Override
    public void onSuccess(final String url, String filePath) {
        // Once the layout is released, no overlay drawing or saving is started.
        if (layout.released) {
            return;
        }
        ThreadUtils.submitTask(new SaveBitmapTask(this, filePath));
    }

    @Override
    public void onFailure(String url, String error) {

    }
}
