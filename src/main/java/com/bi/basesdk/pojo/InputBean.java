/*
 * Gson-mapped description of one material input: its type, file paths, text rules, output size,
 * TTS settings, camera setups and effect templates. The nested Dropdown, Key, CameraInfo and
 * ImageEffect classes carry the repeated sub-records. Path helpers build sibling file names by
 * appending suffixes to path. getMultiPath converts the plain-string "multi_path" list into
 * InputMultiBean entries on first use. clone produces a shallow copy, so lists and nested objects
 * stay shared with the original.
 */
package com.bi.basesdk.pojo;

import com.google.gson.annotations.SerializedName;
import com.dralavo.commonutil.util.StringUtils2;
import com.yy.mobile.util.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 传输使用的协议，<br>
 * 所有的素材都有且只用一个输入。素材如有编辑功能，则输入和编辑参数相同
 *
 */
public class InputBean implements Serializable, Cloneable {

    /**
     * Values for the type field.
     */
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_EFFECT = "effect";
    public static final String TYPE_MULTI_IMAGE = "multi_image";
    public static final String TYPE_MULTI_VIDEO = "multi_video";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_LYRIC_STRING = "lyric";
    public static final String TYPE_SMART_VIDEO = "smart_video";
    public static final String TYPE_SEGMENT_IMAGE = "segmentimage";
    public static final String TYPE_HEAD_SEGMENT_IMAGE = "headsegmentimage";//抠头功能
    public static final String TYPE_CAMERA = "camera";
    public static final String TYPE_OPEN_CAMERA = "open_camera";
    public static final String TYPE_RESOURCE = "resource";//组合资源

    /**
     * Values for stringType that restrict text input. Any other value, including the default
     * "string", applies no filter.
     */
    public static final String ST_NUMBER = "number";
    public static final String ST_ENGLISH = "english";
    public static final String ST_CHINESE = "chinese";
    public static final String ST_REGULAR = "regular";
    public static final String ST_DATE = "date";
    public static final String ST_TIME = "time";

    /**
     * Values for multiline; the default is MULTILINE_OFF.
     */
    public static final int MULTILINE_ON = 1;
    public static final int MULTILINE_OFF = 0;
    /**
     * 属于的输入组
     */
    @SerializedName("group")
    public String group;
    /**
     * 输入的id，唯一。用于上传素材时，会把这个id返回给服务器，用作唯一区分
     */
    @SerializedName("id")
    public String id = "";
    /**
     * 视频或者图片序列帧 资源文件夹，相对路径
     * 默认为空，当视频为空时才生效
     */
    @SerializedName("multi_dir")
    public String multiDir = "";

    /**
     * 输入的类型，同TYPE_XX
     */
    @SerializedName("type")
    public String type = "";

    /**
     *  抠图 是否自动抠图，默认为FALSE
     */
    @SerializedName("auto_segmenting")
    public boolean autoSegmenting = false;

    /**
     * 视频或音频、图片文件 相对路径
     */
    @SerializedName("path")
    public String path = "";

    /**
     * 字体名称
     */
    @SerializedName("font_name")
    public String fontName;
    /**
     * 字体文件绝对路径
     */
    @SerializedName("font_path")
    public String fontPath;

    /**
     * tts合成文件绝对路径
     */
    @SerializedName("tts_path")
    public String ttsPath;

    @SerializedName("tts_name")
    public String ttsName;

    /**
     * Raw "multi_path" entries as plain strings. Code reads them through getMultiPath, which turns
     * them into InputMultiBean objects.
     */
    @SerializedName("multi_path")
    private List<String> oldMultiPath = new ArrayList<>();

    /**
     * 视频、动图 时有效，其它类型时为空(有此字段，animation已被废弃)
     */
    public List<InputMultiBean> multiPath = new ArrayList<>();

    /**
     * 视频或者图片序列帧 数量
     * 默认为1，当视频为空时才生效
     */
    @SerializedName("min_path_count")
    public int minPathCount = 1;

