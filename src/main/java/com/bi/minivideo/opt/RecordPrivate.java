/*
 * Holds the recording settings of one local video draft as an ObjectBox entity: output size,
 * beauty values, filter, music, capture timing, cover, location and material data. It also holds a
 * parent to-one link back to LocalVideo. The no-argument constructor stamps timestamp and modify
 * with the current time. The copy constructor and copyFrom fill an instance from another one field
 * by field. copyFrom copies most but not all fields and resets waitSignal, so a copy keeps some
 * values of its own.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

@Entity
public class RecordPrivate extends EntityBase {
    /**
     * This field is transient, so it is kept out of the stored columns.
     */
    transient BoxStore __boxStore;

    public long timestamp;
    public long modify;
    public String owner;
    /**
     * src starts as the empty string, not null, but copyFrom can still overwrite it with null
     * taken from the source.
     */
    public String src = "";

	public String videoName;
    public int videoType;
    public int resourceType;
    public String extendInfo;

    // origin video param
    public int width;
    public int height;

    // common param
    public float mBeautyIntensity = 0.6f;
    /**
     * Like mBeautyIntensity above, these defaults apply only until copyFrom replaces them with the
     * source's values.
     */
    public float mThinFace = 0.156f;
    public float mBigEye = 0.3f;

    // camera
    public int mCameraFacing;

    public String mExpressionPath;

    // 特效id
    public String mFilterId;
    // 特效path
    public String mFilterPath;
    // 特效content
    public String mFilterName;

    // 音乐信息
    public String mMusicPath;
    public String mMusicName;
    public String mMusicBtnIconUrl; // 发布页，录制页音乐按钮图标

    public int mMusicStartTime;
    public int mMusicSource;
    public long mMusicId;

    // 是否为本地音乐
    public int mLocalMusic;

    /**
     * The field initializer creates this in every constructor, including the copy constructor, so
     * each instance gets its own ToOne. copyFrom never touches it, so a copy does not inherit the
     * source's parent link.
     */
    public ToOne<LocalVideo> parent = new ToOne<>(this, RecordPrivate_.parent);

    // 录制时长
    public long mCaptureDuration;
    public int mBreakPoints;
    public long mLastTime;
    public long mAudioLastTime;
    public int mCaptureMaxTimeMode;
    public int mCaptureMaxTime;
    public String mGameDataList;
    public String mBreakPointTimes;
    public int mSpeedMode;
    public int isFacing;

    // 视频草稿文件
    public String mSaveVideoPath;
    // 视频草稿名称
    public String mSaveVideoFileName;
    // 视频封面图
    public String mCoverPath = "";
    // 封面时间戳
    public long mCoverTimeStamp = 0L;
    // 封面精彩帧索引
    public int mCoverFrameIndex = 0;

    public String mExpressionId;
    /**
     * 选中表情id,区别于音频变音表情
     */
    public String mMusicExpressionId;
    public String mExpressionType;
    public String mResourceType;

    public String mShadowPicturePaths;

    // 背景音乐，临时使用
    public String mTempBackMusicPath;
    // 背景音乐
    public String mBackMusicPath;
    public String mBeatConfigPath;

    public String mMagicAudioPath;
    public int mMagicAudioStartTime;


    public String mTopicNames;
    public String mMagicAudioListJson;

    public float mVoiceVolume; //本地声音音量
    public float mMusicVolume;
    public float mAudioVolume;
    // 表示是否存在游戏中上报数据
    public boolean mHasGameExpression;

    @Deprecated
    public int selectedTabInEP; // 上次选择贴纸时选中的 tab 索引

    // 是否允许录制视频同时录制声音
    public boolean mEnableAudioRecord;

    /**
     * copyFrom skips province, city, street, district and location, so an instance built by the
     * copy constructor leaves them null.
     */
    public String province;
    public String city;
    public int waitSignal = 0;
    public String street;
    public String district;
    public String location;

    // 已废弃
    @Deprecated
    public String gameDetailMap = "";

    // 运营小屏透传内容
    public String ofDetailMap = "";

    public String expressionExtendinfo = "";

    // 游戏详情
    public String gameDetail = "";

    // 素材type
    public String materialType = "";

    public String materialId = "";

    public String inspirations = "";
	
    public String inspirationsMap = "";
    public String mAudioBreakPointTimes;
    public String mEnterRecordFrom;

    public String musicHashTag;
    public long materialHashTag;


    public RecordPrivate() {
        // Both stamps get the same System.currentTimeMillis() value, so a new record starts with
        // modify equal to timestamp.
        timestamp = modify = System.currentTimeMillis();
    }

    /**
     * A null src returns at once and leaves every field unchanged. Otherwise fields are assigned
     * one by one, and object fields such as the Strings share the source's references. The method
     * skips mBeatConfigPath, mCoverTimeStamp, mCoverFrameIndex, the address fields, parent and
     * __boxStore. After the copy constructor, the two cover fields therefore hold 0L and 0.
     */
    public void copyFrom(RecordPrivate src) {
        if (src == null) {
            return;
        }
        this.timestamp = src.timestamp;
        this.modify = src.modify;
        this.owner = src.owner;
        // The parameter src hides the field of the same name. So src.src reads the source's field,
        // and this.src is needed to write this object's field.
        this.src = src.src;
        this.videoName = src.videoName;
        this.videoType = src.videoType;
        this.resourceType = src.resourceType;
        this.extendInfo = src.extendInfo;
        this.width = src.width;
        this.height = src.height;
        this.mBeautyIntensity = src.mBeautyIntensity;
        this.mThinFace = src.mThinFace;
        this.mBigEye = src.mBigEye;
        this.mCameraFacing = src.mCameraFacing;
        this.mExpressionPath = src.mExpressionPath;
        this.mFilterId = src.mFilterId;
        this.mFilterPath = src.mFilterPath;
        this.mFilterName = src.mFilterName;
        this.mMusicPath = src.mMusicPath;
        this.mMusicName = src.mMusicName;
        this.mMusicBtnIconUrl = src.mMusicBtnIconUrl;
        this.mMusicStartTime = src.mMusicStartTime;
        this.mMusicSource = src.mMusicSource;
        this.mMusicId = src.mMusicId;
        this.mLocalMusic = src.mLocalMusic;
        this.mCaptureDuration = src.mCaptureDuration;
        this.mBreakPoints = src.mBreakPoints;
        this.mLastTime = src.mLastTime;
        this.mAudioLastTime = src.mAudioLastTime;
        this.mCaptureMaxTimeMode = src.mCaptureMaxTimeMode;
        this.mCaptureMaxTime = src.mCaptureMaxTime;
        this.mGameDataList = src.mGameDataList;
        this.mBreakPointTimes = src.mBreakPointTimes;
        this.mSpeedMode = src.mSpeedMode;
        this.isFacing = src.isFacing;
        this.mSaveVideoPath = src.mSaveVideoPath;
        this.mSaveVideoFileName = src.mSaveVideoFileName;
        this.mCoverPath = src.mCoverPath;
        this.mExpressionId = src.mExpressionId;
        this.mMusicExpressionId = src.mMusicExpressionId;
        this.mExpressionType = src.mExpressionType;
        this.mResourceType = src.mResourceType;
        this.mShadowPicturePaths = src.mShadowPicturePaths;
        this.mTempBackMusicPath = src.mTempBackMusicPath;
        this.mBackMusicPath = src.mBackMusicPath;
        this.mMagicAudioPath = src.mMagicAudioPath;
        this.mMagicAudioStartTime = src.mMagicAudioStartTime;
        this.mTopicNames = src.mTopicNames;
        this.mMagicAudioListJson = src.mMagicAudioListJson;
        this.mVoiceVolume = src.mVoiceVolume;
        this.mMusicVolume = src.mMusicVolume;
        this.mAudioVolume = src.mAudioVolume;
        this.mHasGameExpression = src.mHasGameExpression;
        this.selectedTabInEP = src.selectedTabInEP;
        this.mEnableAudioRecord = src.mEnableAudioRecord;
        // waitSignal is reset, not copied, so the target ends with 0 whatever the source held.
        this.waitSignal = 0;
        this.gameDetailMap = src.gameDetailMap;
        this.ofDetailMap = src.ofDetailMap;
        this.expressionExtendinfo = src.expressionExtendinfo;
        this.gameDetail = src.gameDetail;
        this.materialType = src.materialType;
        this.materialId = src.materialId;
        this.inspirationsMap = src.inspirationsMap;
        this.inspirations = src.inspirations;
        this.mAudioBreakPointTimes = src.mAudioBreakPointTimes;
        this.mEnterRecordFrom = src.mEnterRecordFrom;
        this.musicHashTag = src.musicHashTag;
        this.materialHashTag = src.materialHashTag;
    }

    // copy constructor
    public RecordPrivate(RecordPrivate src) {
        // This constructor does not call the no-argument one, so timestamp and modify start at 0
        // and take the source's values only through copyFrom. With a null src they stay 0, while
        // field initializers such as src = "" and the beauty defaults still apply.
        copyFrom(src);
    }
}
