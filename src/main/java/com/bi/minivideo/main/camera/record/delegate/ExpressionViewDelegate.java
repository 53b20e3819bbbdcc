/*
 * Keeps one sticker applied to the record session through RecordPresenter.setExpression and
 * mirrors its ids in RecordModel. Two event-bus handlers drive it:
 * decompressFaceStickerFileSuccess applies a sticker and remembers it in currentExtInfo, and
 * cancelFaceSticker removes it and clears the model ids that still name it. The lifecycle methods
 * take the effect off, put it back, and pause, resume or stop the sticker's sound, which
 * voicePlayer and voiceAudioId hold. The constructor registers with the event bus, and release()
 * must be called to unregister and free the player.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.text.TextUtils;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.expression.ExpressionExtInfo;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.ExpressionToggleEvent;
import com.bytedance.bdtracker.RecordComponentManager;
import com.bytedance.bdtracker.RecordPresenter;
import com.bytedance.bdtracker.CancelFaceStickerEvent;
import com.yy.bi.videoeditor.elbedex.OFEventCallBackManager;
import com.yy.mobile.util.log.MLog;
import com.zalsaza.audio.AudioPlayEditor;

import tv.athena.annotation.MessageBinding;

/**
 * 手动特效（贴纸）代理：把解压好的贴纸加到录制滤镜上，取消时移除；带声音的贴纸预览其背景音。
 */
public class ExpressionViewDelegate {
    private static final String TAG = "ExpressionViewDelegate";

    private RecordPresenter presenter;
    private RecordModel recordModel;
    private BaseActivity activity;
    private RecordComponentManager componentManager;
    /**
     * The same callback manager goes with every setExpression call, and release() clears its
     * listener.
     */
    private final OFEventCallBackManager callBackManager = new OFEventCallBackManager();

    /** The sticker now applied, or null. */
    private ExpressionExtInfo currentExtInfo;

    private AudioPlayEditor voicePlayer;
    /**
     * -1 while no sound is held. playVoice sets it, stopVoice always resets it, and resumeMusic
     * restarts only when it is 0 or more.
     */
    private int voiceAudioId = -1;

    public ExpressionViewDelegate(RecordPresenter presenter, RecordModel recordModel, BaseActivity activity) {
        this.presenter = presenter;
        this.recordModel = recordModel;
        this.activity = activity;
        EventBus.Companion.register(this);
    }

    public void setComponentManager(RecordComponentManager componentManager) {
        this.componentManager = componentManager;
    }

