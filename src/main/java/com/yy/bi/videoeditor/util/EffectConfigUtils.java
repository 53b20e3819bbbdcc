/*
 * Reads an effect's JSON config file and pulls typed settings out of it: music tracks, video
 * clips, a merged-video layout, the kind of video the effect uses, a version string, a location
 * flag and filter widths. Every reader goes through readJsonFile, which loads the whole file as
 * one JSON object, so each call reads the file from disk again. Some readers return null when a
 * section is absent, while others fall back to defaults or an empty list. changeEffectDuration
 * writes the edited JSON back over the same file. The apply methods pass remote config strings to
 * the SDK config manager when they are non-empty.
 */
package com.yy.bi.videoeditor.util;

import android.text.TextUtils;

import com.bi.basesdk.util.FileUtils;
import com.dralavo.commonutil.util.StorageUtils;
import com.zalsaza.api.config.SdkConfigManager;
import com.yy.bi.videoeditor.bean.MergedVideoConfig;
import com.yy.bi.videoeditor.bean.MusicEffectConfig;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoEffectConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.config.manager.AppConfig;
import tv.athena.klog.api.KLog;

public class EffectConfigUtils {

    /**
     * Lines are joined without their breaks, which does no harm to JSON because breaks are only
     * whitespace between tokens. The reader uses the platform default charset and is closed by
     * try-with-resources. Any read or parse error propagates to the caller.
     */
    public static JSONObject readJsonFile(String fileName) throws Exception {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)))) {
            String line;
            StringBuilder content = new StringBuilder();
            while ((line = br.readLine()) != null) {
                content.append(line);
            }
            return new JSONObject(content.toString());
        }
    }

    /**
     * Returns null when the musicConfig section is missing and also when its musics array is
     * absent or empty, so callers must check for null rather than for an empty list. This reader
     * does not check that the file exists, so a missing file throws from readJsonFile. Entries
     * that are not objects are skipped, a missing name becomes an empty string and a missing
     * beginTime becomes 0.
     */
    public static List<MusicEffectConfig> getMusicConfigs(String effectPath) throws Exception {
        JSONObject effectJsonObject = readJsonFile(effectPath);
        JSONObject musicJsonObject = effectJsonObject.optJSONObject("musicConfig");
        if (musicJsonObject == null) return null;
        JSONArray musics = musicJsonObject.optJSONArray("musics");
        List<MusicEffectConfig> musicList = null;
        if (musics != null && musics.length() > 0) {
            musicList = new ArrayList<>();
            for (int i = 0; i < musics.length(); ++i) {
                JSONObject musicObj = musics.optJSONObject(i);
                if (musicObj != null) {
                    MusicEffectConfig music = new MusicEffectConfig();
                    music.name = musicObj.optString("name");
                    music.beginTime = musicObj.optInt("beginTime", 0);
                    musicList.add(music);
                }
            }
        }
        return musicList;
    }

    /**
     * Returns null for a missing file, a missing videoConfig section, or an absent or empty videos
     * array. Times are read as longs that default to 0, and audioEnable defaults to false.
     */
    public static List<VideoEffectConfig> getVideoConfigs(String effectPath) throws Exception {
        if (!FileUtils.fileExists(effectPath)) return null;
        JSONObject effectJsonObject = readJsonFile(effectPath);
        JSONObject videoJsonObject = effectJsonObject.optJSONObject("videoConfig");
        if (videoJsonObject == null) return null;
        JSONArray videos = videoJsonObject.optJSONArray("videos");
        List<VideoEffectConfig> videoList = null;
        if (videos != null && videos.length() > 0) {
            videoList = new ArrayList<>();
            for (int i = 0; i < videos.length(); ++i) {
                JSONObject videoObj = videos.optJSONObject(i);
                if (videoObj != null) {
                    VideoEffectConfig video = new VideoEffectConfig();
                    video.videoPath = videoObj.optString("filePath");
                    video.startTime = videoObj.optLong("beginTime", 0);
                    video.endTime = videoObj.optLong("endTime", 0);
                    video.audioEnable = videoObj.optBoolean("audioEnable", false);
                    // optString yields an empty string rather than null for a missing filePath, so
                    // an entry without a path still passes this check, with an empty videoPath.
                    if (video.videoPath != null)
                        videoList.add(video);
                }
            }
        }
        return videoList;
    }

    /**
     * Reads the mergedVideo block of videoConfig: its url becomes videoPath, and its nested
     * videoConfig supplies the clip count and a list of placement rects. Returns null only when
     * videoConfig is absent. The file must also contain mergedVideo, a nested videoConfig and a
     * rect array, because these are used without null checks and a file lacking any of them throws
     * a NullPointerException.
     */
    public static MergedVideoConfig getMergedVideoConfig(String effectPath) throws Exception {
        JSONObject effectJsonObject = readJsonFile(effectPath);
        JSONObject videoJsonObject = effectJsonObject.optJSONObject("videoConfig");
        if (videoJsonObject == null) return null;
        JSONObject mergedVideo = videoJsonObject.optJSONObject("mergedVideo");
        String mergedVideoPath = mergedVideo.optString("url");
        JSONObject mergedVideoConfig = mergedVideo.optJSONObject("videoConfig");
        int videoCount = mergedVideoConfig.optInt("count");
        JSONArray rects = mergedVideoConfig.optJSONArray("rect");
        MergedVideoConfig mergedVideoConfigT = new MergedVideoConfig();
        mergedVideoConfigT.videoPath = mergedVideo.optString("url");
        mergedVideoConfigT.videoConfig.count = videoCount;
        for (int i = 0; i < rects.length(); ++i) {
            JSONObject rItem = rects.optJSONObject(i);
            if (rItem != null) {
                MergedVideoConfig.VideoRect rect = new MergedVideoConfig.VideoRect();
                // x and y keep fractions and default to 0. width and height are read as ints that
                // default to 2, so a width of 1.5 in the file becomes 1 through optInt.
                rect.x = rItem.optDouble("x", 0);
                rect.y = rItem.optDouble("y", 0);
                rect.width = rItem.optInt("width", 2);
                rect.height = rItem.optInt("height", 2);
                mergedVideoConfigT.videoConfig.rect.add(rect);
            }
        }

        return mergedVideoConfigT;
    }

    /**
     * Picks the video kind by precedence. A non-empty transitions array wins, then a non-empty
     * mergedVideo url, then a positive count together with a non-empty videos array. Anything
     * else, including a missing file or a missing videoConfig section, gives NO_FOUND. For
     * example, a config with count 3, two videos and one transition is TRANSITION_VIDEO.
     */
    public static VideoEditBean.VideoType getVideoType(String effectPath) throws Exception {
        if (!FileUtils.fileExists(effectPath)) return VideoEditBean.VideoType.NO_FOUND;
        JSONObject effectJsonObject = readJsonFile(effectPath);
        JSONObject videoJsonObject = effectJsonObject.optJSONObject("videoConfig");
        if (videoJsonObject == null) return VideoEditBean.VideoType.NO_FOUND;
        int count = videoJsonObject.optInt("count");
        JSONArray transitions = videoJsonObject.optJSONArray("transitions");
        JSONArray videos = videoJsonObject.optJSONArray("videos");
        JSONObject mergedVideo = videoJsonObject.optJSONObject("mergedVideo");
        String mergedVideoPath = mergedVideo != null ? mergedVideo.optString("url") : "";
        if (transitions != null && transitions.length() > 0) return VideoEditBean.VideoType.TRANSITION_VIDEO;
        if (mergedVideoPath.length() > 0) return VideoEditBean.VideoType.MERGED_VIDEO;
        // When count is positive but the videos array is missing, videos is null here and the
        // length call throws.
        if (count > 0 && videos.length() > 0) return VideoEditBean.VideoType.VIDEO_LIST;
        return VideoEditBean.VideoType.NO_FOUND;
    }

    public static String getEffectVersion(String path) {
        String ofversion = null;
        try {
            ofversion = EffectConfigUtils.readJsonFile(path).optString("ofversion");
        } catch (Exception ex) {
            KLog.error("EffectUtils", "getEffectVersion error effect_path=%s", null, path);
        }
        if (TextUtils.isEmpty(ofversion)) {
            ofversion = "0.0.0.0";
        }
        return ofversion;
    }

    static boolean hardDecodeApplied;

    static boolean textureTypeApplied;

    static boolean nativeWindowApplied;

    /**
     * A missing file or malformed JSON throws; a missing key gives false.
     */
    public static Boolean shouldRequestLocation(String path) throws Exception {
        return EffectConfigUtils.readJsonFile(path).optBoolean("requestLocationPermission", false);
    }

    public static class FilterParam {
        private double width;

        public double getWidth() {
            return width;
        }

        public FilterParam(double w, double h) {
            width = w;
        }
    }

    /**
     * Collects the Width of each filter_list entry's paramf object in file order, skipping entries
     * that are not objects or that lack paramf; a missing Width gives 0. Any failure, including a
     * missing filter_list, which makes the loop throw, is logged and returns the entries collected
     * so far, so the result is never null.
     */
    public static List<FilterParam> getFilterParams(String path) {
        List<FilterParam> filterParams = new ArrayList<>();
        try {
            JSONObject params = EffectConfigUtils.readJsonFile(path);
            JSONArray filter_list = params.optJSONArray("filter_list");
            for (int i = 0; i < filter_list.length(); ++i) {
                JSONObject filter = filter_list.optJSONObject(i);
                if (filter != null) {
                    JSONObject paramf = filter.optJSONObject("paramf");
                    if (paramf != null) {
                        double width = paramf.optDouble("Width", 0);
                        double height = paramf.optDouble("Height", 0);
                        filterParams.add(new FilterParam(width, height));
                    }
                }
            }
        } catch (Exception e) {
            KLog.error("EffectUtils", "change effect duration failure");
        }

        return filterParams;
    }

    /**
     * Sets the top-level duration and each filter's endTime and duration to the same value, so the
     * whole effect and every filter end together. The file is deleted and then rewritten from the
     * edited JSON, which toString serialises compactly, so the original formatting is lost.
     * Errors, including a missing filter_list, are logged rather than thrown.
     */
    public static void changeEffectDuration(String path, String template, int duration) {
        try {
            JSONObject effectParams = EffectConfigUtils.readJsonFile(path);
            effectParams.put("duration", duration);
            JSONArray filter_list = effectParams.optJSONArray("filter_list");
            for (int i = 0; i < filter_list.length(); ++i) {
                JSONObject filter = filter_list.optJSONObject(i);
                if (filter != null) {
                    filter.put("endTime", duration);
                    filter.put("duration", duration);
                }
            }
            StorageUtils.deleteFileByPath(path);
            FileUtils.writeText(effectParams.toString(), path);
        } catch (Exception e) {
            KLog.error("EffectUtils", "change effect duration failure");
        }
    }

    /**
     * Each apply method reads one remote config key that defaults to an empty string. It passes
     * the raw value to the SDK config manager only when the value is non-empty, so an unset key
     * leaves the SDK settings unchanged.
     */
    public static void applyHardDecodeSetting() {
        String hard_decode = AppConfig.INSTANCE.getString("template_basevideoview_hard_decode_setting", "");
        if (!TextUtils.isEmpty(hard_decode))
            SdkConfigManager.getInstance().applyConfig(hard_decode);
    }

    public static void applyTextureTypeSetting() {
        String texture_type = AppConfig.INSTANCE.getString("upload_texture_type", "");
        if (!TextUtils.isEmpty(texture_type))
            SdkConfigManager.getInstance().applyConfig(texture_type);
    }

    public static void applyNativeWindowSetting() {
        String use_nativewindow = AppConfig.INSTANCE.getString("use_nativewindow", "");
        if (!TextUtils.isEmpty(use_nativewindow))
            SdkConfigManager.getInstance().applyConfig(use_nativewindow);
    }
}
