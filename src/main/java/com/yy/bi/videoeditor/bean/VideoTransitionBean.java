/*
 * Describes a multi-clip video with transitions: clip files, clip count, transitions between
 * neighbouring clips, per-clip sampling rectangles and output size. getCompositorJson assembles a
 * JSON string by hand from these fields. It first trims or pads the transitions list in place, so
 * calling it changes the object. getJson instead serializes the whole object through GsonUtil, and
 * clear() returns every field to its empty default.
 */
package com.yy.bi.videoeditor.bean;

import androidx.annotation.Keep;

import com.bi.utils.GsonUtil;
import com.dralavo.commonutil.util.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class VideoTransitionBean implements Serializable {
    /**
     * 多个视频素材
     */
    public List<VideoUIInfoConfig> videos = new ArrayList<>();

    /**
     * 多段视频拼接数量
     */
    public int count = 0;

    /**
     * 相邻视频转场信息（可以没有）
     */
    public List<GLTransition> transitions = new ArrayList<>();

    /**
     * 每个视频的采样矩形和输出设置
     */
    public List<GLRect> cliprects = new ArrayList<>();

    /**
     * 输出视频宽度
     */
    public int outWidth = 0;

    /**
     * 输出视频高度
     */
    public int outHeight = 0;

    public void clear() {
        videos.clear();
        count = 0;
        transitions.clear();
        cliprects.clear();

        outWidth = 0;
        outHeight = 0;
    }

    /**
     * 相邻视频转场信息
     */
    @Keep
    public static class GLTransition implements Serializable {
        /**
         * 转场效果的名字
         */
        public String name = "";

        /**
         * 转场效果的路径
         */
        public String path = "";

        /**
         * 当前转场效果的持续时间
         */
        private long duration = 0;

        /**
         * Arguments run name, path, duration. duration is private but getCompositorJson can read
         * it because the class is nested.
         */
        public GLTransition(String name, String path, long duration) {
            this.path = path;
            this.name = name;
            this.duration = duration;
        }

        /**
         * Builds an empty transition, which getCompositorJson writes as a blank entry with
         * duration 0.
         */
        public static GLTransition empty() {
            return new GLTransition("", "", 0);
        }

        // 不修改name，只对传入值做调用
        public void setName(String name) {
            // A null argument throws NullPointerException from the indexOf call.
            name.indexOf(".");
        }
    }

    /**
     * 输出矩形信息
     */
    @Keep
    public static class GLRect implements Serializable {

        public GLRect() {

        }

        public GLRect(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public double left;
        public double top;
        public double right;
        public double bottom;

        @Override
        public String toString() {
            // getCompositorJson does not use this method; it serializes cliprects through
            // GsonUtil.
            return "{" +
                    "\"left\":" + left +
                    ",\"top\":" + top +
                    ",\"right\":" + right +
                    ",\"bottom:\":" + bottom +
                    "}";
        }
    }

    /**
     * 获取解析后的compositor转场json字符串
     * @param inputPath 拼接视频文件路径时使用的资源目录
     */
    public String getCompositorJson(String inputPath) {
        //多视频列表处理
        List<String> files = new ArrayList<>();
        // Paths are plain concatenation, so inputPath must end with a separator or filePath must
        // start with one: "res/" + "a.mp4" gives "res/a.mp4".
        for (VideoUIInfoConfig video : videos) {
            files.add(inputPath + video.filePath);
        }

        // Pushes transitions toward one per gap between clips and reassigns the field. Three clips
        // with five transitions keep the first two through a subList view of the old list, and no
        // clips leave the list empty. Padding loops up to videos.size(), so three clips with no
        // transitions end with three blank entries.
        if (transitions.size() > videos.size() - 1) {
            int maxIndex = Math.max(videos.size() - 1, 0);
            transitions = transitions.subList(0, maxIndex);
        } else if (transitions.size() < videos.size() - 1) {
            for (int i = transitions.size(); i < videos.size(); i++) {
                transitions.add(VideoTransitionBean.GLTransition.empty());
            }
        }

        //转场效果处理
        boolean hasTransitions = false;
        String transitionsStr = "[";
        // An entry keeps its data only when its duration is positive and its name non-blank.
        // Otherwise a blank placeholder holds later entries at their positions.
        for (VideoTransitionBean.GLTransition glTransition : transitions) {
            if (glTransition.duration > 0 && !StringUtils2.isBlank(glTransition.name)) {
                String name = glTransition.name;
                if (!StringUtils2.isBlank(name)) {
                    // indexOf returns -1 when there is no slash, so start is at least 0 and the
                    // guard below never fires. "a/b.glsl" gives "b"; with no dot after the slash
                    // the rest of the name is kept.
                    int start = name.indexOf("/") + 1;
                    if (start < 0) {
                        start = 0;
                    }

                    // Only the first slash counts, so "a/b/c.glsl" gives "b/c".
                    int end = name.indexOf(".", start);
                    if (end < 0) {
                        end = name.length();
                    }
                    name = name.substring(start, end);
                }

                transitionsStr += "{\"name\":\"" + name + "\"" + ",\"duration\":" + glTransition.duration + "}";
                hasTransitions = true;
            } else {
                transitionsStr += "{\"name\":\"\",\"duration\":0}";
            }

            transitionsStr += ",";
        }
        // Drops the trailing comma; with no entries the string is just "[" of length 1, which
        // becomes "[]".
        if (transitionsStr.length() > 3) {
            transitionsStr = transitionsStr.substring(0, transitionsStr.length() - 1);
        }
        transitionsStr += "]";

        //output width && height
        String widthAndHeight = "";
        // Output size is written only when both sides are positive.
        if (outWidth > 0 && outHeight > 0) {
            widthAndHeight = "\"outWidth\":" + outWidth + ",\"outHeight\":" + outHeight + ",";
        }

        // The transitions key appears only if at least one entry was real; count is written as
        // stored, not taken from videos.size().
        return "{\"videos\":" + GsonUtil.toJson(files) +
                ",\"count\":" + count + "," +
                widthAndHeight +
                (hasTransitions ? ("\"transitions\":" + transitionsStr + ",") : "") +
                "\"cliprects\":" + GsonUtil.toJson(cliprects) +
                "}";
    }

    /**
     * If serializing this object throws, the JSON of a fresh default instance is returned instead.
     */
    public String getJson() {
        try {
            return GsonUtil.toJson(this);
        } catch (Exception e) {
            return GsonUtil.toJson(new VideoTransitionBean());
        }
    }
}
