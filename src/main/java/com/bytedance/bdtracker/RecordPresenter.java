/*
 * Drives a camera recording session for a view: it builds one VideoRecord on a surface, forwards
 * recording commands and settings to it, and manages effect filters in the recorder's
 * FilterSession. Recorder start and stop callbacks are posted to the main looper, where
 * startRecordRunnable and stopRecordRunnable flip isRecording and notify the view, so the flag
 * lags startRecord and stopRecord until those callbacks arrive. Beauty, face-shape, sticker and
 * music-magic effects each keep a filter id (-1 when absent) and a configuration map, and
 * intensities are mirrored into the view's RecordModel. initVideoRecord must run first: most
 * methods silently do nothing while videoRecord or filterSession is null, and destroy releases the
 * recorder and drops pending main-thread work.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.bi.minivideo.main.camera.filter.BaseFilterPresenter;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.utils.RecordUtils;
import com.bi.utils.DeviceLevel;
import com.google.common.io.Files;
import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.videorecord.RecordCallback;
import com.zalsaza.api.videorecord.RecordEventListener;
import com.zalsaza.api.videorecord.RecordInfoListener;
import com.zalsaza.api.videorecord.VideoRecord;
import com.zalsaza.api.videorecord.VideoRecordListener;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.gpuimagefilter.filter.FilterSession;
import com.zalsaza.gpuimagefilter.filter.MaskVideoFilter;
import com.zalsaza.gpuimagefilter.utils.ExtraParam;
import com.zalsaza.gpuimagefilter.utils.FilterParamKeys;
import com.zalsaza.mediarecord.IBlurBitmapCallback;
import com.zalsaza.mediarecord.VideoRecordException;
import com.yy.bi.videoeditor.elbedex.JsonModel;
import com.yy.bi.videoeditor.elbedex.OFEventCallBackManager;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;

/**
 * 录制Presenter类
 * 1、设置录制参数，比如分辨率，比例
 * 2、设置录制的状态
 * 3、设置录制文件的路径
 * 4、录制的回调状态
 * 5、录制中的一系列事件，比如贴纸，滤镜道具等等
 */
