/*
 * Keeps one recording draft in step with a RecordModel. initDraft must run first: it creates the
 * DraftManager2 store and either makes a new draft record or loads an existing one and copies it
 * into the model through restoreToRecordModel. While recording, flushToDraft copies the model back
 * into the cached RecordPrivate and saves it, while saveDraft refreshes only the hash tags before
 * saving. Stacks and maps are stored as JSON strings, and the draft id is pushed to the
 * CameraModel singleton whenever a draft is chosen.
 */
package com.bi.minivideo.main.camera.record.draft;

import android.text.TextUtils;

import com.bi.basesdk.ExportConstants;
import com.bi.basesdk.util.JsonParser;
import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.draft.DraftManager;
import com.bi.minivideo.draft.DraftManager2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.utils.RecordUtils;
import com.bytedance.bdtracker.RecordPresenter;
import com.zalsaza.datamanager.MediaDataExtractor;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import com.google.gson.reflect.TypeToken;

public class RecordDraftController implements RecordDraftContract {

    /**
     * Stays -1 until initDraft or loadDraftById picks a draft.
     */
    private long draftId = -1;
    /**
     * Created only in initDraft, so every other method that touches the store needs initDraft to
     * have run.
     */
    private DraftManager2 draftStore;
    /**
     * Cached record for draftId: restore reads from it, and flushToDraft and saveDraft write it
     * back. It is null after initDraft sees an invalid id.
     */
    private RecordPrivate draft;
    private RecordModel recordModel;
    /**
     * Null when built with the one-argument constructor, in which case flushToDraft records no
     * filter id.
     */
    private RecordPresenter filterInfo;

    public RecordDraftController(RecordModel model) {
        this.recordModel = model;
    }

    public RecordDraftController(RecordModel model, RecordPresenter presenter) {
        this.recordModel = model;
        this.filterInfo = presenter;
    }

    /**
     * 初始化草稿
     *
     * @param id    草稿id，传 -1 则新建一个
     * @param topic 话题
     * @return 2->新草稿  1->编辑草稿  0->无效草稿
     */
    public int initDraft(long id, String topic) {
        // Runs on every call, before the store is created, for new and edited drafts alike.
        com.zalsaza.datamanager.b.u().p();
        com.zalsaza.datamanager.a.s().o();

        // A fresh store is made on each call, replacing any earlier one.
        draftStore = new DraftManager2();

        // An id of -1 makes a new draft; any other value, including 0, is looked up as an existing
        // one.
        if (id == -1) { // 新草稿
            // 生成新草稿id
            draftId = draftStore.newDraftId();
            // 更新草稿箱状态
            DraftManager.updateDraftBoxState(true);
            // 创建并应用新草稿
            draftStore.createDraft(draftId, topic, "", 0, 1);
            // New drafts start at stage 0; backToRecordState moves a draft to 0 or 1 only from
            // stage 32.
            draftStore.updateStage(draftId, 0);
            draft = draftStore.getRecordPrivate(draftId);
            // 设置草稿id
            CameraModel.getInstance().setDraftId(draftId);
            return 2;
        } else { // 编辑草稿
            draftId = id;
            draft = draftStore.getRecordPrivate(draftId);
            // An unknown id resets the CameraModel draft id to -1 and returns 0, leaving draft
            // null.
            if (draft == null) {
                MLog.error("RecordDraftController", "invalid draft id:" + draftId);
                CustomToast.showResource(R.string.record_invalid_draft);
                CameraModel.getInstance().setDraftId(-1);
                return 0;
            } else {
                CameraModel.getInstance().setDraftId(draftId);
                // Returns 1 only if at least one recorded segment file still exists on disk. With
                // none, the result is 2 (new), although draftId and the restored model fields stay
                // in place.
                if (restoreToRecordModel()) {
                    return 1;
                } else {
                    return 2;
                }
            }
        }
    }

    public long getDraftId() {
        return draftId;
    }

    /**
     * True only when the store has a LocalVideo for draftId whose from field equals 1; a missing
     * record counts as false.
     */
    public boolean isImported() {
        LocalVideo local = draftStore.getLocalVideo(draftId);
        if (local == null) {
            return false;
        } else {
            return 1 == local.from;
        }
    }