    /**
     * The core has unpacked a sticker. When it is to be used, its effect is added to the record
     * session and a sticker with voice starts its background sound.
     */
    @MessageBinding
    public void decompressFaceStickerFileSuccess(ExpressionToggleEvent event) {
        IExpressionCore expressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
        if (expressionCore != null) {
            // Cleared before any check, so a disabled or incomplete event still ends the
            // processing state.
            expressionCore.setIsProcessingSticker(false);
        }
        ExpressionExtInfo extInfo = event.getExpression();
        MLog.info(TAG, "decompressFaceStickerFileSuccess use=" + event.isEnabled() + " extInfo=" + extInfo);
        // A disabled event, a sticker without info or file, or a missing presenter leaves the
        // current sticker and the model untouched.
        if (!event.isEnabled() || extInfo == null || extInfo.expressionInfo == null
                || TextUtils.isEmpty(extInfo.filePath) || presenter == null) {
            return;
        }
        ExpressionInfo info = extInfo.expressionInfo;
        GroupExpandJson.ExpressionType type = info.getEffectType();
        // The previous sticker's sound stops before the new effect is set, so two previews never
        // overlap.
        stopVoice();
        presenter.setExpression(extInfo.filePath, type, callBackManager);
        // MUSIC_MAGIC stickers keep their id in a separate model field from the other types, and
        // only they set the core's music-expression flag.
        if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            recordModel.mMusicGroupExpressionId = info.mImgId;
            if (expressionCore != null) {
                expressionCore.setIsUsingMusicExpression(true);
            }
        } else {
            recordModel.mExpressionId = info.mImgId;
            recordModel.mExpressionType = info.operationType;
            recordModel.mResourceType = info.mResourceType;
        }
        if (expressionCore != null) {
            expressionCore.setCurrentExpression(info, type);
        }
        currentExtInfo = extInfo;
        // The sound preview starts only when not recording; a segment start pauses it again
        // through saveExpressionExtendInfo.
        if (ExpressionInfo.OPERATION_TYPE_WITH_VOICE.equals(info.operationType)
                && !TextUtils.isEmpty(extInfo.voicePath) && !presenter.isRecording()) {
            playVoice(extInfo.voicePath);
        }
    }

    /**
     * A sticker was tapped again to deselect it: its effect leaves the record session.
     */
    @MessageBinding
    public void cancelFaceSticker(CancelFaceStickerEvent event) {
        MLog.info(TAG, "cancelFaceSticker operationType=" + event.operationType + " type=" + event.expressionType);
        // The effect of the event's type is removed before the check below, so it leaves the
        // session even when it is not the remembered sticker.
        removeStickerEffect(event.expressionType);
        // A cancel for a type other than the remembered sticker stops here and leaves its model
        // ids and sound alone.
        if (currentExtInfo == null || currentExtInfo.expressionInfo == null
                || currentExtInfo.expressionInfo.getEffectType() != event.expressionType) {
            return;
        }
        // The model is cleared only while it still names this sticker; a game chosen meanwhile
        // keeps its own path and ids.
        if (TextUtils.equals(recordModel.mExpressionPath, currentExtInfo.filePath)) {
            recordModel.mExpressionPath = "";
        }
        String stickerId = currentExtInfo.expressionInfo.mImgId;
        if (event.expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            // Each id is cleared only while it still holds this sticker's id, so an id written
            // later by another sticker survives.
            if (TextUtils.equals(stickerId, recordModel.mMusicGroupExpressionId)) {
                recordModel.mMusicGroupExpressionId = null;
            }
            IExpressionCore expressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
            if (expressionCore != null) {
                expressionCore.setIsUsingMusicExpression(false);
            }
        } else if (TextUtils.equals(stickerId, recordModel.mExpressionId)) {
            recordModel.mExpressionId = null;
            recordModel.mExpressionType = null;
        }
        currentExtInfo = null;
        // The sound is stopped last, after currentExtInfo is forgotten, on every path that gets
        // this far.
        stopVoice();
    }

    public void onResume() {
        resumeMusic();
    }

    public void onPause() {
        pauseVoice();
    }

    /** Recording paused: the sticker's sound preview stays off. */
    public void onStop() {
        pauseVoice();
    }

    /** The page is no longer visible: the sound preview stops. */
    public void resetFilterForCapture() {
        pauseVoice();
    }

    /** Recording is finished: the sticker effect leaves the record session, its selection stays. */
    public void setEmptyFilter() {
        if (currentExtInfo != null && currentExtInfo.expressionInfo != null) {
            removeStickerEffect(currentExtInfo.expressionInfo.getEffectType());
        }
        stopVoice();
    }

    /** Puts the selected sticker back on the record session. */
    public void resetFilter() {
        if (presenter != null && currentExtInfo != null && currentExtInfo.expressionInfo != null) {
            presenter.setExpression(currentExtInfo.filePath, currentExtInfo.expressionInfo.getEffectType(), callBackManager);
        }
    }

    /** Every segment was deleted: the stickers recorded per segment are forgotten. */
    public void resetExpression() {
        recordModel.expressionExtendinfo.clear();
    }

    /** A segment starts: it is recorded with the sticker now applied, and the preview stops. */
    public void saveExpressionExtendInfo() {
        pauseVoice();
        if (currentExtInfo != null && currentExtInfo.expressionInfo != null) {
            // One entry per segment, keyed by recordModel.mBreakPoints when the segment starts.
            // Nothing is stored while no sticker is applied, and resetExpression clears all
            // entries.
            recordModel.expressionExtendinfo.put(recordModel.mBreakPoints, currentExtInfo.expressionInfo.mImgId);
        }
    }

    /** Plays the sticker's sound preview again, unless a segment is being recorded. */
    public void resumeMusic() {
        // All of these must hold: a player exists, a sound id is held, and the presenter is
        // present and not recording.
        if (voicePlayer != null && voiceAudioId >= 0 && presenter != null && !presenter.isRecording()) {
            voicePlayer.a(recordModel.mSpeed);
            voicePlayer.e();
        }
    }

    /** The record speed changed: the preview follows it. */
    public void updateMusicSpeed() {
        if (voicePlayer != null) {
            voicePlayer.a(recordModel.mSpeed);
        }
    }

    public void release() {
        // Unregisters first, so that later events no longer reach this delegate.
        EventBus.Companion.removeObserver(this);
        callBackManager.setListener(null);
        stopVoice();
        if (voicePlayer != null) {
            voicePlayer.d();
            voicePlayer = null;
        }
        currentExtInfo = null;
    }

    /** Takes the sticker effect of the type off the record session; the model keeps its path. */
    private void removeStickerEffect(GroupExpandJson.ExpressionType type) {
        if (presenter == null) {
            return;
        }
        String expressionPath = recordModel.mExpressionPath;
        // An empty path takes the effect of this type off the session. recordModel.mExpressionPath
        // is saved around the call and restored, so the model keeps the path it had, whatever the
        // call does to it.
        presenter.setExpression("", type, callBackManager);
        recordModel.mExpressionPath = expressionPath;
    }

    private void playVoice(String path) {
        if (voicePlayer == null) {
            voicePlayer = new AudioPlayEditor();
            // A null context is passed when there is no activity.
            voicePlayer.a(activity != null ? activity.getApplicationContext() : null);
        }
        voicePlayer.a(recordModel.mSpeed);
        // The returned id is kept so that stopVoice can stop this sound later.
        voiceAudioId = voicePlayer.a(path, 0, -1, true, 0);
        voicePlayer.e();
    }

    private void pauseVoice() {
        if (voicePlayer != null) {
            voicePlayer.f();
        }
    }

    private void stopVoice() {
        if (voicePlayer != null && voiceAudioId >= 0) {
            voicePlayer.b(voiceAudioId);
        }
        // Reset even when there is no player, so a stale id never outlives a stop.
        voiceAudioId = -1;
    }
}