    /**
     * uiinfo文件相对路径
     */
    @SerializedName("uiinfo_path")
    public String uiinfoPath = "";

    /**
     * dropdown数组
     */
    @SerializedName("dropdown")
    public List<Dropdown> dropdown;

    /**
     * tts_volume 音量
     */
    @SerializedName("tts_volume")
    public int ttsVolume = -1;


    /**
     * tts_speed 语速
     */
    @SerializedName("tts_speed")
    public int ttsSpeed = -1;

    /**
     * tts_pit 音调
     */
    @SerializedName("tts_pit")
    public int ttsPit = -1;


    /*
        max_length：在输入类型为string且string_type == "regular" 时生效，为限制最大输入的字数
    */
    @SerializedName("max_length")
    public int maxLength = 0;

    /*
        random_text_from_file：指定这个字段时，客户端会打开这个文件，并从文件中读取条预定义的文本进行随机展示（须按照换行分隔），
        用户点击“随词”按钮时，会从这个文件中随机取出一行文字进行展示，不指定则不显示“随词”按钮
        random_text_from_file表示的文件路径和uiinfo文件路径都是相对于entry.json文件所在的父文件夹的。

        最大为20，表示最多20条预设数据。以 \\n 换行符号隔开
    */
    @SerializedName("random_text_from_file")
    public String randomTextFromFile = null;

    /*
        title：字符串类型的模板名称。string类型时有效
    */
    @SerializedName("title")
    public String title = "";

    /*
        tips：灰色字的描述性文字。 string 文字输入应当有。
    */
    @SerializedName("tips")
    public String tips = "";


    /**
     * 图片或者视频的输出宽度，只允许不大于宽度
     */
    @SerializedName("width")
    public int width = 0;

    /**
     * 图片或者视频的输出高度，只允许不大于高度
     */
    @SerializedName("height")
    public int height = 0;

    /**
     * ignore_valid：忽略有效区域检查，默认为 0
     */
    @SerializedName("ignore_valid")
    public boolean ignoreValid = false;


    /**
     * 可选字段， string_type 可输入 “number”、“english”、“chinese”、“regular” 来限制可输入文字类型，默认不限制
     * 分别对应字符串都为 ASCII 数字字符串、ASCII 字母字符串、中文字符“\p{Script=Han”、正则表达式。\p{Script=Han}是表示中文的正则表达式。
     * 如 string_type 字段不存在或不等于以上四种字符串，则不使用过滤器，与过去逻辑一样。
     */
    @SerializedName("string_type")
    public String stringType = "string";

    /**
     * aspectRatioType 值可为1,2,3 ，默认：3原图尺寸比例，1 表示 3:4比例，2 表示1：1比例。
     */
    @SerializedName("aspectRatioType")
    public int aspectRatioType = 3;


    /*
        multiline: 默认为 0  一般为 chinese、 english、regular 类型支持
        0：单行
        1：多行，文本排版直接几首屏宽度决定，有文本限制时候以 max_length 决定
     */
    @SerializedName("multiline")
    public int multiline = MULTILINE_OFF;

    /*
        autoWrapLine: 最大输入时：自动折行的最大行数。 支持最大2行
     */
    @SerializedName("auto_wrap_length")
    public int auto_wrap_length = -1;

    /*
        autoScaleFit: 是否预览时自动缩放至适配屏幕. 默认为 false
     */
    @SerializedName("auto_scale_fit")
    public boolean autoScaleFit = false;


    /*
        autoTransition: 是否后台根据参数自动扩图。 默认为 false。另注意，原图不应小于 720P。
     */
    @SerializedName("auto_transition")
    public boolean autoTransition = false;


    /*
        need_face：是否需要传入（底图）图片之前检测人脸，默认为 NO。主要用于判断是否需要人像朝向的特效
     */
    @SerializedName("need_face")
    public boolean needFace = false;

    /**
     * 通用物料中心的字段
     */
    @SerializedName("keys")
    public List<Key> keys;

    /**
     * 清除背景,蒙板用
     */
    @SerializedName("mask_bg")
    public String mask_bg;