    /**
     * Copies the persisted fields from draft into recordModel, so draft must be non-null. Stacks
     * and maps are rebuilt from their JSON strings, where an empty string yields an empty
     * collection. It then checks each segment file and feeds the existing ones to
     * extractMediaData; the return value says whether any segment was found.
     */
    public boolean restoreToRecordModel() {
        recordModel.mCaptureDuration = draft.mCaptureDuration;
        recordModel.mBreakPoints = draft.mBreakPoints;
        recordModel.mLastTime = draft.mLastTime;
        recordModel.mAudioLastTime = draft.mAudioLastTime;
        recordModel.mMusicPath = draft.mMusicPath;
        recordModel.mBeatConfigPath = draft.mBeatConfigPath;
        recordModel.mBackMusicPath = draft.mBackMusicPath;
        recordModel.mMagicAudioPath = draft.mMagicAudioPath;
        recordModel.mMagicAudioStartTime = draft.mMagicAudioStartTime;
        recordModel.mMusicName = draft.mMusicName;
        recordModel.mMusicBtnIconUrl = draft.mMusicBtnIconUrl;
        recordModel.mMusicId = draft.mMusicId;
        recordModel.mLocalMusic = draft.mLocalMusic;
        recordModel.mMusicStartTime = draft.mMusicStartTime;
        recordModel.mCaptureMaxTimeMode = draft.mCaptureMaxTimeMode;
        recordModel.mCaptureMaxTime = draft.mCaptureMaxTime;
        // When beauty is disabled, the saved beauty, thin-face and big-eye values are dropped and
        // zeroed.
        if (RecordUtils.isRecordBeautyDisabled()) {
            recordModel.mBeautyIntensity = 0;
            recordModel.mThinFace = 0;
            recordModel.mBigEye = 0;
        } else {
            recordModel.mBeautyIntensity = draft.mBeautyIntensity;
            recordModel.mThinFace = draft.mThinFace;
            recordModel.mBigEye = draft.mBigEye;
        }
        recordModel.mExpressionPath = draft.mExpressionPath;
        recordModel.mFilterPath = draft.mFilterPath;
        recordModel.mFilterName = draft.mFilterName;
        recordModel.mSpeedMode = draft.mSpeedMode;
        recordModel.mBreakPointTimes = jsonToIntStack(draft.mBreakPointTimes);
        recordModel.mGameDataList = jsonToStringStack(draft.mGameDataList);
        // Replaces the count copied from draft with one less than the number of break-point times,
        // never below zero. For times [0, 1500, 3200] this gives 2; for an empty stack, max(0, -1)
        // gives 0.
        recordModel.mBreakPoints = Math.max(0, recordModel.mBreakPointTimes.size() - 1);
        recordModel.mSaveVideoPath = draft.mSaveVideoPath;
        recordModel.mSaveVideoFileName = draft.mSaveVideoFileName;
        recordModel.mExpressionId = draft.mExpressionId;
        recordModel.mMusicGroupExpressionId = draft.mMusicExpressionId;
        recordModel.mExpressionType = draft.mExpressionType;
        recordModel.mResourceType = draft.mResourceType;
        // Locks the map instance held before the assignment; flushToDraft locks whichever instance
        // is current when it serializes.
        synchronized (recordModel.gameDetailMap) {
            recordModel.gameDetailMap = jsonToGameDetails(draft.gameDetailMap);
        }
        synchronized (recordModel.inspirationsMap) {
            recordModel.inspirationsMap = jsonToStatistics(draft.inspirationsMap);
        }
        // A parse failure is logged and leaves the previous expressionExtendinfo in place; a null
        // result becomes an empty LinkedHashMap.
        try {
            recordModel.expressionExtendinfo = (Map<Integer, String>) JsonParser.fromJson(draft.expressionExtendinfo,
                    new TypeToken<Map<Integer, String>>() {}.getType());
            if (recordModel.expressionExtendinfo == null) {
                recordModel.expressionExtendinfo = new LinkedHashMap<>();
            }
        } catch (Exception e) {
            tv.athena.klog.api.KLog.a("RecordDraftController", "expressionExtendinfo parse fail, old data=" + draft.expressionExtendinfo);
        }
        // Unlike the parse above, this one is not inside a try, so a parse exception propagates
        // out of the restore.
        recordModel.ofDetailMap = (Map<String, String>) JsonParser.fromJson(draft.ofDetailMap,
                new TypeToken<Map<String, String>>(){}.getType());
        if (recordModel.ofDetailMap == null) {
            recordModel.ofDetailMap = new LinkedHashMap<>();
        }
        // Reset to 0 instead of read back, although flushToDraft stores draft.waitSignal.
        recordModel.waitSignal = 0;
        recordModel.mShadowPicturePaths = jsonToStringStack(draft.mShadowPicturePaths);
        recordModel.mTopicNames = draft.mTopicNames;
        recordModel.mMagicAudioList = MagicAudio.convertJsonToMagicAudioList(draft.mMagicAudioListJson);
        recordModel.mTempBackMusicPath = draft.mTempBackMusicPath;
        recordModel.mVoiceVolume = draft.mVoiceVolume;
        recordModel.mMusicVolume = draft.mMusicVolume;
        recordModel.mAudioVolume = draft.mAudioVolume;
        recordModel.mHasGameExpression = draft.mHasGameExpression;
        recordModel.selectedTabInEP = draft.selectedTabInEP;
        recordModel.mEnableAudioRecord = draft.mEnableAudioRecord;
        recordModel.mAudioBreakPointTimes = jsonToIntStack(draft.mAudioBreakPointTimes);

        String saveVideoPath = recordModel.mSaveVideoPath;
        String saveVideoFileName = recordModel.mSaveVideoFileName;
        int breakPoints = recordModel.mBreakPoints;
        // The merged path/name.mp4 file is checked only for logging and does not affect the
        // result.
        MLog.warn("RecordDraftController","File %s isExists! %s",
                saveVideoFileName, new File(String.format(Locale.getDefault(), "%s/%s.mp4",
                        saveVideoPath,
                        saveVideoFileName)).exists());
        boolean isExistsOutputFile4Draft = false;
        // Segments are numbered from 1 to breakPoints. With path /d, name v and 2 break points, it
        // checks /d/v_1.mp4 and /d/v_2.mp4; missing files are only logged.
        for (int i = 1; i <= breakPoints; ++i) {
            String outputFile = String.format(Locale.getDefault(), "%s/%s_%d.mp4",
                    saveVideoPath,
                    saveVideoFileName,
                    i);
            if (!FileUtil.isFileExist(outputFile)) {
                MLog.warn("RecordDraftController","File Not Exists! %s", outputFile);
            } else {
                isExistsOutputFile4Draft = true;
                extractMediaData(outputFile);
            }
        }
        return isExistsOutputFile4Draft;
    }

