/*
 * Holds the shared state of one recording session: capture timing and segment breakpoints, music,
 * filter and beauty settings, panel and game data, and references to on-screen views. resetData
 * clears the per-take collections and counters and reports a zero breakpoint count to
 * ISmallVideoCore. The four getters walk segment indexes 1 through mBreakPoints in order, reading
 * per-segment entries from inspirationsMap or gameDetailMap, and return an empty string or 0 when
 * nothing applies.
 */
package com.bi.minivideo.main.camera.record.model;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.capturebutton.ClickModel;
import com.bi.minivideo.main.camera.record.clip.ClipAction;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.RecordComponentManager;
import com.bi.basesdk.util.JsonParser;
import com.opensource.svgaplayer.SVGAImageView;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

@DontProguardClass
public class RecordModel implements Serializable {
    /**
     * Default beauty, thin-face and big-eye intensities; the ORIGINAL constants below hold the
     * same values.
     */
    public static final float DEFAULT_BEAUTY_INTENSITY = 0.6f;
    public static final float DEFAULT_THIN_FACE_INTENSITY = 0.156f;
    public static final float DEFAULT_BIG_EYE_INTENSITY = 0.3f;
    public static final float DEFAULT_ORIGINAL_BEAUTY_INTENSITY = DEFAULT_BEAUTY_INTENSITY;
    public static final float DEFAULT_ORIGINAL_THIN_FACE_INTENSITY = DEFAULT_THIN_FACE_INTENSITY;
    public static final float DEFAULT_ORIGINAL_BIG_EYE_INTENSITY = DEFAULT_BIG_EYE_INTENSITY;

    /**
     * Capture button states; mCaptureButtonStatus starts at -1, outside these three.
     */
    public static final int STATUS_CLICK = 0;
    public static final int STATUS_LONG_PRESS_DOWN = 1;
    public static final int STATUS_LONG_PRESS_UP = 2;
    public boolean cameraReady;
    public String mSaveVideoFileName;
    public String mSaveVideoPath;
    public int mCaptureReadyMode;
    /**
     * Both limits start at 15000 milliseconds, that is 15 seconds.
     */
    public int mCaptureMaxTimeMode = 15 * 1000;
    public int mCaptureMaxTime = 15 * 1000;
    public long mCaptureDuration;//录制视频的总时间长度 无变速的时间
    public long mTempCaptureDuration;
    public long mClipDuration = 0; //剪切视频的总时间
    public float mSpeed = 1.0f;
    public int mBreakPoints = 0;
    /**
     * Breakpoint time stacks; resetData leaves mBreakPointTimes holding a single 0 as the first
     * segment's start entry, while the audio stack is left empty.
     */
    public Stack<Integer> mBreakPointTimes = new Stack<>();
    public Stack<Integer> mAudioBreakPointTimes = new Stack<>();
    public List<ClipAction> mClipActions = new ArrayList<>();

    public boolean mDeleteSelected = false;
    public int mCountDownProgress = 0;
    public int mAudioPlayId = -1;
    public Bitmap mCurrentShadowBitmap;
    public String mFilterPath;                 //滤镜设置路径
    public String mExpressionPath;
    public String mMagicAudioPath;//魔法音乐路径
    public int mMagicAudioStartTime;
    public String mBackMusicPath;   //后期编辑选中的音乐数据
    public String mTempBackMusicPath;   //后期编辑选中的音乐数据,如果从编辑页返回，此时选中的数据在退出录制后才会被使用
    public int mLocalMusic;//本地音乐
    public boolean mHasGameExpression=false;

    public float mTempVoiceVolume = -1.0f;
    public float mTempMusicVolume = -1.0f;
    public float mTempAudioVolume = -1.0f;
    public float mVoiceVolume = -1.0f;
    public float mMusicVolume = -1.0f;
    public float mAudioVolume = -1.0f;
    public String mResourceType; //资源类型
    public String mExpressionId;
    public String mExpressionType;
    public String musicHashTag;  //音乐出生地话题
    public String mTopicNames;
    public String mMusicGroupExpressionId;
    public String mMusicBtnIconUrl; //音乐按钮的图标链接

