/*
 * Loads a draft for the edit screen and turns its recorded data into the edit session that other
 * code reads through getEditSession. initDraft must run first: it creates the DraftManager2 and
 * fills draftId, editPrivate and the save path fields. saveDraft, the path getters, recoverDraft
 * and onDbChanged all read those fields. recoverDraft and extractMediaData rebuild media data from
 * recorded segment files. onDbChanged moves the controller to a new draft id.
 */
package com.bytedance.bdtracker;

import android.content.Intent;
import android.text.TextUtils;

import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.draft.DraftManager;
import com.bi.minivideo.draft.DraftManager2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.RecordPrivate;
import com.zalsaza.api.common.MediaSourceConfig;
import com.zalsaza.datamanager.MediaDataExtractor;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.List;
import java.util.Locale;

import tv.athena.klog.api.KLog;

public class EditDraftController implements EditSessionProvider {

    private static final String TAG = "EditDraftController";
    private DraftManager2 draftManager;
    /**
     * Draft being edited; -1 is the no-draft value that initDraft checks.
     */
    private long draftId;
    /**
     * Where the editor was opened from, read from the intent: 2 means a sketch draft, 1 leads to
     * imported media, and any other value leads to recorded media.
     */
    private int draftFrom = 0;
    private String saveVideoPath;
    private String saveVideoFileName;
    private EditPrivate editPrivate;

    public EditDraftController() {
    }