    /**
     * Does nothing if the store has no record for draftId; otherwise the draft-box state is set to
     * false before the record is deleted.
     */
    public void deleteDraft() {
        if (draftStore.hasDraft(draftId)) {
            // 更新草稿箱状态
            DraftManager.updateDraftBoxState(false);
            draftStore.deleteDraft(draftId);
        }
    }

    /**
     * Persists the cached draft with only the hash tags refreshed from the model; copying the
     * other model fields is left to flushToDraft. An empty music tag or a non-positive material
     * tag keeps the draft's earlier value.
     */
    public void saveDraft() {
        if (draft != null) {
            // 草稿箱保存一份数据信息
            if (!TextUtils.isEmpty(recordModel.musicHashTag)) {
                draft.musicHashTag = recordModel.musicHashTag;
            }
            if (recordModel.materialHashTag > 0) {
                draft.materialHashTag = recordModel.materialHashTag;
            }
            draftStore.saveRecordPrivate(draftId, draft);
            // Read back only to log what was stored.
            RecordPrivate rp = draftStore.getRecordPrivate(draftId);
            if (rp != null) {
                tv.athena.klog.api.KLog.c("casey", "savaAfter====" + rp.mMusicId + " " + rp.materialHashTag + " " + rp.id + " mDaftid=" + draftId);
            } else {
                tv.athena.klog.api.KLog.c("casey", "savaAfter==== null mDaftid=" + draftId);
            }

        }
    }