    public boolean openCameraSucceed = true; //打开相机是否成功
    public long materialHashTag; //素材ID

    public MusicStoreInfoData musicInfo;  //音乐商城音乐信息
    public int musicInfoDuration = 0 , musicInfoStartTime = 0;//音乐商城裁剪的数据
    public boolean isFromMusicStore = false; //是否来自音乐商城
    public long millSecond;
    public int tempSelectedTabInEP, selectedTabInEP;//表情面板

    public String mMusicPath;
    public int mMusicStartTime, mMusicDuration;
    public String mMusicName, mMusicSinger;
    public long mMusicId;
    /**
     * Stacks of game data and shadow picture paths, both emptied by resetData.
     */
    public Stack<String> mGameDataList = new Stack<>();
    public Stack<String> mShadowPicturePaths = new Stack<>();
    public MusicBeatConfig mMusicBeatConfig;
    public String mBeatConfigPath;
    public int currentGameID=-1;
    public ArrayList<MagicAudio> mMagicAudioList = new ArrayList<>();
    public boolean mEnableAudioRecord = true;

    public long mCountDownTime = 60 * 1000;
    public boolean mHasStopped = true;
    public boolean isFlashOn = false;
    public boolean isShadow = false;
    public boolean mIsFinish = false;
    public boolean mIsPreview = false;
    public boolean isSpeedOn = false;