    /**
     * 蒙板背景用
     */
    @SerializedName("mask")
    public String mask;

    /**
     * 天空，抠图用
     */
    @SerializedName("sky")
    public String sky;

    /**
     * 头发，抠图用
     */
    @SerializedName("hair")
    public String hair;

    /**
     * Maps the JSON key "segments".
     */
    @SerializedName("segments")
    public String segmentRelativePath;

    /**
     * 摄像信息
     */
    @SerializedName(value = "multi_camera_info")
    public List<CameraInfo> multiCameraInfo;

    @SerializedName(value = "image_effect")
    public List<ImageEffect> imageEffect;

    /**
     * 保存所存在的绝对路径
     */
    public String getMusicLyric(String musicParent) {
        // Plain concatenation with no separator, so musicParent must end with a slash. For
        // example, "/m/" plus "song.mp3" gives "/m/song.mp3.oflrc".
        return musicParent + path + ".oflrc";
    }
    /**
     * 保存所存在的绝对路径
     */
    public String getMusicSegmentFilePath(String musicParent) {
        // Same pattern as getMusicLyric. For example, "/m/" plus "song.mp3" gives
        // "/m/song.mp3.segments".
        return musicParent + path + ".segments";
    }
    /**
     * 检测音乐歌词文件是否存在
     */
    public boolean hasMusicLyric(String musicParent) {
        return FileUtil.isFileExist(getMusicLyric(musicParent));
    }

    /**
     * 用于存放手动选择的素材对象，比如列表点击时选取的背景图片，音乐等
     * 仅用于 MaterialItem 类型的素材
     */
    public Serializable selectData = null;