    /**
     * Mirror of restoreToRecordModel: copies the model into draft, fills in cover, material, game,
     * inspiration and filter data, then saves. It does nothing if draft is null.
     */
    public void flushToDraft() {
        // Built before the null check; it is the merged video path the draft records as its
        // source.
        String src = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + ".mp4";
        if (draft == null) {
            MLog.warn("RecordDraftController", "mDraft is null!");
            return;
        }
        draft.src = (src);
        draft.mCaptureDuration = (recordModel.mCaptureDuration);
        draft.mBreakPoints = (recordModel.mBreakPoints);
        draft.mLastTime = (recordModel.mLastTime);
        draft.mAudioLastTime = (recordModel.mAudioLastTime);
        draft.mMusicPath = (recordModel.mMusicPath);
        draft.mBeatConfigPath = (recordModel.mBeatConfigPath);
        draft.mMusicStartTime = (recordModel.mMusicStartTime);
        draft.mBackMusicPath = (recordModel.mBackMusicPath);
        draft.mMagicAudioPath = (recordModel.mMagicAudioPath);
        draft.mMagicAudioStartTime = (recordModel.mMagicAudioStartTime);
        draft.mMusicName = (recordModel.mMusicName);
        draft.mMusicBtnIconUrl = recordModel.mMusicBtnIconUrl;
        draft.mMusicId = recordModel.mMusicId;
        draft.mLocalMusic = recordModel.mLocalMusic;
        draft.mCaptureMaxTimeMode = recordModel.mCaptureMaxTimeMode;
        draft.mCaptureMaxTime = (recordModel.mCaptureMaxTime);
        draft.mBeautyIntensity = (recordModel.mBeautyIntensity);
        draft.mThinFace = (recordModel.mThinFace);
        draft.mBigEye = (recordModel.mBigEye);
        draft.mExpressionPath = (recordModel.mExpressionPath);
        draft.mFilterPath = (recordModel.mFilterPath);
        draft.mFilterName = (recordModel.mFilterName);
        draft.mSpeedMode = (recordModel.mSpeedMode);
        draft.isFacing = (recordModel.isFacing);
        draft.mBreakPointTimes = (intStackToJson(recordModel.mBreakPointTimes));
        draft.mGameDataList = (stringStackToJson(recordModel.mGameDataList));
        draft.mSaveVideoFileName = recordModel.mSaveVideoFileName;
        draft.mSaveVideoPath = recordModel.mSaveVideoPath;
        draft.mExpressionId = recordModel.mExpressionId;
        draft.mMusicExpressionId = recordModel.mMusicGroupExpressionId;
        draft.mExpressionType = recordModel.mExpressionType;
        draft.mResourceType = recordModel.mResourceType;
        draft.mShadowPicturePaths = stringStackToJson(recordModel.mShadowPicturePaths);
        // 封面
        loadCoverPath();

        draft.materialId = recordModel.getMaterialId();
        draft.materialType = recordModel.getMaterialType();

        draft.resourceType = recordModel.getResourceType();
        draft.gameDetail = recordModel.getGameDetails();
        synchronized (recordModel.gameDetailMap) {
            draft.gameDetailMap = JsonParser.toJson(recordModel.gameDetailMap);
        }
        draft.ofDetailMap = JsonParser.toJson(recordModel.ofDetailMap);
        draft.expressionExtendinfo = JsonParser.toJson(recordModel.expressionExtendinfo);

        draft.inspirations = recordModel.getInspirations();
        synchronized (recordModel.inspirationsMap) {
            draft.inspirationsMap = JsonParser.toJson(recordModel.inspirationsMap);
        }

        draft.waitSignal = recordModel.waitSignal;
        draft.mTopicNames = recordModel.mTopicNames;
        draft.mMagicAudioListJson = MagicAudio.convertMagicAudioListToJson(recordModel.mMagicAudioList);
        draft.mTempBackMusicPath = recordModel.mTempBackMusicPath;
        draft.mVoiceVolume = recordModel.mVoiceVolume;
        draft.mMusicVolume = recordModel.mMusicVolume;
        draft.mAudioVolume = recordModel.mAudioVolume;
        draft.mHasGameExpression = recordModel.mHasGameExpression;
        draft.selectedTabInEP = recordModel.selectedTabInEP;
        draft.mEnableAudioRecord = recordModel.mEnableAudioRecord;
        draft.mAudioBreakPointTimes = intStackToJson(recordModel.mAudioBreakPointTimes);
        // The entry source is overwritten with ExportConstants.defaultCode on every flush.
        draft.mEnterRecordFrom = ExportConstants.defaultCode;
        // Unlike saveDraft, empty tags here clear the stored value to an empty string or 0.
        if (!TextUtils.isEmpty(recordModel.musicHashTag)) {
            draft.musicHashTag = recordModel.musicHashTag;
        } else {
            draft.musicHashTag = "";
        }

        if (recordModel.materialHashTag > 0) {
            draft.materialHashTag = recordModel.materialHashTag;
        } else {
            draft.materialHashTag = 0L;
        }
        // A positive filter id is appended on every flush, with an underscore separator. Starting
        // from null with id 12, the field becomes "12"; a later flush with id 7 makes it "12_7",
        // and flushing again with 7 gives "12_7_7".
        if (null != filterInfo) {
            if (null != filterInfo.getCameraFilter()
                    &&
                    null != filterInfo.getCameraFilter().getCurrentItem()
                    &&
                    null != filterInfo.getCameraFilter().getCurrentItem().info
                    &&
                    filterInfo.getCameraFilter().getCurrentItem().info.id > 0) {
                if (draft.mFilterId == null) {
                    draft.mFilterId = String.valueOf(filterInfo.getCameraFilter().getCurrentItem().info.id);
                } else {
                    draft.mFilterId += ("_" + filterInfo.getCameraFilter().getCurrentItem().info.id);
                }
            }
        }

        // With no break points, the music fields are cleared just before saving, so a draft
        // without segments stores no music.
        if (draft.mBreakPoints <= 0) {
            clearMusicInfo();
        }
        draftStore.saveRecordPrivate(draftId, draft);
    }

