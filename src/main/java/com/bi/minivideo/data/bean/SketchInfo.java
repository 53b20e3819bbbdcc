/*
 * Holds one saved short-video draft: its owner and video id, media and cover paths, music choice,
 * beauty values, sticker and effect data, and how it was saved. Gson reads and writes it under the
 * keys in the annotations, and it can also be Java-serialized. New drafts come from the nested
 * Build class, whose defaults fill any field the caller leaves unset and whose build() hands its
 * values to the SketchInfo constructor. checkVaild tests the draft's folder on disk. mSaveMode
 * decides, through isHandleMode, whether the stricter checks run, and, through resetHandlePart,
 * whether the tiny cover is cleared.
 */
package com.bi.minivideo.data.bean;

import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.utils.ShortVideoFileUtils;
import com.bi.minivideo.utils.StoragePathUtils;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class SketchInfo implements Serializable{
    private static final String TAG = "SketchInfo";

    @SerializedName("mUid")
    public String mUid;

    @SerializedName("mVideoId")
    public String mVideoId;

    @SerializedName("mStatus")
    public int mStatus;

    @SerializedName("mVideoPath")
    //视频路径
    public String mVideoPath;

    @SerializedName("mType")
    //0为图片 1为视频
    public String mType;

    @SerializedName("mCoverPath")
    //封面图目录
    public String mCoverPath;

    @SerializedName("mExpression")
    //贴纸
    public ExpressionInfo mExpression;

    //上一次乐图播放完成的时间
    @SerializedName("mLastMusicExpFinishTime")
    public long mLastMusicExpFinishTime;

    /**
     * 乐图播放状态
     */
    @SerializedName("mMusicExpPlayState")
    public int mMusicExpPlayState;

    @SerializedName("mPointTime")
    public List<String> mPointTime;

    @SerializedName("mMusicPath")
    public String mMusicPath;

    @SerializedName("musicName")
    public String mMusicName;

    @SerializedName("musicId")
    public long mMusicId;

    @SerializedName("musicSinger")
    public String mMusicSinger;

    @SerializedName("editMusicInfo")
    public EditMusicInfo mEditMusicInfo;

    @SerializedName("beautyIntensity")
    //美颜开关参数
    public float mBeautyIntensity = -1f;

    @SerializedName("thinFaceParams")
    //瘦脸开关参数
    public float mThinFaceParams = -1f;

    @SerializedName("thinLegParams")
    //美腿开关参数
    public float mThinLegParams = -1f;

    @SerializedName("topic")
    //话题
    public String mTopic;

    @SerializedName("saveMode")
    //草稿处理模式
    public int mSaveMode;
    /**
     * isHandleMode treats modes 2 and 3 alike. Build's default of 0 matches none of these
     * constants, so such a draft is neither a handle-mode nor an auto-mode draft.
     */
    public static final int SKETCH_SAVE_MODE_AUTO  = 1;
    public static final int SKETCH_SAVE_MODE_HANDLE  = 2;
    public static final int SKETCH_SAVE_MODE_UPLOAD  = 3; // 由草稿箱编辑上传

    @SerializedName("orginConver")
    public String mOrginConver; // 原图路径

    @SerializedName("tinyCover")
    public String mTinyCover; // 小封面路径

    @SerializedName("videoType")
    // 0为拍照，1为拍摄，2为本地导入
    public String mVideoType;

    // 视频特效
    @SerializedName("videoEffectBoardDataInfo")
    public VideoEffectBoardDataInfo mVideoEffectBoardDataInfo;

    @SerializedName("specialEffectInfo")
    public List<SpecialEffectInfo> mSpecialEffectInfo;

    @SerializedName("shadowPaths")
    //每背景活动 仅作录制页面特效
    public List<String> mShadowPaths = new ArrayList<>();

    @SerializedName("dpi")
    // 编辑时获取
    public String mDpi;

    // 发布页向参数
    @SerializedName("record_duration")
    public int mRecordDuration;

    @SerializedName("musicStartTime")
    public int mMusicStartTime;

    // 录制完成是否有贴纸（乐图）
    @SerializedName("hasStickers")
    public boolean hasStickers;

    // 代替videoId的字段，当videoId为空或为空字符串时投稿用此来作为判断依据
    @SerializedName("uploadVideoId")
    public String mUploadVideoId;

    /**
     * 校验草稿的有效性
     */
    public boolean checkVaild () {
        // The draft's folder is the sketch root joined with mVideoId. Each later check looks
        // inside it, so a missing folder ends validation at once.
        String path = StoragePathUtils.getSketchDir() + File.separator + mVideoId;
        if (!FileUtil.isFileExist(path)) {
            return false;
        }

        // 校验视频数据
        File cameraDir = new File(path + File.separator + "camera");
        // Checks run from general to specific. The camera folder must pass hasChildContaining for
        // ".mp4", then the cover folder for ".jpg", before any mode-specific test; the first
        // failure returns false.
        boolean hasVideoFile = ShortVideoFileUtils.hasChildContaining(cameraDir , ".mp4");
        if (!hasVideoFile) {
            return false;
        }

        // 校验封面数据
        File coverDir = new File(path + File.separator + "cover");
        boolean hasCoverFile = ShortVideoFileUtils.hasChildContaining(coverDir , ".jpg");
        if (!hasCoverFile) {
            return false;
        }

        // Only drafts in mode 2 or 3 must also hold a file named exactly mVideoId + ".mp4" in the
        // camera folder, plus a non-empty mTinyCover whose file exists. For mVideoId "abc" that
        // file is camera/abc.mp4. Modes 0 and 1 skip this block, which fits resetHandlePart
        // blanking mTinyCover for mode 1.
        if (isHandleMode()) {
            boolean isInDir = ShortVideoFileUtils.isDirContainFile(cameraDir , mVideoId + ".mp4");
            if (!isInDir) {
                return false;
            }
            // 只检验是否存在
            if (StringUtils.isEmpty(mTinyCover)) {
                MLog.error(TAG , "mTinyCover is null...");
                return false;
            }
            if (!FileUtil.isFileExist(mTinyCover)) {
                MLog.error(TAG , "mTinyCover [" + mTinyCover + "] dont exist");
                return false;
            }
        }

       return true;
    }

    /**
     * True for SKETCH_SAVE_MODE_HANDLE and SKETCH_SAVE_MODE_UPLOAD, so checkVaild holds an upload
     * draft to the same file checks as a handle draft.
     */
    public boolean isHandleMode(){
        return mSaveMode == SKETCH_SAVE_MODE_HANDLE || mSaveMode == SKETCH_SAVE_MODE_UPLOAD;
    }

    /**
     * Only mode 1 loses its tiny cover. Modes 2 and 3 keep it because checkVaild requires the file
     * to exist for them, and mode 0 is left untouched.
     */
    public void resetHandlePart () {
        if (mSaveMode == SKETCH_SAVE_MODE_AUTO) {
            mTinyCover = "";
        }
    }

    @Override
    public String toString() {
        return "SketchInfo{" +
                "mStatus=" + mStatus +
                ", mUid='" + mUid + '\'' +
                ", mVideoId='" + mVideoId + '\'' +
                ", mVideoPath='" + mVideoPath + '\'' +
                ", mType='" + mType + '\'' +
                ", mCoverPath='" + mCoverPath + '\'' +
                ", mExpression=" + mExpression +
                ", mLastMusicExpFinishTime=" + mLastMusicExpFinishTime +
                ", mMusicExpPlayState=" + mMusicExpPlayState +
                ", mPointTime=" + mPointTime +
                ", mMusicPath='" + mMusicPath + '\'' +
                ", mMusicName='" + mMusicName + '\'' +
                ", mMusicId=" + mMusicId +
                ", mMusicSinger='" + mMusicSinger + '\'' +
                ", mEditMusicInfo=" + mEditMusicInfo +
                ", mBeautyIntensity=" + mBeautyIntensity +
                ", mThinFaceParams=" + mThinFaceParams +
                ", mThinLegParams=" + mThinLegParams +
                ", mTopic='" + mTopic + '\'' +
                ", mSaveMode=" + mSaveMode +
                ", mOrginConver='" + mOrginConver + '\'' +
                ", mTinyCover='" + mTinyCover + '\'' +
                ", mVideoType='" + mVideoType + '\'' +
                ", mVideoEffectBoardDataInfo=" + mVideoEffectBoardDataInfo +
                ", mSpecialEffectInfo=" + mSpecialEffectInfo +
                ", mShadowPaths=" + mShadowPaths +
                ", mDpi='" + mDpi + '\'' +
                ", mRecordDuration=" + mRecordDuration +
                ", mMusicStartTime=" + mMusicStartTime +
                ", hasStickers=" + hasStickers +
                '}';
    }

    /**
     * A no-arg constructor lets Gson create instances through it, so the field initializers above
     * (the -1 beauty values and the empty shadow list) apply to deserialized drafts; other code
     * has to go through Build.
     */
    private SketchInfo(){}

    /**
     * Uses plain assignment, so the lists and nested objects are the builder's own instances, not
     * copies. Changing them on the builder after build() also changes this draft.
     */
    public SketchInfo(Build builder) {
        mUid = builder.mUid ;
        mVideoId = builder.mVideoId ;
        mStatus = builder.mStatus ;
        mVideoPath = builder.mVideoPath ;
        mType = builder.mType ;
        mMusicPath = builder.mMusicPath ;
        mCoverPath = builder.mCoverPath ;
        mExpression = builder.mExpression ;
        mLastMusicExpFinishTime = builder.mLastMusicExpFinishTime ;
        mMusicExpPlayState = builder.mMusicExpPlayState ;
        mPointTime = builder.mPointTime;
        mBeautyIntensity = builder.mBeautyIntensity ;
        mThinFaceParams = builder.mThinFaceParams;
        mThinLegParams = builder.mThinLegParams;
        mMusicName = builder.mMusicName ;
        mTopic = builder.mTopic ;
        mSaveMode = builder.mSaveMode ;
        mVideoEffectBoardDataInfo = builder.mVideoEffectBoardDataInfo;
        mTinyCover = builder.mTinyCover;
        mVideoType = builder.mVideoType;
        mMusicId = builder.mMusicId;
        mMusicSinger = builder.mMusicSinger;
        mSpecialEffectInfo = builder.mSpecialEffectInfo;
        mEditMusicInfo = builder.mEditMusicInfo ;
        mOrginConver = builder.mOrginConver ;
        mShadowPaths = builder.mShadowPaths;
        mDpi = builder.mDpi ;
        mRecordDuration = builder.mRecordDuration;
        mMusicStartTime = builder.mMusicStartTime;
        hasStickers = builder.hasStickers;
        mUploadVideoId = builder.mUploadVideoId;
    }

    /**
     * Defaults here differ from SketchInfo's own. Strings start empty rather than null, except
     * mMusicSinger and mUploadVideoId. mStatus starts at -1, mType at "0" and mVideoType at "1",
     * and the three list fields start as empty lists.
     */
    public static class Build{
        public int mStatus = -1;
        public String mUid = "";
        public String mVideoId = "";
        public String mVideoPath = "";
        public String mType = "0";
        public String mMusicPath = "";
        public String mCoverPath = "";
        public ExpressionInfo mExpression;
        public long mLastMusicExpFinishTime;
        public int mMusicExpPlayState = 0;
        public List<String> mPointTime = new ArrayList<>();
        public float mBeautyIntensity = -1f;
        public float mThinFaceParams = -1f;
        public float mThinLegParams = -1f;
        public String mMusicName = "";
        public String mTopic = "";
        public int mSaveMode = 0;
        public String mTinyCover = "";
        public String mVideoType = "1";
        public long mMusicId = 0;
        public String mMusicSinger;
        public EditMusicInfo mEditMusicInfo ;
        public String mOrginConver = "";
        public VideoEffectBoardDataInfo mVideoEffectBoardDataInfo;
        public List<SpecialEffectInfo> mSpecialEffectInfo = new ArrayList<>();
        public List<String> mShadowPaths = new ArrayList<>();
        public String mDpi = "";
        public int mRecordDuration;
        public int mMusicStartTime;
        public boolean hasStickers;
        public String mUploadVideoId;

        public Build setUid(String mUid) {
            this.mUid = mUid;
            return this;
        }

        public Build setVideoId(String mVideoId) {
            this.mVideoId = mVideoId;
            return this;
        }

        public Build setVideoPath(String path){
            mVideoPath = path;
            return this;
        }

        public Build setType(String mType) {
            this.mType = mType;
            return this;
        }

        public Build setMusicPath(String mMusicPath) {
            this.mMusicPath = mMusicPath;
            return this;
        }

        public Build setCoverPath(String coverPath){
            mCoverPath = coverPath;
            return this;
        }
        public Build setExpression(ExpressionInfo mExpression) {
            this.mExpression = mExpression;
            return this;
        }

        public Build setLastMusicExpFinishTime(long mLastMusicExpFinishTime) {
            this.mLastMusicExpFinishTime = mLastMusicExpFinishTime;
            return this;
        }

        public Build setMusicExpPlayState(int mMusicExpPlayState) {
            this.mMusicExpPlayState = mMusicExpPlayState;
            return this;
        }

        /**
         * A null list is ignored and the current contents stay. Otherwise the contents are copied
         * into the builder's own list, replacing earlier values, so later edits to the caller's
         * list do not reach the draft.
         */
        public Build setPointTime(List<String> pointTime) {
            if (pointTime != null) {
                mPointTime.clear();
                this.mPointTime.addAll(pointTime);
            }
            return this;
        }

        public Build setBeautyIntensity(float mBeautyIntensity) {
            this.mBeautyIntensity = mBeautyIntensity;
            return this;
        }

        public Build setThinFaceParams(float mThinFaceParams) {
            this.mThinFaceParams = mThinFaceParams;
            return this;
        }

        public Build setThinLegParams(float mThinLegParams) {
            this.mThinLegParams = mThinLegParams;
            return this;
        }

        public Build setMusicName(String mMusicName) {
            this.mMusicName = mMusicName;
            return this;
        }

        public Build setTopic(String topic){
            mTopic = topic;
            return this;
        }

        public Build setSaveMode(int saveMode){
            mSaveMode = saveMode;
            return this;
        }

        public Build setVideoType(String videoType){
            mVideoType = videoType;
            return this;
        }

        public Build setMusicId(long mMusicId) {
            this.mMusicId = mMusicId;
            return this;
        }

        public Build setMusicSinger(String mMusicSinger) {
            this.mMusicSinger = mMusicSinger;
            return this;
        }

        public Build setOrginConver(String originConver) {
            mOrginConver = originConver;
            return this;
        }

        public Build setTinyCover(String tinyCover){
            mTinyCover = tinyCover;
            return this;
        }

        public Build setEditMusicInfo(EditMusicInfo mEditMusicInfo) {
            this.mEditMusicInfo = mEditMusicInfo;
            return this;
        }

        public Build setVideoEffectBoard(VideoEffectBoardDataInfo info){
            mVideoEffectBoardDataInfo = info;
            return this;
        }

        /**
         * Works like setPointTime: null leaves the list alone, and any other list replaces the
         * current contents by copy.
         */
        public Build setSpecialEffectInfo(List<SpecialEffectInfo> effectInfos){
            if (effectInfos != null){
                mSpecialEffectInfo.clear();
                this.mSpecialEffectInfo.addAll(effectInfos);
            }
            return this;
        }

        /**
         * Unlike the two list setters above, this appends. Calls with ["a"] and then ["b"] leave
         * ["a", "b"]; a list that BlankUtil treats as blank adds nothing.
         */
        public Build setShadowPaths (List<String> shadowPaths) {
            if (!BlankUtil.isBlank(shadowPaths)) {
                this.mShadowPaths.addAll(shadowPaths);
            }
            return this;
        }

        public Build setDpi (String dpi) {
            this.mDpi = dpi;
            return this;
        }

        public Build setRecordDuration (int duration) {
            this.mRecordDuration = duration;
            return this;
        }

        public Build setMusicStartTime(int time) {
            this.mMusicStartTime = time;
            return this;
        }

        public Build setHasStickers(boolean hasSticker) {
            this.hasStickers = hasSticker;
            return this;
        }

        public Build setUploadVideoId(String uploadVideoId) {
            this.mUploadVideoId = uploadVideoId;
            return this;
        }

        /**
         * Each call makes a new draft, but drafts built from the same builder share its three list
         * objects, so editing one draft's lists changes the other's.
         */
        public SketchInfo build () {
            return new SketchInfo(this);
        }
    }
}
