/*
 * Turns each of the component's input media into a numbered MP4 in the template's multi-video
 * folder, crops it to the template size where needed, and writes the clip rectangles and
 * transitions back into uiinfo.conf. process() takes one of two routes. If the segment JSON
 * exists, SmartClipVideoTask cuts the inputs to the listed durations; otherwise the inputs are
 * used as they are on a worker thread. Both routes call processClip once per clip and then
 * onProcessFinished once. processClip and its helpers block their thread on latches, and some of
 * the awaited work is posted to the main thread, so they must run off it. transitionBean and
 * hasError collect state for one run and are reset at the start of process().
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.UriResource;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.utils.HiicatReporter;
import com.bytedance.bdtracker.AppContextHolder;
import com.bytedance.bdtracker.ExportCallback;
import com.bytedance.bdtracker.PhotoVideoExporter;
import io.reactivex.schedulers.Schedulers;
import com.bytedance.bdtracker.VideoInfo2;
import com.bytedance.bdtracker.VideoProbe;
import com.dralavo.commonutil.util.StorageUtils;
import com.dralavo.commonutil.util.StringUtils2;
import com.zalsaza.api.common.BaseVideoView;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.bean.VideoTransitionBean;
import com.yy.bi.videoeditor.bean.VideoUIInfoConfig;
import com.yy.bi.videoeditor.cropper.ClipVideoInfo;
import com.yy.bi.videoeditor.cropper.SmartClipConfig;
import com.yy.bi.videoeditor.cropper.SmartClipVideoTask;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.util.FileUtils;
import com.yy.bi.videoeditor.util.IntSize;
import com.yy.bi.videoeditor.util.VideoTranscodeHelper;
import com.yy.bi.videoeditor.util.VideoUtils;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;

/**
 * Input handler, 处理需要裁剪的输入影音.
 */
public class InputSmartVideoHandler extends InputHandler<InputSmartVideoComponent> {
    private Context appContext;
    private String baseDir;
    /**
     * Posts the final report, the loading dismissal and passOn, plus the image-export error
     * handling, onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 转场效果
     */
    private VideoTransitionBean transitionBean = new VideoTransitionBean();
    /**
     * 记录开始时间，为了上报
     */
    private long startTime = 0L;
    /**
     * Set by any failing step during a run and cleared in process(); reportProcessResult reads it
     * to choose the success or failure value.
     */
    private boolean hasError = false;

    public InputSmartVideoHandler(Context context, String baseDir) {
        // Only the application context is kept; baseDir is the root that every template-relative
        // path below is resolved against.
        this.appContext = context.getApplicationContext();
        this.baseDir = baseDir;
    }

    private String randomTransitionPath() {
        String transitionDir = VideoEditOptions.getResAbsolutePath(baseDir, "gltransition");
        File[] transitionFiles;

        File dir = new File(transitionDir);
        // isDirectory() short-circuits, so listFiles() is only called on an existing directory.
        if (dir.isDirectory() && (transitionFiles = dir.listFiles()).length != 0) {
            // The random number 0–99 is reduced modulo the file count. For example, with 3 files
            // and Math.random() = 0.57, 57 % 3 gives index 0.
            int index = (int) (Math.random() * 100) % transitionFiles.length;
            return "gltransition/" + transitionFiles[index].getName();
        } else {
            return "";
        }
    }

    /**
     * Empties the folder by deleting it and creating it again. mkdir() creates only the last path
     * level, so the parent must already exist.
     */
    private void recreateDir(String dir) {
        StorageUtils.deleteDirectoryByPath(dir, true);
        File file = new File(dir);
        file.mkdir();
    }