    public InputBean clone() {
        try {
            // Object.clone copies field references. multiPath, keys, dropdown and the other lists
            // are shared with the original rather than duplicated.
            InputBean bean = (InputBean) super.clone();
            return bean;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only if cloning throws. Because the class implements Cloneable, Object.clone
        // does not throw here.
        return null;
    }

    public List<InputMultiBean> getMultiPath() {
        // Conversion happens only while multiPath is empty. Once filled, it is returned as is, and
        // later changes to oldMultiPath are not picked up.
        if (multiPath.size() <= 0 && oldMultiPath.size() >= 0) {
            for (String item : oldMultiPath) {
                // Each converted entry gets width 0, height 0, autoScaleFit false, an empty mask,
                // maxLength 0 and aspectRatioType 3, matching the defaults of the field-level
                // inputs.
                multiPath.add(new InputMultiBean(item, 0, 0, false, "", 0, 3));
            }
        }
        return multiPath;
    }

    /**
     * 表示使用本地(第三方)头像资源 1：使用灵视头像，2：使用本地图片(第三方提供)。默认:0
     */
    @SerializedName("use_third_avatar")
    public int useThirdAvatar = 0;

    /**
     * 外部采集如倒放视频文件指定path_extension可进行策略处理，调用pathExtension来获取值
     */
    private String pathExtension = null;

    public String pathExtension() {
        // The result is cached once found. A path without a dot leaves it null, so that case is
        // recomputed on every call.
        if (pathExtension == null && !StringUtils2.isBlank(path)) {
            String[] arr = path.split("\\.");
            // Takes the text after the last dot. "clip.mp4" gives ".mp4". Unlike InputMultiBean,
            // "dir.v1/clip" gives ".v1/clip" because slashes are not checked.
            if (arr.length > 1) {
                pathExtension = "." + arr[arr.length - 1];
            }
        }
        return pathExtension;
    }

    /**
     * One choice in an input's dropdown list.
     */
    public static class Dropdown implements Serializable {
        /**
         * 显示名称
         */
        @SerializedName("name")
        public String name;
        /**
         * 点击显示大图
         */
        @SerializedName("path")
        public String path;
        /**
         * uiinfo文件相对路径
         */
        @SerializedName("uiinfo_path")
        public String uiinfoPath;

        @SerializedName("video_path")
        public String videoPath;

        @SerializedName("random_text_from_file")
        public String randomTextFromFile = null;
    }

    /**
     * name 对应textfield 界面上的placeholder
     * uiinfo_path 该值可填可不填，如果该选项开通了自定义字体的话，该值与name都需要填写，如果只添加其中一个，则不做处理
     * 如果是添加了keys，字段不需要填写 title、max_length
     * key：该字段是对应你的json数据里需要替换的text 字段（替换项），是这里的一个key对对应着上面的一个视频层的某个文本层替换操作，视频可以对应着，文本可以对应着，后期可以拓展至之后的音频。
     * replace_value：用户选择的值
     * start_index：对应的文字开始的位置下标，类似C++中的索引
     * end_index：文字的结束下标
     * 这样就可以实现，对应着某个视频中的某个文本层的文字替换了，相关ui中的选择就放在了uiinfo_path
     */
    public static class Key implements Serializable {
        /**
         * Text replacement: value replaceValue applies to the characters between startIndex and
         * endIndex in the layer matched by key.
         */
        @SerializedName("key")
        public String key;
        @SerializedName("replace_value")
        public String replaceValue;
        @SerializedName("start_index")
        public int startIndex;
        @SerializedName("end_index")
        public int endIndex;
    }

    /**
     * 摄像头类型设置
     */
    public static class CameraInfo implements Serializable {
        /**
         * Constant string "NORMAL_EFFECT" declared for use with camera effect settings.
         */
        public static final String NORMAL_EFFECT = "NORMAL_EFFECT";
        /**
         * 相机预览后续的滤镜
         */
        @SerializedName("effect_path")
        public String effect_path;
        /**
         * 录制速度
         */
        @SerializedName("speed")
        public float speed = 1L;
        /**
         * 输出的宽度
         */
        @SerializedName("output_width")
        public int output_width;
        /**
         * 输出的高度
         */
        @SerializedName("output_height")
        public int output_height;
        /**
         *  背景音乐名字
         */
        @SerializedName("background_music")
        public String background_music;
        /**
         *  前置
         */
        @SerializedName("front_camera")
        public boolean front_camera = true;
        /**
         * 是否能够前后置切换
         */
        @SerializedName("switch_camera")
        public boolean switch_camera = true;
        /**
         * 输出路径，绝对路径。后缀： 图片写入jpg和png。视频写入mp4或者gif
         */
        @SerializedName("output_path")
        public String output_path;
        /**
         * 是否需要alpha
         */
        @SerializedName("need_alpha")
        public boolean need_alpha;
        /**
         * 是否显示阴影
         */
        @SerializedName("enable_shadow")
        public boolean enable_shadow = true;
        /**
         * 倒计时
         */
        @SerializedName("count_down")
        public int count_down = 0;
        /**
         * 录制时长，秒
         */
        @SerializedName("record_duration")
        public int record_duration = 0;
        /**
         * 预览边距
         */
        @SerializedName("preview_padding")
        public int preview_padding;

        public boolean isTakeVideo() {
            // Suffix test is case-sensitive. "a.mp4" and "a.gif" count as video, while "a.MP4",
            // "a.png" or a null path do not.
            if (output_path == null) {
                return false;
            } else return output_path.endsWith("mp4") || output_path.endsWith("gif");
        }
    }

    //轨迹关键帧 ，用于异形轨迹  “0.7,0.41->0.71,0.43->0.73,0.44->0.75,0.45->0.77，0.46->0.78,0.49->0.8,0.5”，这里 x=1 与 y=0的话 异形部分就停止走
    public static class ImageEffect implements Serializable {
        //背景
        @SerializedName("background_path")
        public String backgroundPath;

        //异步模板
        @SerializedName("effect_path")
        public String effectPath;

        //image_path异形模板 对于异形模板中，填充的图片路径
        @SerializedName("image_path")
        public String imagePath;

        /**
         * Keyframes as text pairs separated by "->".
         */
        @SerializedName("locus_keyframe")
        public String locusKeyframe;
    }
}
