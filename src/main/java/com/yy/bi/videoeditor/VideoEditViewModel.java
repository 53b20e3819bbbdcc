/*
 * Keeps the options of one editing session and the VideoEditBean that the editor fills from the
 * template folder. After setOptions, initVideoInfo and parseExtendInfo read uiinfo.conf and
 * initBgMusic reads the music settings, each writing its own part of editBean. copyFonts copies
 * input fonts into the template, and isElbeDexVersionOk compares the effect's version with the
 * installed one. Most methods read options without a null check, so setOptions must come first.
 * parseExtendInfo also reads the video type that initVideoInfo stores.
 */
package com.yy.bi.videoeditor;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.VideoInputBean;
import com.bi.utils.GsonUtil;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.bean.VideoEffectConfig;
import com.yy.bi.videoeditor.bean.VideoTransitionBean;
import com.yy.bi.videoeditor.util.EffectConfigUtils;
import com.yy.bi.videoeditor.util.FileUtils;
import com.yy.bi.videoeditor.util.ElbeDexUtil;
import com.yy.bi.videoeditor.util.Version;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;

public class VideoEditViewModel extends AndroidViewModel {

    /**
     * The application context, used for localized error strings and for the installed filter
     * version lookup.
     */
    private final Context context;

    /**
     * 配置项
     */
    private VideoEditOptions options;

    /**
     * 视频数据信息
     */
    private VideoEditBean editBean = new VideoEditBean();

    public VideoEditViewModel(@NonNull Application application) {
        super(application);
        context = application;
    }

    void setOptions(VideoEditOptions options) {
        this.options = options;
    }

    /**
     * Turns a path relative to the template into an absolute one through the options.
     */
    String resolvePath(String path){
        return options.getResAbsolutePath(path);
    }

    VideoEditOptions getOptions() {
        return options;
    }