    /**
     * Reads the whole file into one JSONObject, joining lines without separators. It returns null
     * when the path is null, the file is missing, or reading or parsing throws.
     */
    private JSONObject readJsonFile(String path) {
        //读json文件
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                try (BufferedReader bis = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
                    StringBuilder result = new StringBuilder();
                    for (String line; (line = bis.readLine()) != null; ) {
                        result.append(line);
                    }
                    return new JSONObject(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    void process(@NonNull InputSmartVideoComponent component, ComponentCallback callback) {
        InputBean item = component.getInputBean();

        List<UriResource> uriResources = component.getResources();
        // multiDir is appended to baseDir as is, so it must carry its own leading separator.
        String multiVideoDir = baseDir + item.multiDir;
        //存储裁剪后的视频
        recreateDir(multiVideoDir);
        // Clears the per-clip data from a previous run so that videos, clip rectangles and
        // transitions describe only this run.
        transitionBean.clear();

        // With no resources, the component is passed on at once, with no loading dialog and no
        // report. The folder has already been emptied by this point.
        if (uriResources == null) {
            passOn(component, callback);
            return;
        }

        Property property = new Property();
        property.putString("key1", component.bindKey);
        // Start event for this bound key; the matching end event is sent by reportProcessResult.
        HiidoSDK.instance().reportTimesEvent(AppContextHolder.getUid(), "13602", "0002", property);

        // The loading dialog is only shown while the hosting activity is alive and not finishing.
        if (component.getFragment() != null &&
            component.getFragment().getActivity() != null &&
            !component.getFragment().getActivity().isFinishing()) {
            component.showLoading(appContext.getString(R.string.video_progress_wait), (DialogInterface.OnCancelListener) null);
        }
        // Both values must be reset before any background work starts, because the callbacks below
        // read them.
        hasError = false;
        startTime = System.currentTimeMillis();
        KLog.info("InputSmartVideoHandler", "Start Processing");
        String segmentPath = VideoEditOptions.getResAbsolutePath(baseDir, item.segmentRelativePath);
        // A segment file in the template selects smart clipping; without it, inputs are matched to
        // template slots by position.
        if (com.bi.basesdk.util.FileUtils.fileExists(segmentPath)) {
            SmartClipVideoTask task = new SmartClipVideoTask(appContext);
            ArrayList<String> files = new ArrayList<>();
            for (UriResource uriResource : uriResources) {
                files.add(uriResource.getUri().getPath());
            }
            // The segment file is expected to hold a "segments" array of second values.
            JSONObject object = loadJson(segmentPath);
            JSONArray segments = object.optJSONArray("segments");
            ArrayList<Long> durations = new ArrayList<>();
            for (int i = 0; i < segments.length(); ++i) {
                // Seconds are converted to milliseconds and truncated; for example, 2.5 becomes
                // 2500.
                durations.add((long) (segments.optDouble(i) * 1000));
            }
            SmartClipConfig clipConfig = new SmartClipConfig.Builder()
                .setInputList(files)
                .setClipList(durations)
                .setEnableDecoder(true)
                .setRemoveAudio(true).build();
            KLog.info("InputSmartVideoHandler", "Before clip");
            // Results arrive on an IO thread, which processClip needs because it blocks on latches
            // and on a main-thread post.
            task.clipVideos(clipConfig, item, baseDir).observeOn(Schedulers.io()).subscribe(results -> {
                for (ClipVideoInfo videoInfo : results) {
                    KLog.info("InputSmartVideoHandler", "get clip info index " + videoInfo.getIndex());
                    // Clip indices from the task start at 1, so index 1 produces segment file
                    // "0.mp4".
                    processClip(component, callback, videoInfo.getIndex() - 1, videoInfo.getOutputPath());
                }
                KLog.info("InputSmartVideoHandler", "finish clip");
                onProcessFinished(component, callback);
            }, throwable -> {
                // Even after a failure the run still finishes, so the loading dialog is dismissed
                // and the component is passed on.
                hasError = true;
                YYTaskExecutor.postToMainThread(() -> {
                    KLog.error("InputSmartVideoHandler", "error " + throwable);
                    VESrvMgr.getInstance().getToastSrv().error(component.getAppContext(), "clip video fail");
                });
                onProcessFinished(component, callback);
            }, () -> {
            });
        } else {
            // Runs on a worker thread for the same blocking reasons. Each template slot i takes
            // the i-th resource.
            YYTaskExecutor.execute(() -> {
                for (int i = 0; i < item.multiPath.size(); i++) {
                    // Slots with no matching resource are skipped; with 3 slots and 2 resources,
                    // only 0.mp4 and 1.mp4 are produced.
                    if (i < uriResources.size()) {
                        UriResource uriResource = uriResources.get(i);
                        processClip(component, callback, i, uriResource.getUri().getPath());
                    }
                }
                onProcessFinished(component, callback);
            });
        }
    }


    /**
     * Case-insensitive, so "clip.MP4" counts. processClip treats anything else as an image.
     */
    private boolean isMp4(String filePath) {
        return filePath != null && filePath.toLowerCase().endsWith(".mp4");
    }

    /**
     * Asks the video view stored in the component's extras whether the file plays, on the main
     * thread, and waits for the answer. It returns false when no view is stored or the wait is
     * interrupted. It must not be called on the main thread, because the posted check would then
     * never run while await blocks.
     */
    private boolean canPlayVideo(File file, InputSmartVideoComponent component) {
        BaseVideoView baseVideoView = (BaseVideoView) component.getExtras().get("DATA_VIDEO_VIEW");
        AtomicBoolean canPlay = new AtomicBoolean(false);
        try {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            YYTaskExecutor.postToMainThread(() -> {
                if (baseVideoView != null)
                    canPlay.set(baseVideoView.canPlay(file.getAbsolutePath()));
                // Counting down outside the null check releases the waiting thread even when no
                // view exists.
                countDownLatch.countDown();
            });
            countDownLatch.await();
        } catch (InterruptedException e) {
            hasError = true;
            e.printStackTrace();
        }
        return canPlay.get();
    }

    /**
     * Builds and saves the transitions on the calling worker thread first, so uiinfo.conf is
     * written before the component is passed on from the main thread.
     */
    private void onProcessFinished(InputSmartVideoComponent component, ComponentCallback callback) {
        fillTransitions(transitionBean, component.getInputBean());
        saveTransitions(transitionBean);

        mainHandler.post(() -> {
            reportProcessResult(component, startTime);
            component.dismissLoading();
            passOn(component, callback);
        });
    }

    /**
     * Exports a still image as a video of the template's width and height into a temporary file,
     * then copies that file to dstFile. The calling thread blocks until the export ends or fails.
     */
    private void imageToVideo(@NonNull InputSmartVideoComponent component, ComponentCallback callback, InputBean item,
                              String srcFile, File dstFile) {
        // The component's hash code keeps the temporary name apart for different components that
        // share baseDir.
        String tempFile = VideoEditOptions.getResAbsolutePath(baseDir, "img_to_video_wtp_" + component.hashCode() + ".mp4");

        //图片转视频
        CountDownLatch countDownLatch = new CountDownLatch(1);
        PhotoVideoExporter imageAnim2Video = new PhotoVideoExporter(appContext);
        imageAnim2Video.setFrameRate(30);
        imageAnim2Video.setCallback(new ExportCallback() {
            @Override
            public void onError(int errorCode, String message) {
                hasError = true;
                // The latch is only released once this main-thread post has run, so the error is
                // reported before the waiting worker thread continues.
                mainHandler.post(() -> {
                    HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.IMAGE_TO_VIDEO_ERROR, message, "", "", "");
                    callback.onError(component, new VideoEditException("图片转视频失败(" + errorCode + "),", message));
                    imageAnim2Video.b();
                    countDownLatch.countDown();
                });
            }

            @Override
            public void onProgress(float progress) {
                KLog.info("InputSmartVideoHandler", "图片转视频进度: %.2f", progress);
            }

            @Override
            public void onEvent(int index, String path) {
                HiicatReporter.INSTANCE.reportTranscodeResult(index, path);
            }

            @Override
            public void onEnd() {
                imageAnim2Video.b();
                // The copy finishes before the latch is released, so the caller sees the final
                // output.
                copyVideo(component, callback, item, tempFile, dstFile);
                countDownLatch.countDown();
            }
        });

        // The video has the input's size and its length is item.maxLength milliseconds.
        List<com.zalsaza.api.config.a> imageAnimInfoLinkedList = new ArrayList<>();
        // The duration passed is item.maxLength divided by 1000; for example, 3000 becomes 3.0f.
        imageAnimInfoLinkedList.add(new com.zalsaza.api.config.a(srcFile, item.maxLength / 1000f));

        imageAnim2Video.setImages(imageAnimInfoLinkedList);
        imageAnim2Video.setOutputSize(item.width, item.height);
        imageAnim2Video.setOutputPath(tempFile);
        imageAnim2Video.start();

        try {
            // Waits for onEnd or onError, both of which count the latch down exactly once.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充过渡效果的信息
     */
    private void fillTransitions(VideoTransitionBean transitionBean, InputBean item) {
        // Rebuilds the transition list from scratch on each call. In automatic mode there is one
        // candidate per clip; otherwise the list is read from uiinfo.conf.
        transitionBean.transitions.clear();
        if (item.autoTransition) {
            for (VideoUIInfoConfig video : transitionBean.videos) {
                String transitionPath = "";
                // Each clip's recorded path is template-relative, so it is resolved against
                // baseDir before probing. A clip that cannot be probed gets an empty transition.
                VideoInfo2 info = VideoProbe.probe(VideoEditOptions.getResAbsolutePath(baseDir, video.filePath), false);
                if (info != null && info.duration >= 0.5f) {
                    //片段时长超过500毫秒，添加转场
                    transitionPath = randomTransitionPath();
                }

                long duration = 0;
                String path = "";
                if (!transitionPath.isEmpty()) {
                    // Transitions that are used get a fixed duration of 300; clips without one
                    // keep duration 0 and empty paths.
                    duration = 300;
                    path = VideoEditOptions.getResAbsolutePath(baseDir, transitionPath);
                }
                transitionBean.transitions.add(new VideoTransitionBean.GLTransition(transitionPath, path, duration));
            }
            // The first entry is dropped, so 4 clips give 3 transitions, one between each pair of
            // neighbours.
            if (transitionBean.transitions.size() > 0) {
                //第一个转场效果不要
                transitionBean.transitions.remove(0);
            }
        } else {
            String uiInfoFile = VideoEditOptions.getResAbsolutePath(baseDir, "uiinfo.conf");
            try {
                // Uses the transitions already listed in the template's uiinfo.conf. A parse error
                // leaves the list empty.
                JSONObject rootObject = new JSONObject(FileUtils.readString(uiInfoFile));
                JSONObject videoConfigObject = rootObject.optJSONObject("videoConfig");
                if (videoConfigObject != null) {
                    JSONArray transitions = videoConfigObject.optJSONArray("transitions");
                    if (transitions != null) {
                        for (int i = 0; i < transitions.length(); ++i) {
                            JSONObject transitionObject = transitions.getJSONObject(i);
                            String transition = transitionObject.optString("name");
                            // A missing duration becomes 0, and a blank name keeps an empty path.
                            long duration = transitionObject.optLong("duration", 0);
                            String path = "";
                            if (!StringUtils2.isBlank(transition)) {
                                path = VideoEditOptions.getResAbsolutePath(baseDir, transition);
                            }
                            transitionBean.transitions.add(new VideoTransitionBean.GLTransition(transition, path, duration));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存过渡效果信息到文件
     */
    private void saveTransitions(VideoTransitionBean transitionBean) {
        // Loads the whole uiinfo.conf and replaces only its "videoConfig" object with the bean's
        // JSON; every other key in the file is kept.
        String uiInfoFile = VideoEditOptions.getResAbsolutePath(baseDir, "uiinfo.conf");
        JSONObject root = readJsonFile(uiInfoFile);
        JSONObject videoConfigObject = root.optJSONObject("videoConfig");

        try {
            root.put("videoConfig", new JSONObject(transitionBean.getJson()));
            //保存
            writeJsonFile(root, uiInfoFile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写json到文件
     */
    private boolean writeJsonFile(JSONObject json, String path) {
        // Returns false without writing when the path is null or empty or the JSON is null.
        if (path == null || path.length() == 0 || json == null) {
            return false;
        }

        boolean ret = false;
        try (FileWriter fileWriter = new FileWriter(path)) {
            // All backslashes are removed from the serialized text, so an escaped slash such as
            // "\/" is written as "/".
            fileWriter.write(json.toString().replace("\\", ""));
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sends the end event for this run. key2 is "2" on failure and "1" on success, and success
     * also sends a separate event. key3 holds the elapsed milliseconds; for example, starting at
     * 1000 and finishing at 4500 gives "3500".
     */
    private void reportProcessResult(InputSmartVideoComponent component, long startTime) {
        Property property = new Property();
        property.putString("key1", component.bindKey);
        if (hasError) {
            property.putString("key2", "2");
        } else {
            property.putString("key2", "1");
            Property property1 = new Property();
            property1.putString("key1", "0");
            HiidoSDK.instance().reportTimesEvent(AppContextHolder.getUid(), "13602", "0005", property1);
        }
        property.putString("key3", (System.currentTimeMillis() - startTime) + "");
        HiidoSDK.instance().reportTimesEvent(AppContextHolder.getUid(), "13602", "0003", property);
    }

    /**
     * Produces the segment file for one clip and records its path and normalized crop rectangle in
     * transitionBean. Clips must be processed in index order, because videos and cliprects are
     * appended in call order.
     */
    private void processClip(InputSmartVideoComponent component, ComponentCallback callback, int index, String itemPath) {
        InputBean item = component.getInputBean();
        File srcFile = new File(itemPath);
        // The file name is the index itself; index 2 gives "2.mp4".
        String fileName = formatSegmentName(index);
        String dstFileName = item.multiDir + File.separator + fileName;
        String dstFilePath = VideoEditOptions.getResAbsolutePath(baseDir, dstFileName);
        File dstFile = new File(dstFilePath);
        //生成过渡效果信息
        VideoUIInfoConfig uiInfoConfig = new VideoUIInfoConfig();
        uiInfoConfig.filePath = dstFileName;
        // count always mirrors the number of clips recorded so far.
        transitionBean.videos.add(uiInfoConfig);
        transitionBean.count = transitionBean.videos.size();

        // Removes any old output first, so a failed copy cannot leave an earlier file behind.
        StorageUtils.deleteFile(dstFile);
        boolean canPlay = canPlayVideo(srcFile, component);
        // The first clip is always cropped, and so is any clip the video view cannot play.
        boolean needCrop = !canPlay || index == 0;
        if (isMp4(srcFile.getAbsolutePath())) {
            // Videos that are not H.264 or that carry a rotation are transcoded without audio
            // before use.
            if (needsTranscode(srcFile, component)) {
                KLog.info("InputSmartVideoHandler", "Before transcode");
                boolean result = transcodeVideo(srcFile, dstFile);
                KLog.info("InputSmartVideoHandler", "After transcode");
                // A failed transcode reports an error and skips cropping and the clip rectangle
                // for this clip.
                if (!result) {
                    callback.onError(component, new VideoEditException("transcode video fail", ""));
                    return;
                }
            }
            copyVideo(component, callback, item, srcFile.getAbsolutePath(), dstFile);
        } else {
            //图片转视频
            imageToVideo(component, callback, item, srcFile.getAbsolutePath(), dstFile);
        }

        //计算裁剪信息
        int targetWidth = item.width;
        int targetHeight = item.height;
        int width = 0;
        int height = 0;
        // Reads the size of the produced file, not the source, because transcoding or image export
        // may have changed it.
        VideoInfo2 info = VideoProbe.probe(dstFile.getAbsolutePath(), false);
        if (info != null) {
            width = info.width;
            height = info.height;
            //判断是否旋转了
            if (info.vRotate == 90 || info.vRotate == 270) {
                // A rotation of 90 or 270 means the display size is transposed; 1920x1080 with
                // vRotate 90 becomes width 1080 and height 1920.
                int tmp = height;
                height = width;
                width = tmp;
            }
        } else {
            // With no probe result, width and height stay 0; the error is reported, but the method
            // carries on.
            hasError = true;
            callback.onError(component, new VideoEditException("could not read video", srcFile.getAbsolutePath()));
        }
        VideoTransitionBean.GLRect gllRect = VideoUtils.computeFitRect(width, height, targetWidth, targetHeight);

        // Cropping writes the result over dstFile at the template size.
        if (needCrop) {
            cropVideo(dstFile.getAbsolutePath(), dstFile.getAbsolutePath(), new Rect((int) gllRect.left, (int) gllRect.top, (int) gllRect.right,
                      (int) gllRect.bottom), targetWidth, targetHeight);
            // After cropping, the whole frame is used, so its normalized rectangle becomes left 0,
            // bottom 1, right 1, top 0.
            gllRect = new VideoTransitionBean.GLRect(0, 0, width, height);
        }
        // Coordinates are divided by the frame size, and bottom is stored in the second slot and
        // top in the fourth. For a 1080x1920 frame with rect 0, 420, 1080, 1500, this stores 0,
        // 0.78125, 1, 0.21875.
        transitionBean.cliprects.add(new VideoTransitionBean.GLRect(gllRect.left / width, gllRect.bottom / height, gllRect.right / width, gllRect.top / height));
    }

    private String formatSegmentName(int index) {
        return String.valueOf(String.format(Locale.US, "%s.mp4", index));
    }

    /**
     * 裁剪
     *
     * @param input   输入文件
     * @param output  输出文件
     * @param bounds  剪切区域
     * @param vWidth  裁剪结果宽
     * @param vHeight 裁剪结果高
     */
    private void cropVideo(String input, String output, Rect bounds, int vWidth, int vHeight) {
        // Input and output are the same file in processClip, so the source is first copied aside;
        // "3.mp4" becomes "3_.mp4" as the transcoder's input.
        String temp = input.replace(".mp4", "_.mp4");
        com.bi.basesdk.util.FileUtils.copyFileByPath(input, temp);
        //裁剪
        CountDownLatch count = new CountDownLatch(1);
        VideoTranscodeHelper.Builder.create().withPaths(temp, output)
            .withNoAudio(true)
            .withCropRect(bounds)
            .withTargetSize(new IntSize(vWidth, vHeight))
            .build().transcodeObservable().subscribe((ok) -> {
            // Success and failure both release the latch, so the caller continues either way and
            // the crop result is not checked.
            count.countDown();
        }, (e) -> count.countDown());
        try {
            count.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void copyVideo(@NonNull InputSmartVideoComponent component, ComponentCallback callback, InputBean item, String srcFile, File dstFile) {
        try {
            FileUtils.copyFile(new File(srcFile), dstFile);
        } catch (FileNotFoundException e) {
            hasError = true;
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            hasError = true;
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            hasError = true;
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }

    /**
     * True when the video codec is not "h264" or any rotation is set.
     */
    private boolean needsTranscode(File file, InputSmartVideoComponent component) {
        VideoInfo2 info = VideoProbe.probe(file.getAbsolutePath(), false);
        return !info.vCodecName.equals("h264") || info.vRotate != 0;
    }

    private boolean transcodeVideo(File file, File dstFile) {
        // A one-element array lets the callback lambda store the result. It stays false when the
        // transcode errors or the wait is interrupted.
        final boolean[] ok = {false};
        try {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            VideoTranscodeHelper.Builder.create()
                .withPaths(file.getAbsolutePath(), dstFile.getAbsolutePath())
                .withNoAudio(true)
                .build()
                .transcodeObservable()
                .subscribe((result) -> {
                    ok[0] = result;
                    countDownLatch.countDown();
                }, (e) -> countDownLatch.countDown());
            countDownLatch.await();
        } catch (InterruptedException e) {
            hasError = true;
            e.printStackTrace();
        }
        return ok[0];
    }

    /**
     * Reads the file in 1024-character chunks and parses it as one JSONObject. It returns null
     * when the file is missing, cannot be read, or is not valid JSON.
     */
    private JSONObject loadJson(String path) {
        JSONObject object = null;
        FileReader reader = null;
        try {
            reader = new FileReader(path);
            int lenstring = 0;
            char[] buffer = new char[1024];
            StringBuilder stringBuilder = new StringBuilder();
            while ((lenstring = reader.read(buffer)) > 0) {
                stringBuilder.append(buffer);
            }
            String string = stringBuilder.toString();
            reader.close();
            object = new JSONObject(string);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }
}