    public boolean hasDraft(long draftId) {
        return draftStore.hasDraft(draftId);
    }

    /**
     * Fills mCoverPath only when it is empty, using the first .jpg name that File.list returns
     * from the draft's cover directory. File.list gives no fixed order, and an empty directory
     * name or no matching file leaves the path empty.
     */
    private void loadCoverPath() {
        if (FP.empty(draft.mCoverPath)) {
            String dir = draftStore.getCoverDir(draftId);
            if (FP.empty(dir)) {
                return;
            }
            String[] list = new File(dir).list((file, name) -> name.endsWith(".jpg"));
            if (FP.empty(list)) {
                return;
            }
            draft.mCoverPath = dir + File.separator + list[0];
        }
    }

    /**
     * An empty string yields a new empty HashMap; otherwise the result is whatever JsonParser
     * returns for the map type.
     */
    private Map<Integer, LuaGameEvent.GameDetails> jsonToGameDetails(String jsonStr) {
        HashMap<Integer, LuaGameEvent.GameDetails> map = new HashMap<>();
        if (FP.empty(jsonStr)) {
            return map;
        }
        return (Map<Integer, LuaGameEvent.GameDetails>) JsonParser.fromJson(jsonStr, new TypeToken<Map<Integer, LuaGameEvent.GameDetails>>() {
        }.getType());
    }

    /**
     * Same rule as jsonToGameDetails, applied to the inspiration statistics map.
     */
    private Map<Integer, InspirationList> jsonToStatistics(String jsonStr) {
        HashMap<Integer, InspirationList> map = new HashMap<>();
        if (FP.empty(jsonStr)) {
            return map;
        }
        return (Map<Integer, InspirationList>) JsonParser.fromJson(jsonStr, new TypeToken<Map<Integer, InspirationList>>() {
        }.getType());
    }

    /**
     * Ids of 0 or below are ignored. Unlike initDraft, this only swaps the cached draft and the
     * CameraModel id without restoring the model, and draft becomes null if the store has no such
     * record.
     */
    public void loadDraftById(long id) {
        if (id <= 0) {
            return;
        }
        draftId = id;
        draft = draftStore.getRecordPrivate(draftId);

        CameraModel.getInstance().setDraftId(draftId);
    }

