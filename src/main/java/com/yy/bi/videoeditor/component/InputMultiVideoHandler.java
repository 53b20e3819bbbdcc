/*
 * Turns the media items picked for a multi-input slot into the video files the template expects at
 * its resource paths. process shows a loading dialog and hands the work to a background
 * ProcessPathsTask, which calls processPath for each slot that has a picked item. Each item is
 * copied, transcoded or rendered from a still image, and each of those steps blocks that thread
 * until it is done. The transcodeFailed flag is reset at the start of each run and set by any
 * failing item, and reportElapsed reads it when PostResultTask ends the run on the main thread.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.UriResource;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.bytedance.bdtracker.ExportCallback;
import com.bytedance.bdtracker.PhotoVideoExporter;
import com.bytedance.bdtracker.VideoInfo2;
import com.bytedance.bdtracker.LoginShortcuts;
import com.bytedance.bdtracker.VideoProbe;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileUtils;
import com.yy.bi.videoeditor.util.VideoTranscodeHelper;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import tv.athena.klog.api.KLog;

public class InputMultiVideoHandler extends InputHandler<InputMultiVideoComponent> {
    private String resDir;
    private Context appContext;

    /**
     * Once a failing item sets this to true, it stays true for the rest of the run; it is written
     * on the background thread and read on the main thread.
     */
    private boolean transcodeFailed = false;

    public InputMultiVideoHandler(Context context, String resDir) {
        new Handler(Looper.getMainLooper());
        // Only the application context is kept; it is used for string lookups made from the
        // background task.
        this.appContext = context.getApplicationContext();
        this.resDir = resDir;
    }

    /**
     * Copies an H.264 MP4 to the template path unchanged. Each failure marks the run failed and
     * reports an error whose message ends in (1) for file not found, (2) for other I/O or (3) for
     * anything else. FileNotFoundException must be caught before IOException because it is a
     * subclass of it.
     */
    private void copyVideoFile(@NonNull InputMultiVideoComponent component,
                               ComponentCallback callback,
                               InputBean inputBean,
                               String video,
                               File res) {
        try {
            FileUtils.copyFile(new File(video), res);
        } catch (FileNotFoundException e) {
            transcodeFailed = true;
            callback.onError(component, new VideoEditException(
                    appContext.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
            return;
        } catch (IOException e) {
            transcodeFailed = true;
            callback.onError(component, new VideoEditException(
                    appContext.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
            return;
        } catch (Exception e) {
            transcodeFailed = true;
            callback.onError(component, new VideoEditException(
                    appContext.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
            return;
        }
    }

    /**
     * key2 is "2" if any item failed in this run and "1" otherwise; key3 is the elapsed
     * milliseconds, e.g. t1 = 1000 and now = 4500 gives "3500".
     */
    void reportElapsed(InputMultiVideoComponent component, long t1) {
        Property property = new Property();
        property.putString("key1", component.bindKey);
        if (transcodeFailed) {
            property.putString("key2", "2");
        } else {
            property.putString("key2", "1");
        }
        property.putString("key3", "" + (System.currentTimeMillis() - t1));
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602",
                "0003", property);
    }

    @Override
    void process(@NonNull InputMultiVideoComponent component, ComponentCallback callback) {
        InputBean inputBean = component.getInputBean();
        List<UriResource> tempList = component.getResourceList();
        // With no picked resources, the stats event, the loading dialog and all work are skipped,
        // and the component goes straight to the next handler.
        if (null == tempList) {
            passOn(component, callback);
            return;
        }

        Property property = new Property();
        property.putString("key1", component.bindKey);
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602",
                "0002", property);

        // Loading is shown only while the host activity is alive; PostResultTask still calls
        // dismissLoading at the end.
        if (component.getFragment() != null && component.getFragment().getActivity() != null && !component.getFragment().getActivity().isFinishing()) {
            component.showLoading(appContext.getString(R.string.video_progress_wait), null);
        }
        // Reset on every run so that an earlier failure does not carry into this run's report.
        transcodeFailed = false;
        long t1 = System.currentTimeMillis();

        // The blocking file work runs on the executor; the chain resumes in PostResultTask.
        YYTaskExecutor.execute(new ProcessPathsTask(this, inputBean, tempList, component, callback, t1));
    }

    /**
     * Converts the item picked for slot index; the target is that slot's multiPath entry resolved
     * under resDir. For example, clip.MP4 with hevc video is transcoded, clip.mp4 with h264 video
     * is copied, and photo.jpg is rendered into a video.
     */
    final void processPath(InputMultiVideoComponent component, ComponentCallback callback, int index, String tempPath) {
        InputBean inputBean = component.getInputBean();
        component.getResourceList();

        InputMultiBean multiBean = inputBean.getMultiPath().get(index);

        File tempFile = new File(tempPath);
        File resFile = new File(VideoEditOptions.getResAbsolutePath(resDir, multiBean.path));
        //is Mp4
        if (isMp4Path(tempFile.getAbsolutePath())) {
            //not h264
            if (needsTranscode(tempFile)) {
                // The target folder must exist before the transcoder writes into it.
                StorageUtils.ensureDir(resFile.getParent());
                if (!transcodeVideo(tempFile, resFile)) {
                    transcodeFailed = true;
                    // On failure this returns early, but the task still continues with the
                    // remaining items and still posts passOn afterwards.
                    callback.onError(component, new VideoEditException("transcode video fail", ""));
                    return;
                }
                //h264
            } else {
                copyVideoFile(component, callback, inputBean, tempFile.getAbsolutePath(), resFile);
            }
            //is not mp4
        } else {
            imageToVideo(component, callback, inputBean, tempFile.getAbsolutePath(), resFile);
        }
    }

    private boolean isMp4Path(String path) {
        // The suffix test ignores case, so "A.MP4" counts; processPath treats every other path as
        // an image.
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    /**
     * Any codec name other than exactly "h264", such as "hevc", means the file needs transcoding.
     */
    private boolean needsTranscode(File file) {
        VideoInfo2 info = VideoProbe.probe(file.getAbsolutePath(), false);
        return !info.vCodecName.equals("h264");
    }

    /**
     * Blocks the calling background thread until the asynchronous transcoder emits a result or
     * fails. The one-element array lets the lambda hand back the result. An error leaves it false,
     * and an interrupt returns whatever was set so far.
     */
    private boolean transcodeVideo(File input, File output) {
        final boolean[] transcodeSuc = {false};
        final CountDownLatch latch = new CountDownLatch(1);
        VideoTranscodeHelper video2Mp4Transcode = VideoTranscodeHelper.Builder
                                                      .create()
                                                      .withPaths(input.getAbsolutePath(), output.getAbsolutePath())
                                                      .build();
        video2Mp4Transcode.transcodeObservable().subscribe(aBoolean -> {
            transcodeSuc[0] = aBoolean;
            latch.countDown();
        }, e -> latch.countDown());
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return transcodeSuc[0];
    }

    private void imageToVideo(@NonNull InputMultiVideoComponent component, ComponentCallback callback, InputBean inputBean, String video, File res) {
        String wtpPath = VideoEditOptions.getResAbsolutePath(resDir, "img_to_video_wtp_" + component.hashCode() + ".mp4");
        final CountDownLatch latch = new CountDownLatch(1);
        PhotoVideoExporter imageExporter = new PhotoVideoExporter(appContext);
        imageExporter.setFrameRate(30.0F);
        imageExporter.setCallback(new ExportCallback() {
            // export finished
            @Override
            public void onEnd() {
                latch.countDown();
            }

            @Override
            public void onError(final int error, String err) {
                latch.countDown();
            }

            @Override
            public void onEvent(int error, String err) {}

            @Override
            public void onProgress(final float percent) {
                KLog.warn("InputMultiVideoHandler", "图片转视频进度: %.2f", percent);
            }
        });
        // the output keeps the size and duration of the template video at the target path
        VideoInfo2 info = VideoProbe.probe(res.getAbsolutePath(), false);
        // The image list holds one entry, built from the image path and the probed template
        // duration.
        List<com.zalsaza.api.config.a> list = new ArrayList<>();
        list.add(new com.zalsaza.api.config.a(video, (float) info.duration));
        imageExporter.setImages(list);
        imageExporter.setOutputSize(info.width, info.height);
        imageExporter.setOutputPath(res.getAbsolutePath());
        imageExporter.start();
        // start() returns before the export finishes; the latch keeps this thread waiting until
        // onEnd or onError counts it down.
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