    /**
     * A missing or unresolved uiinfo.conf leaves editBean unchanged. A parse failure is logged and
     * ends reading at that point, so fields set before it keep their new values.
     */
    void parseExtendInfo() {
        try {
            String uiInfoPath = options.getResAbsolutePath("uiinfo.conf");
            if (uiInfoPath == null) {
                return;
            }
            File configFile = new File(uiInfoPath);
            if (!configFile.exists()) {
                return;
            }
            JSONObject obj = EffectConfigUtils.readJsonFile(uiInfoPath);
            // The three lists are emptied before filling, so a second call does not add
            // duplicates; scalar fields absent from the file keep their earlier values.
            editBean.faceDetectFiles.clear();
            editBean.multiMapping.clear();
            editBean.randomFilterParams.clear();

            if (obj.has("needModeling")) {
                editBean.needModeling = obj.getBoolean("needModeling");
            }
            // Mappings are read only when both keys exist; useEffectMapping on its own is ignored.
            if (obj.has("useEffectMapping") && obj.has("multiMapping")) {
                editBean.useEffectMapping = obj.getBoolean("useEffectMapping");
                JSONArray jsonArray = obj.getJSONArray("multiMapping");
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject item = jsonArray.optJSONObject(index);
                    VideoEditBean.MultiMappingModel model = new VideoEditBean.MultiMappingModel();
                    model.imageCount = item.optInt("imageCount");
                    model.videoCount = item.optInt("videoCount");
                    model.effectPath = item.optString("effectPath");
                    editBean.multiMapping.add(model);
                }
            }
            if (obj.has("needFrequency")) {
                editBean.needFrequency = obj.getBoolean("needFrequency");
            }
            if (obj.has("faceDetectFile")) {
                editBean.faceDetectFile = obj.getString("faceDetectFile");
            }
            if (obj.has("faceDetectFiles")) {
                JSONArray jsonArray = obj.getJSONArray("faceDetectFiles");
                for (int index = 0; index < jsonArray.length(); index++) {
                    editBean.faceDetectFiles.add(jsonArray.optString(index));
                }
            }
            // The single randomFilterParam and the randomFilterParams array both go into one list,
            // the single value first.
            if (obj.has("randomFilterParam")) {
                editBean.randomFilterParams.add(obj.getString("randomFilterParam"));
            }
            if (obj.has("randomFilterParams")) {
                JSONArray jsonArray = obj.getJSONArray("randomFilterParams");
                for (int index = 0; index < jsonArray.length(); index++) {
                    editBean.randomFilterParams.add(jsonArray.getString(index));
                }
            }

            // A missing videoConfig key gives an empty string. If fromJson returns null, an empty
            // VideoTransitionBean is used instead, so the check below has a bean to read.
            editBean.videoConfig = GsonUtil.fromJson(obj.optString("videoConfig"), VideoTransitionBean.class);
            if (editBean.videoConfig == null) {
                editBean.videoConfig = new VideoTransitionBean();
            }
            if (editBean.videoConfig.videos.size() > 0) {
                // srcVideoPath is set only if initVideoInfo has already marked the type as
                // TRANSITION_VIDEO. It then comes from the first configured video.
                if (editBean.videoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
                    String videoPath = editBean.videoConfig.videos.get(0).filePath;
                    editBean.srcVideoPath = options.getResAbsolutePath(videoPath);
                }
            }
        } catch (Exception e) {
            KLog.errorWithCause("VideoEditFragment", "initExtendInfo Failed!", e);
        }
    }

    /**
     * 拷贝文字字体到目标文件夹
     */
    void copyFonts() {
        // Inputs without both a font path and a font name are skipped. A missing source font or a
        // failed copy only prints a stack trace; nothing is thrown and the loop goes on.
        for (InputBean inputBean : options.inputBeanList) {
            if (TextUtils.isEmpty(inputBean.fontPath) || TextUtils.isEmpty(inputBean.fontName)) {
                continue;
            }
            // The target is the font path inside the template; the source is looked up by font
            // name in the font folder.
            File fontTarget = new File(options.getResAbsolutePath(inputBean.fontPath));
            File fontSrc = new File(options.getFontPath(inputBean.fontName));
            if (fontSrc.exists()) {
                try {
                    FileUtils.copyFile(fontSrc, fontTarget);
                } catch (IOException e) {
                    VideoEditException exception = new VideoEditException(context.getString(R.string.video_ex_copy_font_fail), e);
                    exception.printStackTrace();
                }
            } else {
                VideoEditException exception = new VideoEditException(context.getString(R.string.video_ex_copy_font_error_no_find), "copy font file failed:" + fontSrc + " is not exist.");
                exception.printStackTrace();
            }
        }
    }

    /**
     * 解析uiinfo.conf文件获取用于显示预览的相关信息
     */
    void initVideoInfo() {
        KLog.info("VideoEditFragment", "initVideoInfo Options:" + options.toString());
        String filePath = options.getResAbsolutePath("uiinfo.conf");
        // Without the file, videoPlayInfo keeps what it held before, since clearing happens only
        // after this check.
        if (filePath == null || !new File(filePath).exists()) {
            KLog.error("VideoEditFragment", "initVideoInfo filepath not exists");
            return;
        }
        try {
            // Clearing first makes a repeated call replace the play info rather than add to it.
            editBean.videoPlayInfo.clear();
            editBean.videoPlayInfo.videoList.clear();
            // The debug fragment's flags are refreshed from the same file; they only change in
            // debuggable builds.
            VideoPreviewDebugFragment.updateDebugFlags(filePath);
            VideoPreviewDebugFragment.setLowerEffect(options.isLowerEffect);
            editBean.videoPlayInfo.type = EffectConfigUtils.getVideoType(filePath);
            if (editBean.videoPlayInfo.type == VideoEditBean.VideoType.MERGED_VIDEO) {
                editBean.videoPlayInfo.mergedVideo = EffectConfigUtils.getMergedVideoConfig(filePath);
            }
            List<VideoEffectConfig> videoConfigs = EffectConfigUtils.getVideoConfigs(filePath);
            // With no configs, the method returns after setting the type, leaving videoList empty.
            if (videoConfigs == null || videoConfigs.size() <= 0) {
                return;
            }

            //移除与输入视频相同或路径无效的配置
            String videoPath = options.getResAbsolutePath(options.videoInputBean.videoPath);
            Iterator<VideoEffectConfig> iterator = videoConfigs.iterator();
            while (iterator.hasNext()) {
                VideoEffectConfig config = iterator.next();
                // Each config path is made absolute in place. Configs whose path equals the input
                // video's path, ignoring case, are dropped, as are those that did not resolve. For
                // example, with input clip.mp4 and configs clip.mp4 and bg.mp4, only bg.mp4 stays.
                // A removed config has a non-null path, so the second check cannot remove it
                // again.
                config.videoPath = options.getResAbsolutePath(config.videoPath);
                if (config.videoPath != null && config.videoPath.equalsIgnoreCase(videoPath)) {
                    iterator.remove();
                }
                if (config.videoPath == null) {
                    iterator.remove();
                }
            }

            if (videoConfigs.size() > 0) {
                editBean.videoPlayInfo.videoList.addAll(videoConfigs);
            }
        } catch (Exception e) {
            KLog.errorWithCause("VideoEditFragment", "initVideoInfo Failed!", e);
        }
    }

    /**
     * 初始化背景音乐信息
     */
    void initBgMusic() {
        // Reset first, so a path from an earlier call is not kept when the music file is now
        // missing.
        editBean.bgMusicPath = null;
        VideoInputBean.VideoMusicBean videoMusic = options.videoInputBean.videoMusic;
        if (videoMusic != null) {
            if (videoMusic.bgMusic != null) {
                // Volume is clamped to 0..100 and scaled to 0..1: vol 150 gives 1.0, vol 40 gives
                // 0.4, vol -5 gives 0.
                int vol = Math.max(0, Math.min(videoMusic.bgMusic.vol, 100));
                editBean.bgMusicVolRate = vol / 100f;
                if (!TextUtils.isEmpty(videoMusic.bgMusic.path)) {
                    String bgMusicPath = options.getResAbsolutePath(videoMusic.bgMusic.path);
                    // A configured file that does not exist leaves bgMusicPath null, while the
                    // volume rate is still set.
                    if (new File(bgMusicPath).exists()) {
                        editBean.bgMusicPath = bgMusicPath;
                    }
                }
            }
            if (videoMusic.originalMusic != null) {
                int vol = Math.max(0, Math.min(videoMusic.originalMusic.vol, 100));
                editBean.bgVideoVolRate = vol / 100f;
            }
        }
    }

    /**
     * 过滤版本判断
     *
     * @return 当前OrangeFilter版本不低于特效包版本时为true
     */
    boolean isElbeDexVersionOk() {
        //检查最低版本
        String effectPath = options.getResAbsolutePath(options.videoInputBean.videoEffect);
        // The effect package's version is compared with the installed one; an equal version
        // passes.
        Version effectVersion = new Version(EffectConfigUtils.getEffectVersion(effectPath));
        Version orangeVersion = new Version(ElbeDexUtil.getElbeDexVersion(context));
        return orangeVersion.compareTo(effectVersion) >= 0;
    }

    VideoEditBean getEditBean() {
        return editBean;
    }

    boolean isInputVideo(String path) {
        // Returns true when the path of any video-type input contains this file name at an index
        // above 0; a match at index 0 does not count. Example: /a/b/clip.mp4 gives clip.mp4, which
        // appears in res/clip.mp4 at index 4, so the result is true.
        String src = new File(path).getName();
        for (InputBean bean : options.inputBeanList) {
            if (bean.type.equals("video") &&
                    bean.path.indexOf(src) > 0) {
                return true;
            }
        }

        return false;
    }

    float getBgMusicVolume(String path) {
        // Reads videoMusic.bgMusic without null checks. When its path contains the file name past
        // index 0, the result is the raw volume over 100, not clamped (80 gives 0.8); otherwise it
        // is 1.0.
        String src = new File(path).getName();
        VideoInputBean.BgMusicBean musicBean = options.videoInputBean.videoMusic.bgMusic;
        if (musicBean.path.indexOf(src) > 0) {
            return musicBean.vol / 100f;
        }
        return 1.0f;
    }
}