public class RecordPresenter extends BasePresenter<IRecordView>
        implements IRecordPresenter {

    /**
     * The view receives recording notifications and supplies the RecordModel where intensities and
     * the expression path are mirrored; getRecordModel asks it again on every call.
     */
    private IRecordView view;
    private Context context;
    /**
     * Plain int codes set through setCaptureState: 6 at construction, 2 by startRecord and 3 by
     * pauseRecord2, which is the only method that reads a specific value.
     */
    private int captureState;
    /**
     * Created once by initVideoRecord and cleared by destroy; most methods check it for null and
     * do nothing without it.
     */
    private VideoRecord videoRecord;
    /**
     * Taken from videoRecord in initVideoRecord; every effect filter id held below is an id in
     * this session.
     */
    private FilterSession filterSession;
    /**
     * Kept so destroy can drop the reference at the same time as it detaches the recorder's info
     * listener.
     */
    private RecordInfoHandler videoRecordListener;
    private BaseFilterPresenter cameraFilter;
    /**
     * Post-incremented by updateStickerParam, so successive sticker events carry 0, 1, 2 and so
     * on.
     */
    private int requestCounter = 0;

    /**
     * Changed only inside the start and stop runnables on the main thread, so it turns true after
     * the recorder reports a successful start, not when startRecord returns.
     */
    private boolean isRecording = false; //是否正录制中

    /**
     * Effect files under the app's private files directory; the thin face path serves both thin
     * face and big eye, which share a single filter.
     */
    private String beautyFilterPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/beautyFilter/effect0.ofeffect";
    private String thinFacePath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/thinface//myeffect.ofeffect";
    /**
     * resetFilter picks one of these two according to the camera facing.
     */
    private String frontFilterPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/filter/front/myeffect.ofeffect";
    private String backFilterPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/filter/back/myeffect.ofeffect";

    /**
     * Main-looper handler that moves recorder callbacks and sticker-ready notices onto the UI
     * thread; destroy clears all its pending posts.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Defaults used by file recording and capture until initVideoRecord stores the real video
     * size.
     */
    private int recordWidth = 544;                                                 //录制屏幕纵向分辨率
    private int recordHeight = 960;
    /**
     * Stored so an emptied expression keeps the manager passed in, and so music magic can be
     * rebuilt with its own manager after a sticker change.
     */
    private OFEventCallBackManager effectCallbackManager;
    private OFEventCallBackManager musicMagicCallbackManager;

    /**
     * Only successful start and stop reports reach the view; a failed start or stop is logged and
     * otherwise ignored. Progress values are passed through unchanged.
     */
    private VideoRecordListener videoRecordCallback = new VideoRecordListener() {
        @Override
        public void onProgress(float progress) {
            mainHandler.post(() -> view.onRecordProgress(progress));
        }

        @Override
        public void onStart(boolean success) {
            MLog.info("RecordPresenter", "onStart: " + success);
            if (success) {
                mainHandler.post(startRecordRunnable);
            }
        }

        @Override
        public void onStop(boolean success) {
            MLog.info("RecordPresenter", "onStop: " + success + "; this =" + this);
            if (success) {
                mainHandler.post(stopRecordRunnable);
            }
        }
    };

    /**
     * 录制开始通知
     */
    private Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // Guard keeps a repeated start report from notifying the view twice.
            if (isRecording) {
                return;
            }
            isRecording = true;
            view.onRecordStart();
        }
    };
    /**
     * 停止录制监听
     */
    private Runnable stopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // Only a start that reached the view produces a stop notice, so onRecordStop and
            // refreshView always pair with an earlier onRecordStart.
            if (!isRecording) {
                return;
            }
            isRecording = false;
            view.onRecordStop();
            view.refreshView();
        }
    };

    /**
     * -1 means no beauty filter is in the session; the two maps are reused and resent whole, key 1
     * holding the effect file and key 2 the parameter map.
     */
    private int beautyEffectId = -1;
    private Map<Integer, Object> beautyEffectValues = new ArrayMap<>();     //用于设置美颜属性
    private Map<String, Object> beautyEffectParams = new ArrayMap<>();

    /**
     * One filter carries both thin face and big eye, so once either is set the parameter map holds
     * both intensity keys, and removing the filter ends both effects.
     */
    private int faceEffectId = -1;
    private Map<Integer, Object> faceEffectValues = new ArrayMap<>();       //用于设置大眼瘦脸属性
    private Map<String, Object> faceEffectParams = new ArrayMap<>();

    private int stickerEffectId = -1;                                       //用于设置滤特效属性
    private int stickerEffectType = 0;                                      //普通模式是8，其他模式是22

    /**
     * Sticker and music magic filters each keep an id and a type code; when a new effect needs the
     * other type code, setExpression removes the filter so it is added again with the new type.
     */
    private int musicMagicEffectId = -1;
    private int musicMagicEffectType = 0;
    /**
     * File of the current music magic effect, kept so setExpression can rebuild that filter after
     * a sticker change; emptied when music magic is cleared.
     */
    private String musicMagicPath = "";

    public RecordPresenter(Context context, IRecordView view) {
        this.context = context;
        this.view = view;
        // Initial capture state, before any record or pause call.
        setCaptureState(6);
    }

    /**
     * The view may supply a null model; only setExpression checks for that, every other caller
     * dereferences the result directly.
     */
    private RecordModel getRecordModel() {
        return view.getRecordModel();
    }


    /**
     * Joins the file's lines without separators and parses them as one object; a missing file, a
     * read failure or malformed JSON each give null, which isMergedVideoValid treats as invalid.
     */
    private JSONObject readJsonFile(String filePath) {
        JSONObject jsonObj = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)))) {
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            jsonObj = new JSONObject(builder.toString());
        } catch (FileNotFoundException e) {
            jsonObj = null;
            e.printStackTrace();
        } catch (IOException e) {
            jsonObj = null;
            e.printStackTrace();
        } catch (JSONException e) {
            jsonObj = null;
            e.printStackTrace();
        }
        return jsonObj;

    }

    /**
     * Returns true once the stop request is handed to the recorder; isRecording stays true until
     * the recorder's onStop(true) callback runs stopRecordRunnable.
     */
    public boolean stopRecord() {
        if (videoRecord != null) {
            videoRecord.stopRecord();
            return true;
        }
        return false;
    }

    /**
     * 用于设置thinface
     */
    public void setThinFaceEffect(boolean enable) {
        MLog.info("RecordPresenter", "setThinFaceEffect : " + enable);

        if (filterSession == null) {
            return;
        }
        // Enabling creates the face filter at thin face 0.156 and big eye 0 when absent; if the
        // filter exists with thin face at zero, only the thin face key is raised to 0.156 and the
        // big eye value already in the shared map is kept.
        if (enable) {
            if (faceEffectId == -1) {
                faceEffectId = filterSession.addFilter(8, "-1");
                faceEffectParams.put("0:ThinfaceIntensity", 0.156f);
                faceEffectParams.put("0:BigEyeIntensity", 0.f);
                faceEffectValues.put(1, thinFacePath);
                faceEffectValues.put(2, faceEffectParams);

                filterSession.updateFilterConf(faceEffectId, faceEffectValues);
                getRecordModel().mThinFace = 0.156f;
                getRecordModel().mBigEye = 0.f;
            } else {
                if (getRecordModel().mThinFace == 0) {
                    faceEffectParams.put("0:ThinfaceIntensity", 0.156f);
                    faceEffectValues.put(1, thinFacePath);
                    faceEffectValues.put(2, faceEffectParams);
                    filterSession.updateFilterConf(faceEffectId, faceEffectValues);

                    getRecordModel().mThinFace = 0.156f;
                }
            }
        } else {
            // Disabling removes the shared face filter, so big eye goes away too and both model
            // values return to 0.
            if (faceEffectId != -1) {
                filterSession.removeFilter(faceEffectId);
                faceEffectId = -1;

                getRecordModel().mThinFace = 0.f;
                getRecordModel().mBigEye = 0.f;
            }
        }
    }

    public int getCaptureState() {
        MLog.info("RecordPresenter", "getCaptureState = " + captureState);
        return captureState;
    }

    /**
     * Prefers the facing reported by the open camera; with no recorder or no camera info it falls
     * back to the stored preference, which defaults to front.
     */
    public int getCameraFacing() {
        Camera.CameraInfo cameraInfo = null;
        if (videoRecord != null) {
            cameraInfo = videoRecord.getCameraInfo();
        }

        if (cameraInfo == null) {
            return CommonPref.instance().getBoolean("pref_camera_front_state", true) ?
                    Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            return cameraInfo.facing;
        }
    }

    /**
     * cameraFilter is only set by setCameraFilter, which must have run before this,
     * setFilterIntensity or resetFilter are called.
     */
    public float getFilterIntensity() {
        return cameraFilter.getProgressValue();
    }

    public BaseFilterPresenter getCameraFilter() {
        return cameraFilter;
    }

    /**
     * Returns the id of whichever filter was added with type code 22, checking the sticker first;
     * if neither uses 22 the result is -1.
     */
    public int getStickerEffectId() {
        if (stickerEffectType == 22) {
            return stickerEffectId;
        }
        if (musicMagicEffectType == 22) {
            return musicMagicEffectId;
        }
        return -1;
    }

    /**
     * A null recorder reports false even if the flag was left true, as after destroy.
     */
    public boolean isRecording() {
        if (videoRecord == null) {
            MLog.info("RecordPresenter", "getRecordState mVideoRecord =" + videoRecord);
            return false;
        }
        MLog.info("RecordPresenter", "getRecordState() isRecording = " + isRecording);
        return isRecording;
    }

    /**
     * 瘦脸程度
     */
    public float getThinFaceIntensity() {
        return getRecordModel().mThinFace;
    }

    public VideoRecord getVideoRecord() {
        return videoRecord;
    }

    /* 摧毁录制 */
    public void destroy() {
        // Turns the flash off and switches audio recording back on before detaching every listener
        // and releasing the recorder; clearing the handler afterwards drops start, stop and
        // sticker-ready posts that have not yet run.
        MLog.info("RecordPresenter", "onDestroy");
        setFlashEnabled(false);
        if (videoRecord != null) {
            setAudioRecordEnabled(true);
            videoRecordCallback = null;

            videoRecordListener = null;
            videoRecord.setRecordListener(null);
            videoRecord.setRecordInfoListener((RecordInfoListener) null);
            videoRecord.setBlurBitmapCallback((IBlurBitmapCallback) null);

            videoRecord.release();
            videoRecord = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onStop3() {

    }

    public void pausePreview() {
        if (videoRecord != null) {
            videoRecord.pausePreview();
        }
    }

    public void onPause() {
    }

    public void resumeVideoRecord() {
        // Resume failures are logged and swallowed, so callers get no signal that the recorder did
        // not resume.
        try {
            if (videoRecord != null) {
                MLog.info("RecordPresenter", "onResume");
                videoRecord.onResume();
            }
        } catch (VideoRecordException e) {
            MLog.error("RecordPresenter", "haoran-record onResume() error:", e);
        }
    }

    public io.reactivex.Observable<MusicBeatConfig> getMusicBeatConfig() {
        // Uses the music id and beat config path stored in the RecordModel; the Observable comes
        // straight from the repository.
        return MusicDataRepository.getInstance().getBeatConfig(getRecordModel().mMusicId, getRecordModel().mBeatConfigPath);
    }

    public boolean pauseRecord2() {
        MLog.info("RecordPresenter", "haoran-record pauseRecord() mCaptureState = " + captureState + " mVideoRecord = " + videoRecord);
        // State 3, which this method itself sets, and a missing recorder both count as done, so a
        // repeated pause returns true without touching the recorder.
        if (captureState == 3 || videoRecord == null) {
            return true;
        }

        MLog.info("RecordPresenter", "recordPresenter pauseRecord" + this.isRecording());

        // Pausing needs the start callback to have set isRecording; a pause issued before that
        // returns false and leaves the capture state unchanged.
        if (isRecording()) {
            videoRecord.pauseRecord();
            setCaptureState(3);
            return true;
        } else {
            return false;
        }
    }

    public void stopPreview() {
        if (videoRecord != null) {
            videoRecord.stopPreview();
        }
    }

    public void resetFilter() {

        // Front is the default path, replaced only when the current facing is back, including the
        // preference fallback of getCameraFacing.
        String path = frontFilterPath;
        if (getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            path = backFilterPath;
        }
        MLog.info("RecordPresenter", "resetFilter : " + path);
        cameraFilter.applyTransition(path, "", 1.0f, false);
    }

    /**
     * Sets state 2 straight away, while isRecording follows only when the recorder reports a
     * successful start.
     */
    public boolean startRecord() {
        if (videoRecord != null) {
            MLog.info("RecordPresenter", " startRecord ");
            videoRecord.startRecord();
            setCaptureState(2);
            return true;
        }
        return false;
    }

    public void clearFilterSession() {
        if (filterSession != null) {
            filterSession.removeAllFilters();
        }
    }

    /**
     * Enabling adds the beauty filter at opacity 0.6 only when none exists, so an existing
     * intensity is kept; disabling removes it and zeroes the model value.
     */
    public void setBeautyEffect(boolean enable) {
        MLog.info("RecordPresenter", "setBeautyEffect : " + enable);
        if (filterSession == null) {
            return;
        }
        if (enable) {
            if (beautyEffectId == -1) {
                beautyEffectId = filterSession.addFilter(8, "-1");
                beautyEffectParams.put("0:Opacity", 0.6f);
                beautyEffectValues.put(1, beautyFilterPath);
                beautyEffectValues.put(2, beautyEffectParams);
                filterSession.updateFilterConf(beautyEffectId, beautyEffectValues);
                getRecordModel().mBeautyIntensity = 0.6f;
            }
        } else {
            if (beautyEffectId != -1) {
                filterSession.removeFilter(beautyEffectId);
                beautyEffectId = -1;
                getRecordModel().mBeautyIntensity = 0.f;
            }
        }
    }

    /**
     * 设置美颜强度
     *
     * @param intensity 强度范围为 0.0 ~ 1.0
     */
    public void setBeautyIntensity(float intensity) {
        KLog.debug("RecordPresenter", "setBeautyIntensity, intensity = %f", intensity);
        // The check uses the raw argument before clamping: with 1.0 stored, a call with 1.5 passes
        // it, is clamped to 1.0 and the same opacity is sent again.
        if (getRecordModel().mBeautyIntensity == intensity) return;

        if (filterSession != null) {
            if (beautyEffectId < 0) {
                KLog.debug("RecordPresenter", "setBeautyIntensity, add beauty effect");
                beautyEffectId = filterSession.addFilter(8, "-1");
            }
            if (intensity < 0) {
                intensity = 0;
            } else if (intensity > 1) {
                intensity = 1;
            }
            getRecordModel().mBeautyIntensity = intensity;
            // A clamped value of zero removes the filter instead of sending opacity 0, so the next
            // non-zero call adds a new filter.
            if (intensity != 0) {
                beautyEffectParams.put("0:Opacity", intensity);
                beautyEffectValues.put(1, beautyFilterPath);
                beautyEffectValues.put(2, beautyEffectParams);
                filterSession.updateFilterConf(beautyEffectId, beautyEffectValues);
            } else {
                if (beautyEffectId != -1) {
                    filterSession.removeFilter(beautyEffectId);
                    beautyEffectId = -1;
                }
            }
        } else {
            KLog.error("RecordPresenter", "setBeautyIntensity, mFilterSession is null", "");
        }
    }

    public float getBeautyIntensity() {
        return getRecordModel().mBeautyIntensity;
    }

    public void setZoomRatio(float ratio) {
        if (videoRecord != null) {
            videoRecord.setZoom(ratio);
        }
    }

    /**
     * 查找一个有效的特效文件，首先判断目录下有没有“effectconfig.conf”配置文件，如果有配置文件，直接拼接出正确的位置；
     * 如果没有，先找"myeffect.ofeffect"，再有找一个"*.ofeffect"
     */
    private String findEffectFile(String dir) {
        // With effectconfig.conf present, the first entry of its effectList is joined to dir and
        // returned without checking that the file exists; an unreadable config, a missing key or
        // an empty list falls through to the fixed names below.
        String confFile = dir + File.separator + "effectconfig.conf";
        if (FileUtil.isFileExist(confFile)) {
            // parse config
            JSONObject jsonObject = null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(confFile)))) {
                String line = null;
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                jsonObject = new JSONObject(builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = jsonObject.getJSONArray("effectList");
                    if (jsonArray.length() > 0) {
                        String effectName = jsonArray.getString(0);
                        return dir + File.separator + effectName;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        String effectFile = dir + File.separator + "myeffect.ofeffect";
        if (FileUtil.isFileExist(effectFile)) {
            return effectFile;
        }
        effectFile = dir + File.separator + "effaect0.ofeffect";
        if (FileUtil.isFileExist(effectFile)) {
            return effectFile;
        }
        // Guava's breadth-first traversal visits dir and then its subdirectories level by level,
        // so a shallower .ofeffect file wins; the empty string returned when none is found makes
        // isMergedVideoValid report false.
        for (File f : Files.fileTraverser().breadthFirst(new File(dir))) {
            String fileName = f.getName();
            if (f.isFile() && fileName.endsWith(".ofeffect")) {
                return f.getPath();
            }
        }
        return "";
    }

    public void setCameraFilter(BaseFilterPresenter filter) {
        cameraFilter = filter;
    }

    /**
     * 用于设置BigEyeIntensity
     */
    public void setBigEyeIntensity(float intensity) {
        KLog.debug("RecordPresenter", "setBigEyeIntensity, intensity = %f", intensity);

        // Same raw-value check as setBeautyIntensity, compared with the unclamped argument.
        if (getRecordModel().mBigEye == intensity) return;

        if (filterSession != null) {
            if (faceEffectId < 0) {
                KLog.debug("RecordPresenter", "setBigEyeIntensity, add bigEye effect");
                faceEffectId = filterSession.addFilter(8, "-1");
            }
            if (intensity < 0) {
                intensity = 0;
            } else if (intensity > 1) {
                intensity = 1;
            }

            getRecordModel().mBigEye = intensity;


            // The stored thin face value is clamped as well because it is sent again alongside the
            // new big eye value in the shared map.
            if (getRecordModel().mThinFace < 0) {
                getRecordModel().mThinFace = 0;
            } else if (getRecordModel().mThinFace > 1) {
                getRecordModel().mThinFace = 1;
            }

            // The face filter is removed only when both values are zero; otherwise both keys are
            // rewritten.
            if (intensity == 0 && getRecordModel().mThinFace == 0) {
                if (faceEffectId != -1) {
                    filterSession.removeFilter(faceEffectId);
                    faceEffectId = -1;
                }
            } else {
                // Below 0.3 the sent value equals the input; from 0.3 to 1.0 it is stretched onto
                // 0.3 to 0.8, so 0.65 sends 0.3 + 0.35 / 0.7 × 0.5 = 0.55 and 1.0 sends 0.8.
                if (intensity < 0.3) {
                    faceEffectParams.put("0:BigEyeIntensity", intensity / 0.3 * 0.3);
                } else {
                    faceEffectParams.put("0:BigEyeIntensity", 0.3 + (intensity - 0.3) / (1.0 - 0.3) * 0.5);
                }

                // Thin face is scaled by 0.52, so a stored 1.0 sends 0.52 and 0.5 sends 0.26.
                faceEffectParams.put("0:ThinfaceIntensity", getRecordModel().mThinFace * 0.52);

                faceEffectValues.put(1, thinFacePath);
                faceEffectValues.put(2, faceEffectParams);

                filterSession.updateFilterConf(faceEffectId, faceEffectValues);
            }
        } else {
            KLog.error("RecordPresenter", "setBigEyeIntensity, mFilterSession is null", "");
        }
    }

    public void setFilterIntensity(float intensity) {
        cameraFilter.applyProgress(intensity);
    }

    /**
     * Enabling forwards every blurred bitmap from the recorder to the view; disabling, like
     * destroy, detaches the callback.
     */
    public void enableBlurCallback(boolean enable) {
        if (videoRecord != null) {
            if (enable) {
                videoRecord.setBlurBitmapCallback((IBlurBitmapCallback) bitmap -> view.onBlurBitmap(bitmap));
            } else {
                videoRecord.setBlurBitmapCallback((IBlurBitmapCallback) null);
            }
        }
    }

    /**
     * 判断合并视频是否有效：
     * 1、合并视频文件是否存在？
     * 2、对应的配置文件是否存在？
     * 3、对应的配置文件里面是否或含有mergedVideo？
     * 4、对于的配置文件里面是否包含合法的url属性值？
     *
     * @param path 特效文件路径
     */
    private boolean isMergedVideoValid(String path) {
        // 判断特效文件是否有效
        if (!fileExists(path)) return false;
        // For /a/b/x.ofeffect the config read is /a/b/uiinfo.conf and the video checked is /a/b/
        // joined with videoConfig.mergedVideo.url, so both are relative to the effect's own
        // directory.
        File effectFile = new File(path);
        String effectDir = effectFile.getParentFile().getAbsolutePath();

        // 判断配置文件是否有效
        String configFile = effectDir + "/uiinfo.conf";
        if (!fileExists(configFile)) return false;
        JSONObject rootObj = readJsonFile(configFile);
        if (rootObj == null) return false;

        JSONObject videoConfig = rootObj.optJSONObject("videoConfig");
        if (videoConfig == null) return false;
        JSONObject mergedVideo = videoConfig.optJSONObject("mergedVideo");
        if (mergedVideo == null) return false;
        String videoUrl = mergedVideo.optString("url");

        // 判断合并视频文件是否存在
        File mergedVideoFile = new File(effectDir + "/" + videoUrl);
        return mergedVideoFile.exists();
    }

    /**
     * The recorder is built only on the first call, at 720p on high-end devices and 576x1024
     * otherwise, with this presenter's callback and handlers attached; later calls reuse it but
     * still refresh the filter session, video size, version and rotation mode and tell the view
     * initialisation succeeded.
     */
    public void initVideoRecord(VideoSurfaceView glSurfaceView, int surfaceWidth, int surfaceHeight, int videoHeight, int videoWidth, boolean physicalCameraRotation) {
        RapidBoot.sTicker.start("initVideoRecord");
        if (videoRecord == null) {
            com.zalsaza.api.common.SdkEnvironment.init();
            KLog.info("RecordPresenter", "record size=" + videoWidth + "x" + videoHeight);
            if (DeviceLevel.isHighEnd()) {
                KLog.info("RecordPresenter", "record 720p");
                videoRecord = new VideoRecord(context, glSurfaceView, ResolutionType.R720P);
            } else {
                KLog.info("RecordPresenter", "record 576p");
                videoRecord = new VideoRecord(context, glSurfaceView, ResolutionType.R576X1024);
            }
            videoRecord.setRecordListener(videoRecordCallback);
            videoRecordListener = new RecordInfoHandler();
            videoRecord.setRecordInfoListener(videoRecordListener);
            videoRecord.setRecordEventListener(new RecordEventHandler());
            videoRecord.setCameraListener(new CameraStateHandler());
            RecordUtils.enableZalsaZaDebug();
        }
        RapidBoot.sTicker.stop("initVideoRecord");
        // Read after the creation block so every call, not just the first, picks up the recorder's
        // session.
        filterSession = videoRecord.getFilterSession();

        // Stored for startRecordFromFile and captureToFile, which pass them on to the recorder.
        recordWidth = videoWidth;
        recordHeight = videoHeight;

        RapidBoot.sTicker.start("onInitVideoRecord");
        videoRecord.setVideoSize(videoWidth, videoHeight);
        videoRecord.setAppVersion(VersionUtil.getLocalName(context));
        // true selects rotation mode 1 and false mode 0.
        videoRecord.setCameraRotationMode(physicalCameraRotation ? 1 : 0);


        // The view is always told initialisation succeeded; no failure result is produced here.
        view.onVideoRecordInit(true);
        RapidBoot.sTicker.stop("onInitVideoRecord");
    }


    /**
     * Forces 16:9 before each call and records at the size last passed to initVideoRecord, or
     * 544x960 before that.
     */
    public void startRecordFromFile(String recordOutputFilePath) {
        if (videoRecord != null) {
            videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_16_9, 0, 0);
            videoRecord.startRecordFromFile(recordOutputFilePath, recordWidth, recordHeight, 0, 100, false);
        }
    }

    public void captureToFile(String outputFilePath) {
        if (videoRecord != null) {
            videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_16_9, 0, 0);
            videoRecord.captureToFile(outputFilePath, recordWidth, recordHeight, 0, 100, false);
        }
    }

    public long getRecordDuration() {
        // Without a recorder the duration is reported as 0.
        if (videoRecord != null) {
            return videoRecord.getRecordDuration();
        } else {
            return 0;
        }
    }

    public Context getContext() {
        return context;
    }

    public void setBackgroundMusic(String filePath) {
        if (videoRecord != null) {
            videoRecord.setBackgroundMusic(filePath);
        }
    }

    public void setBrightness(float brightness) {
        if (videoRecord != null) {
            videoRecord.setBrightness(brightness);
        }
    }

    /**
     * 用于设置BigEye
     */
    public void setBigEyeEffect(boolean enable) {
        // Mirrors setThinFaceEffect: enabling creates the face filter at big eye 0.3 and thin face
        // 0 when absent, or raises only big eye to 0.3 when the existing filter has it at zero;
        // disabling removes the shared filter and zeroes both values.
        MLog.info("RecordPresenter", "setBigEyeEffect : " + enable);

        if (filterSession == null) {
            return;
        }
        if (enable) {
            if (faceEffectId == -1) {
                faceEffectId = filterSession.addFilter(8, "-1");
                faceEffectParams.put("0:ThinfaceIntensity", 0.f);
                faceEffectParams.put("0:BigEyeIntensity", 0.3f);
                faceEffectValues.put(1, thinFacePath);
                faceEffectValues.put(2, faceEffectParams);

                filterSession.updateFilterConf(faceEffectId, faceEffectValues);
                getRecordModel().mThinFace = 0.f;
                getRecordModel().mBigEye = 0.3f;
            } else {
                if (getRecordModel().mBigEye == 0) {
                    faceEffectParams.put("0:BigEyeIntensity", 0.3f);
                    faceEffectValues.put(1, thinFacePath);
                    faceEffectValues.put(2, faceEffectParams);
                    filterSession.updateFilterConf(faceEffectId, faceEffectValues);

                    getRecordModel().mBigEye = 0.3f;
                }
            }
        } else {
            if (faceEffectId != -1) {
                filterSession.removeFilter(faceEffectId);
                faceEffectId = -1;

                getRecordModel().mThinFace = 0.f;
                getRecordModel().mBigEye = 0.f;
            }
        }
    }

    public void setBitrate(int bitrate) {
        if (videoRecord != null) {
            videoRecord.setBitrate(bitrate);
        }
    }

    /**
     * 根据瘦脸程度计算出合适的瘦脸参数，最终调用特效接口设置瘦脸、大眼程度
     *
     * @param intensity 强度范围为 0.0 ~ 1.0
     */
    public void setThinFaceIntensity(float intensity) {
        KLog.debug("RecordPresenter", "setThinFaceIntensity, intensity = %f", intensity);

        // Compared before clamping, as in setBigEyeIntensity.
        if (getRecordModel().mThinFace == intensity) return;

        if (filterSession != null) {
            if (faceEffectId < 0) {
                KLog.debug("RecordPresenter", "setThinFaceIntensity, add thinFace effect");
                faceEffectId = filterSession.addFilter(8, "-1");
            }

            if (intensity < 0) {
                intensity = 0;
            } else if (intensity > 1) {
                intensity = 1;
            }

            getRecordModel().mThinFace = intensity;

            // The stored big eye value is clamped because it is resent with the new thin face
            // value.
            if (getRecordModel().mBigEye < 0) {
                getRecordModel().mBigEye = 0;
            } else if (getRecordModel().mBigEye > 1) {
                getRecordModel().mBigEye = 1;
            }

            if (intensity == 0 && getRecordModel().mBigEye == 0) {
                if (faceEffectId != -1) {
                    filterSession.removeFilter(faceEffectId);
                    faceEffectId = -1;
                }
            } else {
                // Example: thin face 0.5 with big eye 0.2 sends ThinfaceIntensity 0.26 and
                // BigEyeIntensity 0.2; a big eye of 1.0 would send 0.8.
                faceEffectParams.put("0:ThinfaceIntensity", intensity * 0.52);

                if (getRecordModel().mBigEye < 0.3) {
                    faceEffectParams.put("0:BigEyeIntensity", getRecordModel().mBigEye / 0.3 * 0.3);
                } else {
                    faceEffectParams.put("0:BigEyeIntensity", 0.3 + (getRecordModel().mBigEye - 0.3) / (1.0 - 0.3) * 0.5);
                }

                faceEffectValues.put(1, thinFacePath);
                faceEffectValues.put(2, faceEffectParams);

                filterSession.updateFilterConf(faceEffectId, faceEffectValues);
            }
        } else {
            KLog.error("RecordPresenter", "setThinFaceIntensity, mFilterSession is null", "");
        }

    }

    /**
     * No validation; any int is stored as the new state.
     */
    public void setCaptureState(int state) {
        MLog.info("RecordPresenter", "setCaptureState = " + state);
        captureState = state;
    }

    /**
     * 设置是否录制音频
     */
    public void setAudioRecordEnabled(boolean enable) {
        if (videoRecord != null) {
            MLog.debug("RecordPresenter", "setEnableAudioRecord =" + enable);
            videoRecord.setEnableAudioRecord(enable);
        }
    }

    public void setFilterSessionIntensity(float intensity) {
        if (filterSession != null) {
            filterSession.setFilterIntensity(intensity);
        }
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        if (videoRecord != null) {
            try {
                // Errors from the recorder are printed and dropped, leaving the caller unaware.
                videoRecord.setRecordCallback(recordCallback);
            } catch (VideoRecordException e) {
                e.printStackTrace();
            }
        }
    }

    public void setFilterEnabled(boolean enable) {
        if (filterSession != null) {
            filterSession.setFilterEnabled(enable);
        }
    }

    @Override
    public FilterSession getFilterSession() {
        return filterSession;
    }

    public int startRecordSegment(String segFile, long seekTime, long duration, boolean seekToNextIFrame, long requestTimeStamp) {
        // Returns -1 without a recorder; otherwise whatever the recorder returns.
        if (videoRecord != null) {
            return videoRecord.startRecordSegment(segFile, seekTime, duration, seekToNextIFrame, requestTimeStamp);
        } else {
            return -1;
        }

    }

    public int startRecordSegmentWithFlag(String segFile, long seekTime, long duration, boolean seekToNextIFrame, long requestTimeStamp, boolean noTranscode) {
        if (videoRecord != null) {
            return videoRecord.startRecordSegmentWithFlag(segFile, seekTime, duration, seekToNextIFrame, requestTimeStamp, noTranscode);
        } else
            return -1;

    }

    public void setOrientation(int orientation) {
        if (videoRecord != null) {
            videoRecord.setOrientation(orientation);
        }
    }

    public void setGameWithJson(int id, String path) {
        if (filterSession != null) {
            filterSession.setGameWithJson(id, path);
        }
        // Logged even when no session exists, in which case the call has no effect.
        MLog.debug("RecordPresenter", "setGameWithJson :" + path);
    }

    public void setSessionConfig(String config) {
        if (filterSession != null) {
            filterSession.setSessionConfig(config);
        }
    }

    public void setFilterCallback(int filterId, MaskVideoFilter.PreparedCallback preparedCallback) {
        // Without a session the callback is never stored, so nothing waiting on it, such as
        // waitStickerReady, will run.
        if (filterSession != null) {
            filterSession.setPreparedCallback(filterId, preparedCallback);
        }
    }

    /**
     * 设置闪光灯
     */
    public void setFlashEnabled(boolean enabled) {
        if (videoRecord != null) {
            videoRecord.setFlashEnabled(enabled);
        }
    }

    /**
     * 录制器未初始化时返回 Integer.MIN_VALUE
     */
    public int setParamArray(float[] values, int flag) {
        if (videoRecord != null) {
            return videoRecord.setParamArray(values, flag);
        }
        return Integer.MIN_VALUE;
    }

    public void setRecordEventListener(RecordEventListener eventListener) {
        if (videoRecord != null) {
            videoRecord.setRecordEventListener(eventListener);
        }
    }

    /**
     * Selects or clears the sticker effect or the music magic effect; the path is written to the
     * RecordModel first, even when empty. An empty path removes the filter of that kind and resets
     * its id, while a non-empty path locates the effect file in the directory, adds or reuses a
     * filter of the right type and sends the file and callback manager to it.
     */
    public void setExpression(String selectItemPath, GroupExpandJson.ExpressionType expressionType, OFEventCallBackManager callBackManager) {
        if (filterSession == null) {
            return;
        }

        if (getRecordModel() != null) {
            getRecordModel().mExpressionPath = selectItemPath;
        }

        if (StringUtils.isEmpty(selectItemPath)) {
            KLog.info("RecordPresenter", "begin to force clear effect= " + expressionType);
            if (expressionType == GroupExpandJson.ExpressionType.EFFECT) {
                if (stickerEffectId > -1) {
                    KLog.info("RecordPresenter", "force clear StickerEffect= " + stickerEffectId);
                    filterSession.removeFilter(stickerEffectId);
                }
                stickerEffectId = -1;
                // Clearing still stores callBackManager, which may be null here, since only the
                // non-empty path calls setEffectID on it.
                effectCallbackManager = callBackManager;
            }
            if (expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                if (musicMagicEffectId > -1) {
                    KLog.info("RecordPresenter", "force clear StickerEffect= " + musicMagicEffectId);
                    filterSession.removeFilter(musicMagicEffectId);
                }
                musicMagicEffectId = -1;
                musicMagicPath = "";
                musicMagicCallbackManager = callBackManager;
            }
        } else {
            KLog.info("RecordPresenter", "add StickerEffect= ");
            String effectFile = findEffectFile(selectItemPath);

            if (expressionType == GroupExpandJson.ExpressionType.EFFECT) {
                // The type follows whether the effect has a valid merged video, 22 if so and 8
                // otherwise; a type change removes the old filter so that a new one of the right
                // type is added below.
                if (isMergedVideoValid(effectFile)) {
                    if (stickerEffectType != 22) {
                        // 原来是特效类型，需要删除再重新添加
                        filterSession.removeFilter(stickerEffectId);
                        stickerEffectId = -1;
                        stickerEffectType = 22;
                    }
                } else {
                    if (stickerEffectType != 8) {
                        filterSession.removeFilter(stickerEffectId);
                        stickerEffectId = -1;
                        stickerEffectType = 8;
                    }
                }


                // A filter of the right type is reused and only its configuration is replaced;
                // callBackManager must be non-null here because setEffectID is called on it.
                if (stickerEffectId < 0) {
                    stickerEffectId = filterSession.addFilter(stickerEffectType, "-1");
                }
                effectCallbackManager = callBackManager;
                effectCallbackManager.setEffectID(stickerEffectId);
                Map<Integer, Object> infoMap = new HashMap<>();
                infoMap.put(1, effectFile);
                infoMap.put(16, effectCallbackManager);

                filterSession.updateFilterConf(stickerEffectId, infoMap);

                // With music magic active, meaning an id above 0, a current music magic expression
                // in IExpressionCore and a stored path, its filter is removed and added again
                // under a new id with its stored file and manager.
                if (musicMagicEffectId > 0 && AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC) != null && musicMagicPath.length() > 0) {
                    filterSession.removeFilter(musicMagicEffectId);
                    musicMagicEffectId = filterSession.addFilter(musicMagicEffectType, "-1");
                    musicMagicCallbackManager.setEffectID(musicMagicEffectId);
                    Map<Integer, Object> musicInfoMap = new HashMap<>();
                    musicInfoMap.put(1, musicMagicPath);
                    musicInfoMap.put(16, musicMagicCallbackManager);
                    filterSession.updateFilterConf(musicMagicEffectId, musicInfoMap);
                }

            } else if (expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                KLog.info("RecordPresenter", "setmagicmusicEffect= " + musicMagicEffectType + "  " + musicMagicEffectId);

                // Same type switch as for stickers, applied to the music magic fields.
                if (isMergedVideoValid(effectFile)) {
                    if (musicMagicEffectType != 22) {
                        // 原来是特效类型，需要删除再重新添加
                        filterSession.removeFilter(musicMagicEffectId);
                        KLog.info("RecordPresenter", "removemervideo==" + musicMagicEffectId);
                        musicMagicEffectId = -1;
                        musicMagicEffectType = 22;
                    }
                } else {
                    if (musicMagicEffectType != 8) {
                        filterSession.removeFilter(musicMagicEffectId);
                        KLog.info("RecordPresenter", "remove not mervideo==" + musicMagicEffectId);
                        musicMagicEffectId = -1;
                        musicMagicEffectType = 8;
                    }
                }

                if (musicMagicEffectId < 0) {
                    musicMagicEffectId = filterSession.addFilter(musicMagicEffectType, "-1");
                    KLog.info("RecordPresenter", " add magicmusic type==" + musicMagicEffectType + " " + musicMagicEffectId);
                }
                musicMagicCallbackManager = callBackManager;
                musicMagicCallbackManager.setEffectID(musicMagicEffectId);
                Map<Integer, Object> musicInfoMap = new HashMap<>();
                musicInfoMap.put(1, effectFile);
                musicInfoMap.put(16, musicMagicCallbackManager);
                // Saved so a later sticker change can rebuild this filter from the same file.
                musicMagicPath = effectFile;
                filterSession.updateFilterConf(musicMagicEffectId, musicInfoMap);
            }

            // The face detection hook is attached to the sticker filter whenever its id is above
            // 0, whichever expression type this call set.
            if (stickerEffectId > 0) {
                filterSession.setExtraParam(
                        stickerEffectId,
                        new ExtraParam() {
                            @Override
                            public void onFaceDetected(int faceDetectNum) {
                                IExpressionCore expressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
                                // Only bit 0 of the count matters: 3 marks a face sticker as in
                                // use, 2 clears the mark.
                                if ((faceDetectNum & 1) > 0) {
                                    expressionCore.setIsUsingFaceSticker(true);
                                } else {
                                    expressionCore.setIsUsingFaceSticker(false);
                                }

                            }
                        }
                );
            }
        }

    }

    public void setRecordOutputFile(String recordOutputFilePaht) {
        MLog.debug("RecordPresenter", "[combine_log] setRecordOutputFile =" + recordOutputFilePaht);
        if (videoRecord == null) {
            MLog.debug("RecordPresenter", "[combine_log] mVideoRecord = null");
            return;
        }

        videoRecord.setOutputPath(recordOutputFilePaht);
    }

    public void refreshView() {
        view.refreshView();
    }

    /**
     * 空文件校验
     *
     * @param path 文件路径
     */
    private boolean fileExists(String path) {
        // Null and empty paths count as missing without touching the file system.
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    public void seekVideo(int position) {
        MLog.info("RecordPresenter", "seekVideoTo :" + position);
        // Without a session the seek is dropped.
        if (filterSession == null) {
            return;
        }
        filterSession.seekTo(position);
    }

    public float getBigEyeIntensity() {
        return getRecordModel().mBigEye;
    }

    public void setElbeDexParam(JsonModel jsonModel) {

        // The JSON text goes under FilterParamKeys.JSON_PARAM_KEY inside a map sent under key 8,
        // to each of the sticker and music magic filters whose id is above 0.
        Map paramMap = new HashMap<>();
        paramMap.put(FilterParamKeys.JSON_PARAM_KEY, jsonModel.toJson());

        Map<Integer, Object> orangeParamMap = new HashMap<>();
        orangeParamMap.put(8, paramMap);

        //同时设置给贴纸特效和音乐魔法特效
        if (stickerEffectId > 0) {
            filterSession.updateFilterConf(stickerEffectId, orangeParamMap);
        }
        if (musicMagicEffectId > 0) {
            filterSession.updateFilterConf(musicMagicEffectId, orangeParamMap);
        }

    }

    public void updateStickerParam(int eventType, GroupExpandJson.ExpressionType expressionType) {
        // Builds a fresh map each call with the event type, the constant 1 and the next counter
        // value; the counter advances even when no filter of the requested kind exists and nothing
        // is sent.
        Map<Integer, Object> paramMap = new HashMap<>();
        paramMap.put(64, eventType);
        paramMap.put(32, 0x1);
        paramMap.put(128, requestCounter++);

        if (expressionType == GroupExpandJson.ExpressionType.EFFECT && stickerEffectId > -1) {

            filterSession.updateFilterConf(stickerEffectId, paramMap);
        } else if (expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC && musicMagicEffectId > -1) {
            filterSession.updateFilterConf(musicMagicEffectId, paramMap);
        }
    }

    public void setFrameHandler(FrameHandler frameHandler) {
        if (videoRecord != null) {
            videoRecord.setFrameHandler(frameHandler);
        }
    }

    /** Playback rate of the take (0.5 records at double speed). */
    public void setSpeed(float speed) {
        if (videoRecord != null) {
            videoRecord.setRecordSpeed(speed);
        }
    }

    /** Stops the music that startRecordSegment started under the given play id. */
    public void stopAudio(int playId) {
        if (videoRecord != null) {
            videoRecord.stopAudio(playId);
        }
    }

    public void setMediaSampleListener(com.zalsaza.api.videorecord.e listener) {
        if (videoRecord != null) {
            videoRecord.setMediaSampleListener(listener);
        }
    }

    /** Run once the camera preview shows its first frame. */
    public void setFirstFrameListener(Runnable listener) {
        if (videoRecord != null) {
            videoRecord.setFirstFrameListener(listener);
        }
    }

    /**
     * Runs onReady on the main thread once the video sticker of the filter effectId is prepared;
     * a later prepared notice does not run it again.
     */
    public void waitStickerReady(int effectId, Runnable onReady) {
        // The flag lets only the first prepared notice post onReady, and the post moves it to the
        // main thread; without a session nothing is registered and onReady never runs.
        final java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        setFilterCallback(effectId, () -> {
            if (done.compareAndSet(false, true)) {
                mainHandler.post(onReady);
            }
        });
    }

    /** After the last segment is deleted, the timed effects go back to where the take now ends. */
    public void onRecordSegmentDeleted() {
        // The capture duration stored in the model is cast to int for the seek; with no session
        // nothing happens.
        seekVideo((int) getRecordModel().mCaptureDuration);
    }

    /** The open camera, for zoom; null while no camera is open. */
    public Camera getCameraManager() {
        if (videoRecord != null) {
            return videoRecord.getCamera();
        }
        return null;
    }
}