    /**
     * Loads the draft named by the intent (or the camera's current one) for editing.
     *
     * @return 1 when the draft is ready, 0 or 2 when it can't be used
     */
    public int initDraft(Intent intent) {
        // A null intent returns 0 before any field is set, so draftManager stays null and the
        // other methods can't be used.
        if (intent == null) {
            return 0;
        }
        draftFrom = intent.getIntExtra("KEY_DATA_VIDEO_FROM", 0);
        // 2: opened from a sketch draft
        if (draftFrom == 2) {
            // A missing extra yields -1, which the check below turns into a return of 2.
            draftId = intent.getLongExtra("KEY_DATA_DRAF_ID", -1);
            MLog.info(TAG, "from FROM_SKETCH draft = %s", draftId);
        } else {
            draftId = CameraModel.getInstance().getDraftId();
            MLog.info(TAG, "draft = %s", draftId);
        }
        // The manager is created before the id check, so getDraftManager is non-null even when
        // this returns 2.
        draftManager = new DraftManager2();
        if (draftId == -1) {
            MLog.error(TAG, "initDraft mCurDraftId == -1");
            return 2;
        }
        editPrivate = draftManager.getEditPrivate(draftId);
        if (editPrivate == null) {
            MLog.error(TAG, "initDraft mEditPrivate == null");
            CustomToast.showResource(R.string.record_invalid_draft);
            // Resets the camera's draft id to -1, the same no-draft value this method checks.
            CameraModel.getInstance().setDraftId(-1);
            return 0;
        } else {
            CameraModel.getInstance().setDraftId(draftId);
        }
        RecordPrivate recordPrivate = draftManager.getRecordPrivate(draftId);
        // These two fields feed getVideoFilePath and the segment file names built in recoverDraft.
        saveVideoPath = recordPrivate.mSaveVideoPath;
        saveVideoFileName = recordPrivate.mSaveVideoFileName;
        if (draftFrom == 2) {
            MLog.info(TAG, "initDraft mDraftFrom=FROM_SKETCH");
            // A sketch draft keeps its saved edit data, and only the media source is chosen here.
            // For recorded drafts, recoverDraft must extract at least one segment file. If it
            // extracts none, recorded media is still selected and 2 is returned without saving.
            if (editPrivate.source == 1) {
                com.zalsaza.datamanager.b.u().p();
                com.zalsaza.datamanager.a.s().o();
                MediaSourceConfig.useImportedMedia();
            } else {
                if (!recoverDraft()) {
                    MediaSourceConfig.useRecordedMedia();
                    return 2;
                }
                MediaSourceConfig.useRecordedMedia();
            }
        }  else {
            // Any other entry starts editing afresh. Added effects are cleared and the change is
            // applied to the database. Then a new EditPrivate carrying only id, owner and parent
            // replaces the stored one and is reloaded, so fields from an earlier edit are dropped.
            editPrivate.mAddedEffects.clear();
            editPrivate.mAddedEffects.applyChangesToDb();
            EditPrivate editPrivateTemp = new EditPrivate();
            editPrivateTemp.id = editPrivate.id;
            editPrivateTemp.owner = editPrivate.owner;
            editPrivateTemp.parent.setTarget(editPrivate.parent.getTarget());
            draftManager.saveEditPrivate(draftId, editPrivateTemp);
            editPrivate = draftManager.getEditPrivate(draftId);
            if (draftFrom == 1) {
                editPrivate.source = 1;
                com.zalsaza.datamanager.b.u().p();
                com.zalsaza.datamanager.a.s().o();
                MediaSourceConfig.useImportedMedia();
            } else {
                MediaSourceConfig.useRecordedMedia();
            }

            /* 复制draft里面的信息 */
            editPrivate.timestamp = recordPrivate.timestamp;
            editPrivate.musicPath = recordPrivate.mMusicPath;
            editPrivate.beatConfigPath = recordPrivate.mBeatConfigPath;
            /*音乐开始时间*/
            editPrivate.mMusicStartTime = recordPrivate.mMusicStartTime;
            editPrivate.mMusicSource = recordPrivate.mMusicSource;
            editPrivate.mBackMusicPath = recordPrivate.mBackMusicPath;
            /*音乐特效相关*/
            editPrivate.mMagicAudioStartTime = recordPrivate.mMagicAudioStartTime;
            editPrivate.mMagicAudioPath = recordPrivate.mMagicAudioPath;
            editPrivate.mMagicAudioPathList = recordPrivate.mMagicAudioListJson;
            List<MagicAudio> tempList = MagicAudio.convertJsonToMagicAudioList(editPrivate.mMagicAudioPathList);
            // Mix rates depend on whether music exists and whether magic audio entries exist. With
            // no music path and no back music, magic audio gives music 0 and video 0; without
            // magic audio it gives music 0 and video 1. With music, magic audio gives music 0.5
            // and video 0.25; without it, music 1 and video 0.
            if (TextUtils.isEmpty(editPrivate.musicPath) && TextUtils.isEmpty(editPrivate.mBackMusicPath)) {
                editPrivate.musicId = recordPrivate.mMusicId;
                editPrivate.mLocalMusic = recordPrivate.mLocalMusic;
                editPrivate.musicName = recordPrivate.mMusicName;
                if(!tempList.isEmpty()){
                    editPrivate.mMusicRate = 0f;
                    editPrivate.mVideoRate = 0f;
                } else {
                    editPrivate.mMusicRate = 0f;
                    editPrivate.mVideoRate = 1f;
                }
            } else {
                editPrivate.musicId = recordPrivate.mMusicId;
                editPrivate.mLocalMusic = recordPrivate.mLocalMusic;
                editPrivate.musicName = recordPrivate.mMusicName;
                if(!tempList.isEmpty()){
                    editPrivate.mMusicRate = 0.5f;
                    editPrivate.mVideoRate = 0.25f;
                } else {
                    editPrivate.mMusicRate = 1f;
                    editPrivate.mVideoRate = 0f;
                }
            }

        }
        // For game-expression recordings, a non-negative recorded music volume replaces the rates
        // chosen above, including the audio rate; a negative one keeps them. This also runs for
        // sketch drafts.
        if(recordPrivate.mHasGameExpression) {
            if (recordPrivate.mMusicVolume >= 0) {
                editPrivate.mMusicRate = recordPrivate.mMusicVolume;
                editPrivate.mVideoRate = recordPrivate.mVoiceVolume;
                editPrivate.mAudioRate = recordPrivate.mAudioVolume;
            }
        }
        editPrivate.mHasGameExpression = recordPrivate.mHasGameExpression;
        // Runs after the volume copy, so a game-expression draft with a music path ends with music
        // 1 and video 0, overriding the recorded volumes.
        if(editPrivate.mHasGameExpression && !TextUtils.isEmpty(editPrivate.musicPath)){
            editPrivate.mMusicRate = 1f;
            editPrivate.mVideoRate = 0f;
        }
        draftManager.saveEditPrivate(draftId, editPrivate);
        // The state is set only after the session is saved, and 1 is the ready result.
        draftManager.setDraftState(draftId, 1);
        return 1;
    }