    public String getDraftPath(long id) {
        return draftStore.getDraftPath(id);
    }

    /**
     * Clears the music fields of the cached draft in memory only; it needs draft to be non-null
     * and saves nothing.
     */
    public void clearMusicInfo() {
        draft.mMusicPath = (null);
        draft.mMusicStartTime = (0);
        draft.mMusicName = (null);
        draft.mMusicId = 0;
        draft.mBeatConfigPath = (null);
    }

    /**
     * Acts only when the draft's LocalVideo exists and is at stage 32: it moves to stage 0 while
     * producing and to stage 1 otherwise.
     */
    public void backToRecordState(boolean isProducing) {
        LocalVideo localVideo = draftStore.getLocalVideo(draftId);
        if (localVideo != null && localVideo.stage == 32) {
            MLog.info("RecordDraftController", "backToRecordState");
            if (isProducing) {
                setDraftState(0);
            } else {
                setDraftState(1);
            }
        }
    }

    public void setDraftState(int stage) {
        draftStore.updateStage(draftId, stage);
    }

    /**
     * An empty stack becomes an empty string, which jsonToStringStack turns back into an empty
     * stack. Any other stack is wrapped in StackStrJsonObj, so it travels as that object's
     * stackValue field.
     */
    public static String stringStackToJson(Stack<String> stack) {
        if (FP.empty(stack)) {
            return "";
        }

        StackStrJsonObj obj = new StackStrJsonObj();
        obj.stackValue = stack;
        String jsonStr = JsonParser.toJson(obj);
        MLog.info("RecordDraftController", "convertStackToJson4Str jsonStr:" + jsonStr);
        return jsonStr;
    }

    /**
     * Inverse of stringStackToJson: empty input gives a new empty Stack; otherwise the stackValue
     * of the parsed wrapper is returned.
     */
    public static Stack<String> jsonToStringStack(String jsonValue) {
        Stack<String> stackValue = new Stack<>();
        if (FP.empty(jsonValue)) {
            return stackValue;
        }

        StackStrJsonObj obj = JsonParser.fromJson(jsonValue, StackStrJsonObj.class);
        MLog.info("RecordDraftController", "convertJsonToStack4Str stackValue:" + obj.stackValue);
        return obj.stackValue;
    }

    /**
     * Integer counterpart of stringStackToJson, using StackIntJsonObj; an empty stack maps to an
     * empty string.
     */
    public static String intStackToJson(Stack<Integer> stack) {
        if (FP.empty(stack)) {
            return "";
        }

        StackIntJsonObj obj = new StackIntJsonObj();
        obj.stackValue = stack;
        String jsonStr = JsonParser.toJson(obj);
        MLog.info("RecordDraftController", "jsonStr:" + jsonStr);
        return jsonStr;
    }

    /**
     * Integer counterpart of jsonToStringStack; empty input gives a new empty Stack.
     */
    public static Stack<Integer> jsonToIntStack(String jsonValue) {
        MLog.info("RecordDraftController", "jsonValue:" + jsonValue);
        Stack<Integer> stackValue = new Stack<>();
        if (FP.empty(jsonValue)) {
            return stackValue;
        }

        StackIntJsonObj obj = JsonParser.fromJson(jsonValue, StackIntJsonObj.class);
        MLog.info("RecordDraftController", "stackValue:" + obj.stackValue);
        return obj.stackValue;
    }

    /**
     * When open returns 0, the video track and then the audio track are extracted, each between a
     * pair of calls on the same objects initDraft calls. release runs whether or not open
     * succeeded.
     */
    public void extractMediaData(final String file) {
        MediaDataExtractor mediaDataExtractor = new MediaDataExtractor();
        if (mediaDataExtractor.open(file) == 0) {
            com.zalsaza.datamanager.b.u().r();
            mediaDataExtractor.extract(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_VIDEO);
            com.zalsaza.datamanager.b.u().s();

            com.zalsaza.datamanager.a.s().q();
            mediaDataExtractor.extract(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_AUDIO);
            com.zalsaza.datamanager.a.s().r();
        }

        mediaDataExtractor.release();
    }
}
