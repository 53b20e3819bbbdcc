/*
 * Background job that makes a video thumbnail, center-crops it to the requested height-to-width
 * ratio, and posts it to the main thread. There it is cached under the video path and shown in the
 * image view. A failed decode falls back to a default drawable. If even that decodes to null, the
 * posted step does nothing.
 */
package com.bi.minivideo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.bi.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

/**
 * 视频缩略图处理的任务
 *
 */
final class VideoThumbnailTask implements Runnable {
    String videoPath;
    double aspectRatio;
    ImageConfig imageConfig;
    RecycleImageView imageView;

    @Override
    public void run() {
        // 获取视频显示图片
        Bitmap pre = null;
        try {
            // Any exception from decoding is logged and leaves pre null, so the fallback below
            // takes over.
            pre = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            MLog.error("VideoScreenUtil", "dev-record album createVideoThumbnail error=" + e);
        }

        // 如果解码返回null,则使用默认填充
        if (pre == null) {
            pre = BitmapFactory.decodeResource(BasicConfig.getInstance().getAppContext().getResources(), R.drawable.icon_default_live);
        }

        //按比例截取显示图片
        Bitmap bitmap = null;
        try {
            if (pre != null) {
                int bitmapWidth = pre.getWidth();
                int bitmapHeight = pre.getHeight();
                // aspectRatio is height over width, and 0 means the frame is kept as it is.
                double bitmapRatio = bitmapHeight / (double) bitmapWidth;
                bitmap = pre;// 比例一致时不用裁剪
                // The doubles are compared exactly, so any tiny difference in ratio still triggers
                // a crop.
                if (aspectRatio != 0 && bitmapRatio != aspectRatio) {
                    int cropWidth = bitmapWidth;
                    int cropHeight = bitmapHeight;
                    // Example: a 320x240 frame has a ratio of 0.75. With aspectRatio 1.0 it is too
                    // wide, so the width becomes 240 and the x offset is (320-240)/2 = 40.
                    if (bitmapRatio > aspectRatio) {
                        cropHeight = (int) (aspectRatio * bitmapWidth);
                    } else {
                        cropWidth = (int) (bitmapHeight / aspectRatio);
                    }

                    bitmap = Bitmap.createBitmap(pre, (bitmapWidth - cropWidth) / 2,// x 坐标
                            (bitmapHeight - cropHeight) / 2, cropWidth, // 截取宽度
                            cropHeight); // 截取高度
                    // The source is recycled only after a separate cropped bitmap exists. When no
                    // crop happens, bitmap is the same object and stays alive.
                    pre.recycle();
                }
            }
        } catch (Exception e) {
            MLog.error("VideoScreenUtil", "dev-record album uncatched error=" + e);
        }

        // The bitmap travels as the runnable's argument; the instanceof check makes a null
        // argument skip both caching and display.
        YYTaskExecutor.RunnableEx postRun = new YYTaskExecutor.RunnableEx() {
            @Override
            public void run() {
                // 图片显示
                if (getArg() instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) getArg();
                    BitmapDrawable backgroupDrawable = new BitmapDrawable(BasicConfig.getInstance().getAppContext().getResources(), bitmap);
                    //存入缓存
                    ImageLoader.addBitmapToCache(videoPath, backgroupDrawable, imageConfig);
                    // imageView may be null, in which case the drawable is only added to the
                    // cache.
                    if (imageView != null)
                        imageView.setImageDrawable(backgroupDrawable);
                }
            }
        };

        postRun.setArg(bitmap);
        // Posted with zero delay to the main thread, since Android views may only be updated
        // there.
        YYTaskExecutor.postToMainThread(postRun, 0L);
    }
}