    /**
     * Sets the global saving flag, then writes the current session under the current id; it needs
     * initDraft to have created the manager.
     */
    public void saveDraft(boolean isSaving) {
        DraftManager.setSaving(isSaving);
        draftManager.saveEditPrivate(draftId, editPrivate);
    }

    public long getDraftId() {
        return draftId;
    }

    public DraftManager2 getDraftManager() {
        return draftManager;
    }

    public String getVideoFilePath() {
        // For example, path "/sdcard/v" and name "clip" give "/sdcard/v/clip.mp4" where the
        // separator is "/".
        return saveVideoPath + File.separator + saveVideoFileName + ".mp4";
    }

    public String getVideoFileName() {
        return saveVideoFileName;
    }

    public String getSaveVideoPath() {
        return saveVideoPath;
    }

    /**
     * recovery the record draft.
     *
     * @return is successful
     */
    public boolean recoverDraft() {
        // Returns true when at least one segment file exists and was extracted.
        MLog.info(TAG, "recoverDraft");
        boolean isSuccessful = false;
        String videoDir = getSaveVideoPath();
        String filename = draftManager.getRecordPrivate(draftId).mSaveVideoFileName;
        int breakPoints = draftManager.getRecordPrivate(draftId).mBreakPoints;
        String filePath;
        com.zalsaza.datamanager.b.u().p();
        com.zalsaza.datamanager.a.s().o();
        for (int i = 1; i <= breakPoints; i++) {
            // Segment files are numbered from 1: with name "clip" and 2 break points, this checks
            // "dir/clip_1.mp4" and "dir/clip_2.mp4". With 0 break points the loop is skipped and
            // the result is false.
            filePath = String.format(Locale.getDefault(), "%s/%s_%d.mp4", videoDir, filename, i);
            if (FileUtil.isFileExist(filePath)) {
                MLog.info(TAG, "Recover Draft : %s", filePath);
                // Imported drafts (source 1) skip extraction, so they never count as recovered.
                if (editPrivate.source == 1) {
                    continue;
                } else {
                    extractMediaData(filePath);
                    isSuccessful = true;
                }
            }

        }
        return isSuccessful;
    }

    public int getDraftFrom() {
        return draftFrom;
    }

    public void onDbChanged(long newDraftId) {
        // Ids of 0 or less are ignored. Otherwise the session is reloaded for the new id, while
        // the save path fields keep their old values.
        if (newDraftId <= 0) {
            return;
        }
        KLog.info(TAG, "onDbChanged %d -> %d", draftId, newDraftId);
        draftId = newDraftId;
        editPrivate = draftManager.getEditPrivate(draftId);
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void extractMediaData(String videoFilePath) {
        MediaDataExtractor extractor = new MediaDataExtractor();
        int code = extractor.open(videoFilePath);
        // Extraction runs only when open returns 0, and video data is extracted before audio.
        // release is called whatever open returned.
        if (code == 0) {
            com.zalsaza.datamanager.b.u().r();
            extractor.extract(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_VIDEO);
            com.zalsaza.datamanager.b.u().s();
            com.zalsaza.datamanager.a.s().q();
            extractor.extract(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_AUDIO);
            com.zalsaza.datamanager.a.s().r();
        }
        extractor.release();
    }

    @Override
    public EditPrivate getEditSession() {
        return editPrivate;
    }

    public String getDraftPathById(long draftId) {
        // A negative id gives an empty string without asking the manager; 0 is passed on.
        if (draftId < 0) {
            return "";
        }
        return draftManager.getDraftPath(draftId);
    }

    private boolean edited;

    /** Marks whether the draft was changed in this edit session. */
    public void setEdited(boolean edited) {
        this.edited = edited;
    }
}