    public long mLastNoticeTime;
    public long mLastTime, mAudioLastTime;
    public float mBeautyIntensity = DEFAULT_BEAUTY_INTENSITY;
    public float mThinFace = DEFAULT_THIN_FACE_INTENSITY;
    public float mBigEye = DEFAULT_BIG_EYE_INTENSITY;
    /**
     * Read from the application context when the object is constructed, so BasicConfig must
     * already hold a context before any RecordModel is created.
     */
    public String mFilterName = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);

    public int isFacing;
    public int mSpeedMode = 2;
    public int waitSignal;

    public VideoSurfaceView mPreviewGLSurfaceView;
    public ImageView mGameNoticeImg;
    public SVGAImageView mGameNoticeSVGA;
    public ImageView mCloseRecordBtn;
    public ImageView mFinishBtn;
    public ImageView mDeleteVideoBtn;
    public View mRecordProgressbarArea;
    public View mRecordCaptureArea;
    public View mRecordSwitchCaptureArea;
    public View mRecordMusicArea;
    public View mRecordSettingArea;
    public View mRecordExpressionArea;
    public View mSurfaceBgView;

    /**
     * LinkedHashMap keeps insertion order for these maps; gameDetailMap and inspirationsMap are
     * keyed by 1-based segment index, matching the loops below.
     */
    public Map<Integer, String> expressionExtendinfo = new LinkedHashMap<>();  //表情面板
    public Map<String, String> ofDetailMap = new LinkedHashMap<>();    // of资源id路径
    @Deprecated
    public Map<Integer, LuaGameEvent.GameDetails> gameDetailMap = new LinkedHashMap<>();   //游戏资源详情
    public Map<Integer, InspirationList> inspirationsMap = new LinkedHashMap<>();
    public RecordComponentManager recordComponentManager;
    public ViewGroup rootView;

    public int mCaptureButtonStatus = -1;
    public ClickModel mClickModel = ClickModel.LONGPRESS;
    public Stack<Integer> mClipBreakPointTimes = new Stack<>();

    public boolean captureBtnEnable = true;    //拍摄按钮
    public String captureBtnEnableHint = "";

    public boolean isExpressionProcessing = false;    // 表情生效中
    public boolean touchEnable = true;//屏蔽屏摸
    public boolean focusEnable = true;//屏蔽对焦
    public boolean musicBtnEnable = true;//屏蔽音乐按钮
    public boolean previewBtnEnable = true;//屏蔽预览按钮
    public boolean captureMaxTimeEnable = true;//false-表示lua插件控制时长，不让手机控制拍摄时长
    public boolean shouldRecoverBeauty = false;

    /**
     * Clears per-take lists and counters but keeps music, filter, beauty and view settings;
     * inspirationsMap, gameDetailMap and ofDetailMap are not cleared here.
     */
    public void resetData() {
        mMagicAudioList.clear();
        mGameDataList.clear();
        mClipActions.clear();
        mClipBreakPointTimes.clear();
        mCountDownProgress = 0;
        mTempCaptureDuration = 0;
        mBreakPoints = 0;
        mBreakPointTimes.clear();
        mBreakPointTimes.push(0);
        mDeleteSelected = false;
        mCaptureDuration = 0;
        mLastNoticeTime = 0;
        mLastTime = 0;
        mAudioLastTime = 0;
        mAudioBreakPointTimes.clear();
        // The shadow bitmap reference is dropped together with its saved paths.
        mCurrentShadowBitmap = null;
        mShadowPicturePaths.clear();
        // Pushes the new breakpoint count, always 0 at this point, to the video core service.
        AxisCenter.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(mBreakPoints);
    }

    public String getInspirations() {
        // An empty map short-circuits to an empty string before any merging.
        if (inspirationsMap.size() <= 0) {
            return "";
        }
        InspirationList result = new InspirationList();
        // Only segments 1 to mBreakPoints are merged, so entries keyed above the current count are
        // skipped, and a count of 0 runs no iterations.
        for (int index = 1; index <= mBreakPoints; index++) {
            result.merge(inspirationsMap.get(index));
        }
        // When no segment contributed anything, an empty string is returned rather than an empty
        // JSON array; otherwise entries are sorted by start pts before serializing.
        if (result.isEmpty()) {
            return "";
        }
        result.sortByStartPts();
        return JsonParser.toJson(result.inspirations);
    }

    public String getGameDetails() {
        // Unlike getInspirations, a non-empty map whose segments 1 to mBreakPoints have no entries
        // still serializes an empty list rather than returning an empty string.
        if (gameDetailMap.size() <= 0) {
            return "";
        }
        List<Object> games = new ArrayList<>();
        for (int index = 1; index <= mBreakPoints; index++) {
            LuaGameEvent.GameDetails gameDetails = gameDetailMap.get(index);
            if (gameDetails != null) {
                // Only each entry's gameObject is collected, in segment order.
                games.add(gameDetails.gameObject);
            }
        }
        return JsonParser.toJson(games);
    }

    /**
     * 获取本次拍摄过程中第一个非0的素材ID
     */
    public String getMaterialId() {
        if (gameDetailMap.size() <= 0) {
            return "";
        }
        // Returns the mId of the earliest segment whose resourceType is above 0: with mBreakPoints
        // 3 and entries 2 (type 0) and 3 (type 5), segment 3's id is returned.
        for (int index = 1; index <= mBreakPoints; index++) {
            LuaGameEvent.GameDetails gameDetails = gameDetailMap.get(index);
            if (gameDetails != null && gameDetails.resourceType > 0) {
                return String.valueOf(gameDetails.mId);
            }
        }
        return "";
    }

    /**
     * 获取本次拍摄过程中第一个非0的素材Type
     */
    public String getMaterialType() {
        if (gameDetailMap.size() <= 0) {
            return "";
        }
        // Same scan as getMaterialId, returning mType of the first segment with a positive
        // resourceType.
        for (int index = 1; index <= mBreakPoints; index++) {
            LuaGameEvent.GameDetails gameDetails = gameDetailMap.get(index);
            if (gameDetails != null && gameDetails.resourceType > 0) {
                return String.valueOf(gameDetails.mType);
            }
        }
        return "";
    }

    /**
     * 获取本次拍摄过程中第一个非0的资源类型
     */
    public int getResourceType() {
        if (gameDetailMap.size() <= 0) {
            return 0;
        }
        // Same scan again, returning the positive resourceType itself, or 0 when no segment has
        // one.
        for (int index = 1; index <= mBreakPoints; index++) {
            LuaGameEvent.GameDetails gameDetails = gameDetailMap.get(index);
            if (gameDetails != null && gameDetails.resourceType > 0) {
                return gameDetails.resourceType;
            }
        }
        return 0;
    }
}
