/*
 * Runs a template-based video editor screen: it reads VideoEditOptions from its arguments into
 * activity-scoped view models, finds its preview, user-input and record child fragments, and sets
 * up background video, music, extra audio tracks and effect filters on the preview. Each user
 * input change goes through the PathListener callback, which rebuilds state and re-applies
 * effects. Camera templates add an EffectRecordFragment when a RecordStartEvent2 message arrives
 * and pass the recorded path back to the input fragment. exportVideo hands the preview's filter
 * and an export bean to videoExporter and passes results, collected effect messages and stats on
 * to the caller. Setup runs in onCreate, onViewCreated, onActivityCreated and then setupEditor,
 * because later steps read viewModel, previewView, previewFragment and orangeEffectSession set by
 * earlier ones.
 */
package com.yy.bi.videoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.ExportConstants;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.bi.baseui.widget.TranslucentRoundView;
import com.bytedance.bdtracker.MaterialPreviewScreen;
import com.bytedance.bdtracker.PreviewPlayerListener;
import com.bytedance.bdtracker.fo0;
import com.bytedance.bdtracker.MaterialRecordFinishEvent;
import com.bytedance.bdtracker.gq0;
import com.bytedance.bdtracker.hp0;
import com.bytedance.bdtracker.RecordStartEvent2;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.qt0;
import com.bytedance.bdtracker.VideoExportCallback;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.google.gson.Gson;
import com.dralavo.commonutil.util.DensityUtil2;
import com.dralavo.commonutil.util.StorageUtils;
import com.dralavo.commonutil.util.StringUtils2;
import com.zalsaza.api.common.CommonConfig;
import com.zalsaza.api.videorecord.e;
import com.zalsaza.gpuimagefilter.utils.FilterParamKeys;
import com.zalsaza.svplayer.MediaPlayer;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.bi.videoeditor.bean.MusicEffectConfig;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.bean.VideoEffectConfig;
import com.yy.bi.videoeditor.bean.VideoExportBean;
import com.yy.bi.videoeditor.bean.VideoTransitionBean;
import com.yy.bi.videoeditor.bean.VideoUIInfoConfig;
import com.yy.bi.videoeditor.elbedex.OFEventCallBackManager;
import com.yy.bi.videoeditor.elbedex.OFEventCallback;
import com.yy.bi.videoeditor.elbedex.FilterParams;
import com.yy.bi.videoeditor.record.EditLayoutProxy;
import com.yy.bi.videoeditor.record.EffectRecordFragment;
import com.yy.bi.videoeditor.record.EffectRecordModel;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.util.EffectConfigUtils;
import com.yy.bi.videoeditor.util.PermissionHelper;
import com.yy.bi.videoeditor.util.FileUtils;
import com.yy.bi.videoeditor.util.TimestampUtils;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

/**
 * 视频编辑页面
 * 保存视频调用qt0，通过VideoExportCallback接收结果回调
 */
public class VideoEditFragment extends VEBaseFragment implements PreviewPlayerListener, MaterialPreviewScreen, EffectRecordFragment.RecordResultListener {

    private static final String TAG = "VideoEditFragment";
    /**
     * Bundle key that newInstance writes the serialized options under and onCreate reads them back
     * from.
     */
    private static final String KEY_OPTIONS = "KEY_OPTIONS";
    /**
     * Tag used when onRecordStart adds the record fragment; onActivityCreated and
     * setupCameraLayout look the fragment up by the same string, so the values must stay equal.
     */
    private static final String FRAGMENT_TAG_RECORD = "tag_record_fragment";
    /**
     * Report event name used for material errors from the version check, background video, extra
     * audio and music setup, and failed exports.
     */
    private static final String EVENT_MATERIAL = "素材本地化视频制作";
    /**
     * Report event name used only when initMaterialInput catches a VideoEditException.
     */
    private static final String EVENT_MATERIAL_INPUT = "素材本地化视频制作UI输入器操作";
    /**
     * Stat event sent with the exception text when input setup fails.
     */
    private static final String KEVENT_LOCAL_MATERIAL_ERROR = "MaterialLocalVideoInputComponentFail";
    /**
     * Stat events for a finished or failed export, sent with the material name from the export
     * callback wrapper.
     */
    private static final String KEVENT_LOCAL_MATERIAL_SUCCESS = "MaterialLocalVideoEditResultSuccess";
    private static final String KEVENT_LOCAL_MATERIAL_FAIL = "MaterialLocalVideoEditResultFail";

    /**
     * Found by tag in onActivityCreated; most methods use it without a null check, so they must
     * not run before that lookup.
     */
    private VideoPreviewFragment previewFragment = null;
    /**
     * Also found in onActivityCreated; its current counts of multi images and multi videos select
     * the mapping entry in collectEffectPaths and applyMultiMappingDuration.
     */
    private UserInputFragment userInputFragment;
    /**
     * Created only when the edit bean needs frequency data; each onPrepared call replaces it.
     */
    private SpectrumSampleListener spectrumListener;
    /**
     * Container of the preview, set in onViewCreated; getVisibleRect measures it and its context
     * builds a missing filter and locates the cache directory.
     */
    private View previewView;

    /**
     * Built in onCreate from the options; onCreateView takes the layout id and the optional round
     * view id from it.
     */
    private EditLayoutProxy layoutProxy;
    /**
     * Stays null when the proxy gives no round view id; setupCameraLayout sets its aspect ratio,
     * padding and visibility.
     */
    private TranslucentRoundView roundView;

    /**
     * Every audio added to the preview, with start and end, so getBackgroundAudioPath can inspect
     * it at export. setupBackgroundMusic clears it and each caller runs resetMagicAudio right
     * after, so it holds only the current set of tracks.
     */
    private VideoEffectList audioTracks = new VideoEffectList();

    /**
     * Set only while a camera recording screen is shown; onResume does not resume the preview
     * while it is added.
     */
    private EffectRecordFragment effectRecordFragment;
    /**
     * Activity-scoped models, so every fragment of the same activity gets the same instances.
     */
    private EffectRecordModel recordModel;
    private MaterialEditModel materialModel;
    private VideoEditViewModel viewModel;

    /**
     * Created in onActivityCreated from the play id and resource path; buildEffectInputPaths asks
     * it for the filter JSON and onDestroy releases it.
     */
    private FilterParams orangeEffectSession;
    // 上一次导出的视频路径
    private String lastExportPath;

    /**
     * Application context taken in onCreate and passed to the videoExporter created in
     * initBackgroundVideo.
     */
    private Context appContext;


    // 合成视频器
    private qt0 videoExporter;

    // 本次的编辑结果
    private Map<String, String> effectResults = new HashMap<>();
    // 回调
    private PreviewListener editCallback;
    /**
     * Becomes true in the first onPrepared and stays true; onPause and onResume leave playback
     * alone until then.
     */
    private boolean previewReady = false;
    /**
     * Set when onPause paused a playing preview, so onResume restarts it; onResume clears it
     * again.
     */
    private boolean resumeAfterPause = false;

    /**
     * When false, onRecordStart drops one message and sets it back to true; only setupCameraLayout
     * with a non-null bundle sets it to false.
     */
    private boolean skipRecordStart = true;

    /**
     * Collects effect messages keyed by the effect id as a string; only game-data events are kept,
     * and a later message for the same id replaces the earlier one. attachEffectCallback clears
     * the map for each new effect group, and the export result passes it to the caller.
     */
    private OFEventCallBackManager.EventListener effectEventCallback = new OFEventCallBackManager.EventListener() {
        @Override
        public void onEffectEvent(int effectID, int event, String message) {
            if (event == OFEventCallback.OFEventCallBack_OF_GAME_DATA) {
                effectResults.put("" + effectID, message);
            }
        }
    };

    /**
     * Returns the name of the only audio track when that track alone covers the whole preview,
     * otherwise an empty string. Example: with duration 15000 and one track from 0 to 10000000,
     * its name comes back; two tracks, or one track starting at 500, give an empty string. The
     * export hook uses a non-empty result as the background music path.
     */
    private String getBackgroundAudioPath() {
        int totalDuration = previewFragment.getDuration();
        if (audioTracks.items.size() == 1) {
            VideoEffectList.EffectItem item = audioTracks.items.get(0);
            if (item.start == 0 && item.end >= totalDuration) {
                return item.name;
            }
        }

        return "";
    }

    /**
     * Returns true when the view model accepts the effect library version. Otherwise it reports
     * the failure, shows a dialog whose buttons both finish the activity (confirm also notifies
     * editCallback first) and returns false, so setupEditor stops. Without an activity it still
     * reports but shows no dialog.
     */
    private boolean checkElbeDexVersion() {
        if (viewModel.isElbeDexVersionOk()) {
            return true;
        }

        VideoEditException ex = new VideoEditException(getString(R.string.orange_filter_effect), new Exception("orange filter version is low to effect version"));
        VESrvMgr.getInstance().getReportEventSrv()
            .onReportEvent(EVENT_MATERIAL, VESrvMgr.getInstance().getMaterialName(), ex.toString());

        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog);
        builder.setMessage(R.string.orange_filter_version);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> activity.finish());
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            if (editCallback != null) {
                editCallback.onVersionConfirm();
            }

            activity.finish();
            activity.finish();
        });
        builder.show();
        return false;
    }

    /**
     * Flattens the input list into paths: multi image and multi video entries add each of their
     * sub-paths, other typed entries add their single path. Example: one image followed by a multi
     * video with three clips gives four paths in list order. The list, the resource path and the
     * face detect files go to orangeEffectSession, whose JSON is passed under the license path
     * key.
     */
    private String buildEffectInputPaths() {
        List<String> inputs = new ArrayList<>();
        for (InputBean resource : viewModel.getOptions().inputBeanList) {
            // Entries with a null type are skipped, because a switch on a null String throws
            // NullPointerException.
            if (resource.type == null) {
                continue;
            }
            switch (resource.type) {
                case "multi_image":
                case "multi_video":
                    for (InputMultiBean multiInput : resource.getMultiPath()) {
                        inputs.add(multiInput.path);
                    }
                    break;
                default:
                    inputs.add(resource.path);
                    break;
            }
        }

        return orangeEffectSession.buildFilterJson(
            viewModel.getOptions().inputResourcePath,
            inputs, viewModel.getEditBean().faceDetectFiles);
    }

    /**
     * Builds the effect file list: the single video effect first, then each multi effect, all
     * resolved through the view model. With mapping on, the first mapping entry whose image and
     * video counts equal the input fragment's current counts replaces the whole list with its one
     * effect; with no match the list stays as built. startPreviewEffect uses element 0 as the main
     * effect and, for transition templates, element 1 as a second layer.
     */
    private List<String> collectEffectPaths() {
        final List<String> effects = new ArrayList<>();
        if (!StringUtils2.isBlank(viewModel.getOptions().videoInputBean.videoEffect)) {
            effects.add(viewModel.resolvePath(viewModel.getOptions().videoInputBean.videoEffect));
        }

        if (viewModel.getOptions().videoInputBean.multiVideoEffect != null) {
            for (String multiEffect : viewModel.getOptions().videoInputBean.multiVideoEffect) {
                effects.add(viewModel.resolvePath(multiEffect));
            }
        }

        if (viewModel.getEditBean().useEffectMapping) {
            int imageCount = userInputFragment.countMultiImages();
            int videoCount = userInputFragment.countMultiVideos();
            for (VideoEditBean.MultiMappingModel model : viewModel.getEditBean().multiMapping) {
                if (model.imageCount == imageCount && model.videoCount == videoCount) {
                    effects.clear();
                    effects.add(viewModel.resolvePath(model.effectPath));
                    break;
                }
            }
        }
        return effects;
    }

    /**
     * Camera templates give the record model the resource path as music, the camera input and its
     * id as the mode; with several camera inputs the last one wins. An id that is not a decimal
     * integer makes parseInt throw NumberFormatException.
     */
    private void setupCameraPreview() {
        if (viewModel.getOptions().containCameraType()) {
            recordModel.setBgmPath(viewModel.getOptions().inputResourcePath);
            int inputType = 0;
            for (InputBean input : viewModel.getOptions().inputBeanList) {
                if (input.type.equals("camera")) {
                    recordModel.setInputBean(input);
                    inputType = Integer.parseInt(input.id);
                }
            }
            recordModel.setIndex(0);
            recordModel.setMode(inputType);

            // No layout observers are registered while the preview fragment or its view is
            // missing.
            Fragment videoPreQuest = previewFragment;
            if (videoPreQuest == null) {
                return;
            }
            View videoPreQuestView = videoPreQuest.getView();
            if (videoPreQuestView == null) {
                return;
            }
            // Both observers are tied to this fragment's lifecycle, and each emission lays the
            // camera preview out again through setupCameraLayout with a null bundle.
            recordModel.getCameraInfoLive().observe(this, cameraDevice -> setupCameraLayout(null));

            materialModel.getRecyclerViewHeight().observe(this, value -> setupCameraLayout(null));
        } else {
            // The non-camera branch reads previewFragment again inside the posted runnable and
            // returns if the fragment or its view is gone by then.
            previewFragment.getView().post(() -> {
                Fragment videoPreQuest = previewFragment;
                if (videoPreQuest == null) {
                    return;
                }
                View videoPreQuestView = videoPreQuest.getView();
                if (videoPreQuestView == null) {
                    return;
                }
                videoPreQuestView.getWidth();
                videoPreQuestView.getHeight();
            });
        }
    }

    /**
     * Runs at the start of each input change and near the end of setupEditor and reinitEditor.
     */
    private void resetEditState() {
        viewModel.copyFonts();
    }

    /**
     * Runs before resetPlaybackState and initBackgroundVideo in both setupEditor and reinitEditor.
     */
    private void resetEffectState() {
        viewModel.initVideoInfo();
    }

    /**
     * Runs from onPrepared; only frequency templates turn on the preview's frequency calculation
     * and register a SpectrumSampleListener, whose callbacks feed fillSpectrumData.
     */
    private void setupSpectrumListener() {
        if (viewModel.getEditBean().needFrequency) {
            previewFragment.enableAudioFrequencyCalculate(true);
            spectrumListener = new SpectrumSampleListener();
            previewFragment.setMediaInfoRequireListener(spectrumListener);
        }
    }

    private void initMaterialInput() {
        // Material info, input list and resource path are set before createMediaPicker and init2.
        // A VideoEditException from any step skips the steps after it and is toasted and reported.
        try {
            // 素材ID、素材名
            userInputFragment.setMaterialInfo(viewModel.getOptions().materialId, viewModel.getOptions().materialName);

            // 用户输入列表
            userInputFragment.setInputBeanList(viewModel.getOptions().inputBeanList);

            // 素材包路径
            userInputFragment.setInputResourcePath(viewModel.getOptions().inputResourcePath);

            userInputFragment.createMediaPicker();

            // 设置组件回调
            userInputFragment.setCallback(new PathListener() {
                @Override
                public void onInputChanged(@Nullable String selectVideoPath) {
                    // Same reset that initBackgroundVideo does before loading a source.
                    CommonConfig.reset();

                    resetEditState();

                    boolean skipPreviewEffect = false;
                    if (!TextUtils.isEmpty(selectVideoPath)) {
                        String path = viewModel.resolvePath(selectVideoPath);
                        if (new File(path).exists()) {
                            viewModel.getEditBean().srcVideoPath = path;
                            previewFragment.setVideoPath(path);
                            skipPreviewEffect = true;
                        } else {
                            VESrvMgr.getInstance().getToastSrv().error(getContext(), getString(R.string.video_ex_video_no_find, selectVideoPath));
                        }
                    }

                    // 转场视频使用源视频路径
                    if (viewModel.getEditBean().videoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
                        // Transition templates always go back to the source video path, even after
                        // a new video was selected above.
                        previewFragment.setVideoPath(viewModel.getEditBean().srcVideoPath);
                        skipPreviewEffect = true;
                    }

                    // 处理多图(视频)映射的时长
                    applyMultiMappingDuration();

                    resetPlaybackState();

                    setupBackgroundMusic(previewView.getContext());
                    resetMagicAudio();

                    if (!skipPreviewEffect) {
                        startPreviewEffect(true);
                    }
                }

                @Override
                public void onRequestPause() {
                    pausePlayback();
                }
            });

            // Gives the input fragment the preview's video view under the DATA_VIDEO_VIEW key.
            Map<String, Object> inputExtras = new HashMap<>();
            inputExtras.put("DATA_VIDEO_VIEW", previewFragment.getVideoView());
            userInputFragment.setExtraParams(inputExtras);

            userInputFragment.init2();

            if (editCallback != null) {
                // Reports the first readiness state without a toast, because the flag is false.
                editCallback.onInputStateChanged(isUserInputReady(false));
            }
        } catch (VideoEditException e) {
            e.printStackTrace();

            VESrvMgr.getInstance().getToastSrv().error(getContext(), e.getUiTips());
            // 上报素材输入失败
            VESrvMgr.getInstance().getStatSrv().onEvent(KEVENT_LOCAL_MATERIAL_ERROR, e.toString());
            VESrvMgr.getInstance().getReportEventSrv()
                .onReportEvent(EVENT_MATERIAL_INPUT, VESrvMgr.getInstance().getMaterialName(), e.toString());
        }
    }

    /**
     * Creates a new videoExporter, makes the preview loop, re-render and report to this fragment,
     * then loads the template's background video. The cover is the cover URL, or the video path
     * when the URL is empty. A missing video file is only reported; the path is still set and
     * playback still starts. Music and then extra audio follow in that order. reinitEditor calls
     * it again, which replaces videoExporter.
     */
    private void initBackgroundVideo() {
        videoExporter = new qt0(appContext);
        CommonConfig.reset();

        previewFragment.setLoopPlay(true);
        previewFragment.setPreviewListener(this);
        previewFragment.addListener(this);

        // 设置error回调
        previewFragment.setOnErrorListener((MediaPlayer.OnErrorListener) null);
        previewFragment.setRepeatRender(true);

        final String bgVideo = viewModel.resolvePath(viewModel.getOptions().videoInputBean.videoPath);
        viewModel.getEditBean().srcVideoPath = bgVideo;

        String coverImageUrl = viewModel.getOptions().coverUrl;
        previewFragment.loadCover(TextUtils.isEmpty(coverImageUrl) ? bgVideo : coverImageUrl);
        KLog.info(TAG, "bgVideo = " + bgVideo);

        if (!new File(bgVideo).exists()) {
            KLog.info(TAG, "bgVideo = is not exists");

            VideoEditException ex = new VideoEditException(getString(R.string.bg_video_is_none_find), new Exception("bg video is not find!"));
            VESrvMgr.getInstance().getReportEventSrv()
                .onReportEvent(EVENT_MATERIAL, VESrvMgr.getInstance().getMaterialName(), ex.toString());
        }
        previewFragment.setVideoPath(bgVideo);
        previewFragment.start();

        setupBackgroundMusic(previewView.getContext());
        resetMagicAudio();
    }

    /**
     * Runs after resetEffectState in setup and after the mapping duration on each input change.
     */
    private void resetPlaybackState() {
        viewModel.parseExtendInfo();
    }

    /**
     * Resumes only when the preview is visible and not playing. cancelExport and the export error
     * path call it, and any exception from the player calls is logged instead of thrown.
     */
    private void resumeIfVisible() {
        if (getVisibleRect(new Rect())) {
            try {
                if (!isPlaying()) {
                    resumePlayback();
                }
            } catch (Exception e) {
                KLog.error(TAG, e.toString());
            }
        }
    }

    /**
     * Requests permission with code 12 when uiinfo.conf exists, an activity is present, and
     * EffectConfigUtils reports that location is needed. If that check throws, the exception is
     * printed and the request is still made. Without the file or the activity it only logs.
     */
    private void initVideoInfo() {
        String uiinfoPath = viewModel.resolvePath("uiinfo.conf");
        if (uiinfoPath != null && new File(uiinfoPath).exists() && getActivity() != null) {
            try {
                if (!EffectConfigUtils.shouldRequestLocation(uiinfoPath)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PermissionHelper.INSTANCE.requestPermission(getActivity(), 12);
        } else {
            KLog.error(TAG, "initVideoInfo filepath not exists");
        }
    }

    /**
     * For mapping templates, each entry matching the current image and video counts sets its
     * effect config's duration as the preview loop duration and the edit bean duration. Unlike
     * collectEffectPaths it does not stop at the first match, so the last matching entry wins.
     * optLong gives 0 when the key is absent, and read errors are printed and skipped.
     */
    private void applyMultiMappingDuration() {
        if (viewModel.getEditBean().useEffectMapping) {
            int imageCount = userInputFragment.countMultiImages();
            int videoCount = userInputFragment.countMultiVideos();
            for (VideoEditBean.MultiMappingModel model : viewModel.getEditBean().multiMapping) {
                if (model.imageCount == imageCount && model.videoCount == videoCount) {
                    String effectPath = viewModel.resolvePath(model.effectPath);
                    try {
                        JSONObject config = EffectConfigUtils.readJsonFile(effectPath);
                        long duration = config.optLong("duration");
                        previewFragment.setLoopDuration(duration);
                        viewModel.getEditBean().videoDuration = duration;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the extra audio: removes each previously added id, empties the id list (creating it
     * when null), clears preview audio, then adds uiinfo.conf music and audio files for video
     * entries with audio enabled. Each added track goes into audioTracks with end 10000000 and its
     * id into magicAudioIds, so the next call can remove it. Any exception stops the remaining
     * steps and is reported.
     */
    private void resetMagicAudio() {
        try {
            if (viewModel.getEditBean().magicAudioIds != null) {
                for (Integer audioID : viewModel.getEditBean().magicAudioIds) {
                    previewFragment.removeAudio(audioID, true);
                }
                viewModel.getEditBean().magicAudioIds.clear();
            } else {
                viewModel.getEditBean().magicAudioIds = new ArrayList<>();
            }
            previewFragment.clearAudio();

            String uiinfoPath = viewModel.resolvePath("uiinfo.conf");
            if (new File(uiinfoPath).exists()) {
                List<MusicEffectConfig> musicConfigs = EffectConfigUtils.getMusicConfigs(uiinfoPath);
                if (musicConfigs != null && musicConfigs.size() > 0) {
                    for (MusicEffectConfig musicConfig : musicConfigs) {
                        // Music entries with a null or empty name are skipped; the volume comes
                        // from the view model by the entry's unresolved name.
                        if (musicConfig.name != null && musicConfig.name.length() > 0) {
                            String filePath = viewModel.resolvePath(musicConfig.name);
                            int audioId = previewFragment.addAudioFileToPlay(filePath, 0, 10000000, false, musicConfig.beginTime);
                            audioTracks.add(filePath, musicConfig.beginTime, 10000000);
                            viewModel.getEditBean().magicAudioIds.add(audioId);
                            previewFragment.setAudioVolume(audioId, viewModel.getBgMusicVolume(musicConfig.name));
                        }
                    }
                }
            }

            // For each video entry with audio enabled, a wav path is built next to the video from
            // its base name plus the current time in milliseconds: /a/clip.mp4 at time T gives
            // /a/clipT.wav. A name with no dot, or only a leading one, keeps the whole name. fo0.a
            // gets the video and that path, and the track is added only if the file exists
            // afterwards.
            fo0 videoEffectManager = new fo0();
            for (VideoEffectConfig effectConfig : viewModel.getEditBean().videoPlayInfo.videoList) {
                if (effectConfig.audioEnable) {
                    File videoFile = new File(effectConfig.videoPath);
                    String videoName = videoFile.getName();
                    int extIndex = videoName.lastIndexOf('.');
                    String baseName = extIndex > 0 ? videoName.substring(0, extIndex) : videoName;
                    String saveAudioPath = videoFile.getParent() + File.separator + baseName + System.currentTimeMillis() + ".wav";

                    videoEffectManager.a(videoFile.getPath(), saveAudioPath);

                    if (new File(saveAudioPath).exists()) {
                        int audioID = previewFragment.addAudioFileToPlay(saveAudioPath, 0, 10000000, false, effectConfig.startTime);
                        audioTracks.add(saveAudioPath, (int) effectConfig.startTime, 10000000);
                        viewModel.getEditBean().magicAudioIds.add(audioID);
                        // The user's own input videos are set to 0.7 volume.
                        if (viewModel.isInputVideo(effectConfig.videoPath)) {
                            previewFragment.setAudioVolume(audioID, 0.7f);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Exception ex = new VideoEditException(getString(R.string.video_ex_init_tts_fail), e.getMessage());
            VESrvMgr.getInstance().getReportEventSrv()
                .onReportEvent(EVENT_MATERIAL, VESrvMgr.getInstance().getMaterialName(), "初始化音效失败，错误：" + ex.toString());

            KLog.error(TAG, "resetMagicAudio Failed!", ex);
        }
    }

    @Override
    public void cancelExport() {
        KLog.info(TAG, "cancelSave");
        resumeIfVisible();
        if (videoExporter != null) {
            videoExporter.b();
        }
    }

    public void resumePreview() {
        if (previewFragment != null) {
            previewFragment.resume();
        }
    }

    public void closeRecordFragment() {
        // Detaches the listener before removing the fragment, so no later record result reaches
        // this fragment. commitAllowingStateLoss lets the removal run after state was saved.
        // Camera templates show the preview again, which setupCameraLayout had hidden.
        if (effectRecordFragment != null && effectRecordFragment.isAdded()) {
            effectRecordFragment.setRecordResultListener(null);
            getChildFragmentManager().beginTransaction().remove(effectRecordFragment).commitAllowingStateLoss();
            // 相机 预览界面恢复可见
            if (viewModel.getOptions().containCameraType() && previewFragment.getView() != null) {
                previewFragment.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return previewFragment.isPlaying();
    }

    /**
     * Repeats setupEditor's sequence for new options, but with no version check, camera preview
     * setup or input fragment setup. Repeat render is stopped first and always prepared again,
     * even for autoplay templates. Does nothing when the fragment is not added.
     */
    public void reinitEditor() {
        if (!isAdded()) {
            return;
        }
        previewFragment.stopRepeatRender();
        resetEffectState();
        resetPlaybackState();
        initBackgroundVideo();
        prepareRepeatRender();
        resetEditState();
        applyMultiMappingDuration();
        initVideoInfo();
    }

    public void seekPreview(int time) {
        if (previewFragment != null) {
            previewFragment.seekTo(time);
        }
    }

    public void playPreview() {
        if (previewFragment != null) {
            previewFragment.start();
        }
    }

    /**
     * setupEditor calls it only for options without autoplay; reinitEditor and updateOptions
     * always call it.
     */
    public void prepareRepeatRender() {
        if (previewFragment != null) {
            previewFragment.getVideoView().startRepeatRender();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VideoEditOptions options = viewModel.getOptions();

        VESrvMgr.getInstance().setReportEventSrvClass(options.reportEventClass);
        VESrvMgr.getInstance().setStatSrvClass(options.statSrvClass);
        VESrvMgr.getInstance().setIVEToastSrv(options.toastSrvClass);
        VESrvMgr.getInstance().setMaterialId(options.materialId);
        VESrvMgr.getInstance().setMaterialName(options.materialName);

        previewFragment = (VideoPreviewFragment) getChildFragmentManager().findFragmentByTag("video_preview_fragment");
        userInputFragment = (UserInputFragment) getChildFragmentManager().findFragmentByTag("user_input_fragment");
        effectRecordFragment = (EffectRecordFragment) getChildFragmentManager().findFragmentByTag("tag_record_fragment");
        previewFragment.setOperatorHidden(options.disableControlButtons);
        orangeEffectSession = new FilterParams(options.playid, options.inputResourcePath);
        setupEditor(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        appContext = activity.getApplicationContext();

        // Matched by unSubscribe in onDestroy.
        Sly.Companion.subscribe(this);

        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new RuntimeException("onCreate(): get VideoEditOptions from arguments failed. null");
        }
        VideoEditOptions options = (VideoEditOptions) arguments.getSerializable(KEY_OPTIONS);
        viewModel = ViewModelProviders.of(activity).get(VideoEditViewModel.class);
        viewModel.setOptions(options);

        recordModel = ViewModelProviders.of(activity).get(EffectRecordModel.class);
        materialModel = ViewModelProviders.of(activity).get(MaterialEditModel.class);
        layoutProxy = new EditLayoutProxy(activity, options);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from the proxy; the round view is looked up only when the proxy gives
        // an id.
        View view = inflater.inflate(layoutProxy.getLayoutId(), container, false);
        if (layoutProxy.getRoundViewId() != null) {
            roundView = view.findViewById(layoutProxy.getRoundViewId());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (videoExporter != null) {
            videoExporter.b();
        }
        if (orangeEffectSession != null) {
            orangeEffectSession.release();
        }
        if (userInputFragment != null) {
            userInputFragment.setCallback(null);
        }
        VESrvMgr.getInstance().release();
        // release
        Sly.Companion.unSubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (previewReady && isPlaying()) {
            pausePlayback();
            resumeAfterPause = true;
        }
    }

    @Override
    public void onPrepared() {
        setupSpectrumListener();
        previewReady = true;
        startPreviewEffect(false);

        if (viewModel.getEditBean().needModeling || viewModel.getOptions().isAutoPlay) {
            if (!viewModel.getOptions().containCameraType()) {
                playPreview();
            }
        }
    }

    @MessageBinding
    public void onRecordStart(RecordStartEvent2 msg) {
        if (!skipRecordStart) {
            skipRecordStart = true;
            return;
        }
        if (!viewModel.getOptions().containCameraType()) {
            return;
        }

        recordModel.clearAll();

        previewFragment.pause();

        if (isAdded()) {
            if (effectRecordFragment == null || !effectRecordFragment.isAdded()) {
                effectRecordFragment = new EffectRecordFragment();
                effectRecordFragment.setRecordType("3");
                effectRecordFragment.setRecordResultListener(this);
                getChildFragmentManager().beginTransaction()
                    .add(R.id.video_record_fragment, effectRecordFragment, FRAGMENT_TAG_RECORD)
                    .commitAllowingStateLoss();
            }
        }

        if (msg.shouldStartRecording()) {
            effectRecordFragment.startRecording();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12) {
            isAllZero(grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (previewReady && !isPlaying()) {
            if (effectRecordFragment != null && effectRecordFragment.isAdded()) {
                KLog.warn(TAG, "record fragment is showing, don't resume preview");
            } else if (resumeAfterPause || viewModel.getOptions().isAutoPlay) {
                if (videoExporter == null || !videoExporter.a()) {
                    resumePreview();
                }
            }

            resumeAfterPause = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        previewView = root.findViewById(R.id.video_preview_fragment);
    }

    @Override
    public void onFaceMeshAvatarReady() {
        hideLoading();
    }

    @Override
    public void resumePlayback() {
        if (previewFragment != null) {
            previewFragment.resume();
        }
    }

    @Override
    public void pausePlayback() {
        if (previewFragment != null) {
            previewFragment.pause();
        }
    }

    /**
     * Stores the options under KEY_OPTIONS; onCreate throws when the arguments are missing.
     */
    static VideoEditFragment newInstance(VideoEditOptions options) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_OPTIONS, options);

        VideoEditFragment fragment = new VideoEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 开始特效预览
     */
    private synchronized void startPreviewEffect(boolean autoPlay) {
        KLog.info(TAG, "startPreviewEffect isAutoPlayWithStart=%d", autoPlay ? 1 : 0);
        // Rebuilds the preview filters from scratch. It returns with nothing changed when the
        // preview has no filter, and with every filter removed when there are no effect paths.
        // Otherwise it takes one of three branches (transition, modeling, everything else) and
        // then plays or pauses according to visibility and autoPlay.
        gq0 videoFilter = previewFragment.getVideoFilter();
        if (videoFilter == null) {
            return;
        }
        // Removing every filter first keeps repeated calls from stacking groups on the same
        // preview.
        videoFilter.removeAllFilters();

        int videoDuration = previewFragment.getDuration();

        List<String> effectPaths = collectEffectPaths();
        if (effectPaths.size() <= 0) {
            return;
        }
        String firstPath = effectPaths.get(0);

        VideoEditBean.VideoType videoType = viewModel.getEditBean().videoPlayInfo.type;
        // Transition templates turn transitions on globally, then add filter type 23 with the main
        // effect under key 1, the first configured video's resolved path under 128, and compositor
        // and GL function JSON from setupTransitionParams.
        if (videoType == VideoEditBean.VideoType.TRANSITION_VIDEO) {
            CommonConfig.setTransitionEnabled(true);

            Map<Integer, Object> params = new HashMap<>();
            params.put(1, firstPath);
            List<VideoUIInfoConfig> videoConfigs = viewModel.getEditBean().videoConfig.videos;
            if (videoConfigs.size() > 0) {
                params.put(128, viewModel.resolvePath(videoConfigs.get(0).filePath));
            }
            setupTransitionParams(params);

            int bestEffect = videoFilter.addFilter(23, "-1");
            videoFilter.updateFilterParams(bestEffect, params);

            // A second effect path adds a layer over the fixed range 0 to 999999 under key 64, an
            // empty map under key 2 and face data with the license JSON under key 8. It uses
            // filter type 8 for frequency templates and 14 otherwise, the same choice as the
            // general branch.
            if (effectPaths.size() > 1) {
                String thumbnailPath = effectPaths.get(1);

                Map<Integer, Object> thumbnailParam = new HashMap<>();
                thumbnailParam.put(1, thumbnailPath);

                HashMap<Integer, Object> faceParams = new HashMap<>();
                Map<String, Object> faceData2 = new HashMap<>();
                faceData2.put(FilterParamKeys.FACE_KEY_FILTER_ID, 0L);
                faceData2.put(FilterParamKeys.LIC_PATH, buildEffectInputPaths());

                thumbnailParam.put(64, new long[]{0, 999999l});
                thumbnailParam.put(2, faceParams);
                thumbnailParam.put(8, faceData2);

                int thumbnailEffect;
                if (viewModel.getEditBean().needFrequency) {
                    thumbnailEffect = videoFilter.addFilter(8, "-1");
                } else {
                    thumbnailEffect = videoFilter.addFilter(14, "-1");
                }
                videoFilter.updateFilterParams(thumbnailEffect, thumbnailParam);
            }

        } else if (viewModel.getEditBean().needModeling) {
            KLog.info(TAG, "startPreviewEffect needModeling");
            if (autoPlay) {
                showLoadingDelayed(0, null);

                int modelEffect = videoFilter.addFilter(8, "-1");
                Map<String, Object> extraParams = new HashMap<>();
                File avatarFile = new File(viewModel.resolvePath("avatar.jpg"));
                // A timestamped copy of avatar.jpg goes into the resource directory: resource path
                // /r at time T gives /r/avatarT.jpg.
                String avatarPath = String.format(Locale.US, "%s%savatar%d.jpg", viewModel.getOptions().inputResourcePath,
                    File.separator, System.currentTimeMillis());
                FileUtils.copyFileByPath(avatarFile.getPath(), avatarPath);

                extraParams.put("mFaceMeshAvatarImagePath", avatarPath);
                extraParams.put("mFaceMeshAvatarModelPath", viewModel.getOptions().inputResourcePath + "/model/fitfacemesh");
                // The avataroutfile folder in the cache directory is deleted with its children and
                // created again empty, and the path of an out file inside it is passed on.
                File outFile = new File(String.format(Locale.US, "%s%s%s", FileUtils.getCacheDirectory(previewView.getContext()).getPath(), File.separator, "avataroutfile"));
                if (outFile.exists()) {
                    File[] childFiles = outFile.listFiles();
                    for (File childFile : childFiles) {
                        StorageUtils.deleteFile(childFile);
                    }
                    StorageUtils.deleteFile(outFile);
                }
                outFile.mkdirs();
                extraParams.put("mFaceMeshAvatarOutPutFile", outFile + File.separator + "out");

                Map<Integer, Object> modelParams = new HashMap<>();
                modelParams.put(1, firstPath);
                modelParams.put(8, extraParams);

                videoFilter.updateFilterParams(modelEffect, modelParams);
            }
        } else {
            // General branch: the main effect goes under key 1, the coloring map under 2, face and
            // license data under 8, and a value chosen by template type under 64.
            Map<Integer, Object> effectParams = new HashMap<>();
            effectParams.put(1, firstPath);

            Map<String, Object> coloringParams = new HashMap<>();
            List<String> randomParams = viewModel.getEditBean().randomFilterParams;
            // Every random parameter name gets the same value, one integer from 0 to 99 drawn for
            // each call, so the value changes whenever effects are rebuilt.
            if (randomParams.size() > 0) {
                KLog.info(TAG, " load randomFilterParam:" + randomParams);
                int testColoringValue = (int) (Math.random() * 100);
                for (String coloring : randomParams) {
                    coloringParams.put(coloring, testColoringValue);
                }
            }

            Map<String, Object> faceParams = new HashMap<>();
            // The face file name is appended straight to the resource path with no separator, so
            // any separator must already be in faceDetectFile. A null detection result adds no
            // algorithm object.
            if (viewModel.getEditBean().faceDetectFile.length() > 0) {
                String faceFile = String.format(Locale.US, "%s%s",
                    viewModel.getOptions().inputResourcePath, viewModel.getEditBean().faceDetectFile);
                hp0 effectFace = FaceDetectUtils.detectFaceInfo(faceFile);
                if (effectFace != null) {
                    faceParams.put(FilterParamKeys.ALGO_OBJ, effectFace);
                }
            }

            int effectType;
            List<VideoEffectConfig> videoList = viewModel.getEditBean().videoPlayInfo.videoList;
            // Merged video uses type 21 and a non-empty video list uses 20, both with the list as
            // JSON under 64. Otherwise frequency templates use 8 with the duration alone and the
            // rest use 14 with the range 0 to duration. A VIDEO_LIST with an empty list falls to
            // that last case.
            if (videoType == VideoEditBean.VideoType.MERGED_VIDEO) {
                effectType = 21;
                effectParams.put(64, new Gson().toJson(videoList));
            } else if (videoType == VideoEditBean.VideoType.VIDEO_LIST && videoList.size() > 0) {
                effectType = 20;
                effectParams.put(64, new Gson().toJson(videoList));
            } else {
                if (viewModel.getEditBean().needFrequency) {
                    effectParams.put(64, videoDuration);
                    effectType = 8;
                } else {
                    effectParams.put(64, new long[]{0, videoDuration});
                    effectType = 14;
                }
            }

            effectParams.put(2, coloringParams);

            faceParams.put(FilterParamKeys.FACE_KEY_FILTER_ID, 0L);
            faceParams.put(FilterParamKeys.LIC_PATH, buildEffectInputPaths());
            effectParams.put(8, faceParams);

            int effectGroup = videoFilter.addFilter(effectType, "-1");
            // Only this branch attaches the event manager; that clears effectResults before the
            // parameters are applied, so messages from the new group land in an empty map.
            attachEffectCallback(effectGroup, effectParams);
            videoFilter.updateFilterParams(effectGroup, effectParams);
        }

        // 预览可见时按需播放，不可见时暂停
        if (getVisibleRect(new Rect())) {
            // When visible, autoPlay restarts playback by pausing and starting; without autoPlay
            // playback is left as it is. When hidden, playback always pauses, and autoPlay also
            // seeks back to 0.
            if (autoPlay) {
                pausePlayback();
                playPreview();
            }
        } else {
            pausePlayback();
            if (autoPlay) {
                seekPreview(0);
            }
        }
    }

    public boolean isUserInputReady(boolean toast) {
        // False before the input fragment is found; the toast flag is passed on, and exportVideo
        // sets it while initMaterialInput does not.
        if (userInputFragment == null) {
            return false;
        }
        return userInputFragment.canProceed(toast);
    }

    /**
     * 编辑器初始化
     */
    private void setupEditor(final Bundle saved) {
        // A failed version check stops every later step. Camera observers are registered first,
        // and effect and playback state are reset before the background video loads. The input
        // fragment is set up after the preview has a source, and mapping duration and the
        // permission check come last.
        if (!checkElbeDexVersion()) {
            return;
        }

        setupCameraPreview();

        resetEffectState();

        resetPlaybackState();

        initBackgroundVideo();

        initMaterialInput();

        // 非即时调起画面预览分支
        if (!viewModel.getOptions().isAutoPlay) {
            prepareRepeatRender();
        }

        resetEditState();

        applyMultiMappingDuration();

        initVideoInfo();
    }

    /**
     * For each input whose type ends with camera and has at least one camera info entry, it sizes
     * the preview to the screen width less 20dp and to the list height less the preview's window
     * top less 130dp. It then sets the round view's ratio and padding from the first camera info.
     * Example: screen 1080px at density 3, list height 2000, top 200 gives width 1020 and height
     * 1410; output 720 by 1280 gives ratio 0.5625.
     */
    private void setupCameraLayout(Bundle bundle) {
        View previewView;
        for (final InputBean input : viewModel.getOptions().inputBeanList) {
            if (input.type.endsWith("camera")) {
                int[] edgeLocation = new int[2];
                previewView = previewFragment.getView();
                previewView.getLocationInWindow(edgeLocation);
                int recyclerViewHeight = materialModel.getRecyclerViewHeight().getValue();
                int screenWidth = DensityUtil2.getScreenWidth();
                int aviliableWidth = screenWidth - DensityUtil2.dip2px(20f);

                List<InputBean.CameraInfo> cameraList = input.multiCameraInfo;
                if (cameraList == null || cameraList.size() < 1) {
                    continue;
                }

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) previewFragment.getView().getLayoutParams();
                int availableHeight = recyclerViewHeight - edgeLocation[1] - DensityUtil2.dip2px(130f);

                params.width = aviliableWidth;
                params.height = availableHeight;
                previewFragment.getView().setLayoutParams(params);

                InputBean.CameraInfo cameraInfo = input.multiCameraInfo.get(0);
                roundView.setSrcRatio(cameraInfo.output_width * 1f / cameraInfo.output_height);
                int padding = DensityUtil2.dip2px(input.multiCameraInfo.get(0).preview_padding);

                roundView.setPadding(padding, padding, padding, padding);

                // With a saved bundle and no record fragment, the round view is hidden and the
                // next record start message is dropped. Otherwise, which includes every call here
                // passing null, the preview is hidden.
                if (bundle != null && getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECORD) == null) {
                    roundView.setVisibility(View.INVISIBLE);
                    skipRecordStart = false;
                } else {
                    previewFragment.getView().setVisibility(View.INVISIBLE);
                }
                previewFragment.getView().post(() -> {
                    previewFragment.getView().getWidth();
                    previewFragment.getView().getHeight();
                });

            }
        }
    }

    /**
     * 注入频谱数据
     */
    public void fillSpectrumData(MediaSampleExtraInfo info) {
        // Called from SpectrumSampleListener for each sample: it reads 512 frequency values from
        // the preview and stores them as bytes on info. The float to byte cast goes through int
        // and keeps the low 8 bits, so 0.5 gives 127 and 1.0 gives 255, which becomes -1.
        if (previewFragment == null) {
            return;
        }

        if (info == null) {
            return;
        }

        float[] floatSamples = new float[512];
        byte[] byteSamples = new byte[floatSamples.length];

        // 获取频谱数据，赋值到bytes中
        previewFragment.getAudioFrequencyData(floatSamples, 512);

        for (int i = 0; i < floatSamples.length; i++) {
            byte sample = (byte) (floatSamples[i] * 255);
            if (sample >= -128 && sample <= 127) {
                byteSamples[i] = sample;
            }
        }
        KLog.error(TAG, "spectrum data " + byteSamples);
        info.setRhythmFrequencyData(byteSamples);
    }

    /**
     * 设置音乐
     */
    private void setupBackgroundMusic(Context context) {
        // Starts a new audioTracks record and gives the preview a filter built with the given
        // context when it has none, then applies the background music settings.
        audioTracks.clear();
        gq0 videoFilter = previewFragment.getVideoFilter();
        if (videoFilter == null) {
            videoFilter = new gq0(context);
            previewFragment.setVideoFilter(videoFilter);
        }

        // initBgMusic must run before bgMusicPath is read.
        viewModel.initBgMusic();

        final String bgMusicPath = viewModel.getEditBean().bgMusicPath;
        if (!TextUtils.isEmpty(bgMusicPath)) {
            if (!new File(bgMusicPath).exists()) {
                // A music path whose file is missing gets only the two volume rates, a toast and a
                // report, and no track is recorded.
                videoFilter.a(viewModel.getEditBean().bgMusicVolRate);
                videoFilter.b(viewModel.getEditBean().bgVideoVolRate);
                previewFragment.setVideoFilter(videoFilter);

                String message = bgMusicPath + " 音乐文件不存在，请检查素材包";
                VideoEditException ex = new VideoEditException(message, new Exception("bg music is not find!"));
                VESrvMgr.getInstance().getToastSrv().error(getContext(), ex.getUiTips());
                VESrvMgr.getInstance().getReportEventSrv()
                    .onReportEvent(EVENT_MATERIAL, VESrvMgr.getInstance().getMaterialName(), ex.toString());
                return;
            }

            // An existing music file passes its path and both volume rates to the filter and is
            // recorded as a track from 0 to 10000000.
            videoFilter.a(bgMusicPath,
                viewModel.getEditBean().bgVideoVolRate,
                viewModel.getEditBean().bgMusicVolRate, 0);
            previewFragment.setVideoFilter(videoFilter);
            audioTracks.add(bgMusicPath, 0, 10000000);
        } else {
            // With no music path, only the two volume rates are applied.
            videoFilter.a(viewModel.getEditBean().bgMusicVolRate);
            videoFilter.b(viewModel.getEditBean().bgVideoVolRate);
            previewFragment.setVideoFilter(videoFilter);
        }
    }

    @Override
    public void onRecordFinished(int requestCode, @org.jetbrains.annotations.Nullable String path) {
        Intent intent = new Intent();
        intent.putExtra("result_path", path);
        userInputFragment.onActivityResult(requestCode, Activity.RESULT_OK, intent);

        effectRecordFragment.setRecordResultListener(null);
        getChildFragmentManager().beginTransaction().remove(effectRecordFragment).commitAllowingStateLoss();

        Sly.Companion.postMessage(new MaterialRecordFinishEvent(path));
        if (viewModel.getOptions().containCameraType()) {
            // 预览界面恢复可见
            if (previewFragment.getView() != null) {
                previewFragment.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each effect group gets a new manager that carries its id and the shared listener under key
     * 16. Clearing effectResults here drops messages from the group before, so an export reports
     * only the current one.
     */
    private void attachEffectCallback(int effectId, Map<Integer, Object> effectParams) {
        OFEventCallBackManager eventManager = new OFEventCallBackManager();
        eventManager.setEffectID(effectId);
        eventManager.setListener(effectEventCallback);

        effectParams.put(16, eventManager);

        effectResults.clear();
    }

    /**
     * Puts compositor JSON under key 32 and an object with a gl_functions array under 512. Each
     * transition's content is read from its path, or from its name resolved in the resource when
     * the path is null or empty. Blank contents are skipped but keep their index, since put(i,
     * ...) fills earlier gaps with null: three transitions with a blank second one give a, null,
     * c. A JSON error leaves key 512 unset.
     */
    private void setupTransitionParams(Map<Integer, Object> params) {
        String transitionJson = viewModel.getEditBean().videoConfig.getCompositorJson(viewModel.getOptions().inputResourcePath);
        params.put(32, transitionJson);

        KLog.info(TAG, "transitionJson = " + transitionJson);

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            List<VideoTransitionBean.GLTransition> transitions = viewModel.getEditBean().videoConfig.transitions;
            for (int i = 0; i < transitions.size(); i++) {
                VideoTransitionBean.GLTransition bean = transitions.get(i);
                String filePath = bean.path;
                if (filePath == null || filePath.isEmpty()) {
                    filePath = viewModel.resolvePath(bean.name);
                }
                String fileContent = FileUtils.readString(filePath);
                if (!StringUtils2.isBlank(fileContent)) {
                    jsonArray.put(i, fileContent);
                }
            }

            jsonObject.put("gl_functions", jsonArray);
            params.put(512, jsonObject.toString());
        } catch (JSONException e) {
            KLog.error(TAG, "videoTransitionSetting crash " + e.toString());
        }
    }

    /**
     * False when the input fragment is missing; otherwise its touch handler decides.
     */
    public boolean dispatchUserTouch(MotionEvent ev) {
        if (userInputFragment == null) {
            return false;
        }
        return userInputFragment.handleTouchEvent(ev);
    }

    /**
     * Stores the new options and points the record model at each camera input with index 0, the
     * last one winning. Unlike setupCameraPreview it does not set the mode or music path, and then
     * reinitEditor runs.
     */
    public void updateOptions(VideoEditOptions options) {
        viewModel.setOptions(options);
        for (final InputBean input : viewModel.getOptions().inputBeanList) {
            if (input.type.equals("camera")) {
                recordModel.setInputBean(input);
                recordModel.setIndex(0);
            }
        }
        reinitEditor();
    }

    /**
     * True only for a non-empty array in which every entry is 0, the value of
     * PackageManager.PERMISSION_GRANTED; null or empty gives false.
     */
    private boolean isAllZero(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int i : grantResults) {
            if (i != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean getVisibleRect(Rect visibleRect) {
        return previewView != null && previewView.getGlobalVisibleRect(visibleRect) && isVisible();
    }

    /**
     * Player progress, render and play state callbacks need no action here.
     */
    @Override
    public void onProgress(long current, long max) {

    }

    @Override
    public void onRenderStart() {

    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayStopped() {

    }

    /**
     * 保存合成的视频
     */
    @Override
    public void exportVideo(boolean needWatermark, final VideoExportCallback<String> callback) {
        // 模拟保存视频错误，用于测试
        boolean simulateExportFailOnce = CommonPref.instance().getBoolean(ExportConstants.templateExportFailOnce, false);
        // A stored test flag fails a single export: the callback gets an error, the flag is
        // cleared so only this export fails, and no other step runs.
        if (simulateExportFailOnce) {
            if (callback != null) {
                callback.onError(new Throwable("Simulated Save Video Error"));
            }
            CommonPref.instance().putBoolean(ExportConstants.templateExportFailOnce, false);
            return;
        }

        // 检查
        if (!isUserInputReady(true)) {
            // Incomplete input stops the export with a toast and no callback call; a missing
            // videoExporter also returns without a callback.
            return;
        }
        if (videoExporter == null) {
            return;
        }

        if (previewFragment != null) {
            previewFragment.stopRepeatRender();
        }

        // The previous export file is deleted in the background before a new name is chosen, so
        // each export replaces the file of the one before.
        deleteLastExportVideo(lastExportPath);

        VideoExportBean videoExportBean = new VideoExportBean();
        FileUtils.createDirectory(viewModel.getOptions().outputVideoPath);
        // The output directory string and a timestamp are joined with no separator added, so
        // outputVideoPath needs its trailing separator: /out/ with timestamp T gives /out/T.mp4.
        lastExportPath = viewModel.getOptions().outputVideoPath + TimestampUtils.currentTimestamp() + ".mp4";
        videoExportBean.dstPath = lastExportPath;
        videoExportBean.videoDuration = previewFragment.getDuration();
        videoExportBean.videoEditBean = viewModel.getEditBean();
        // Watermark is set to 1 only when asked for, and the bitrate only when an output bean
        // exists.
        if (needWatermark) {
            videoExportBean.watermark = 1;
        }
        if (viewModel.getOptions().videoOutputBean != null) {
            videoExportBean.setVideoBitrate(viewModel.getOptions().videoOutputBean.bps);
        }

        // Wraps the caller's callback: a result that is not a String becomes an empty string and
        // is returned together with effectResults, then the success stat is sent. On error the
        // preview resumes if visible, the caller is told, and failure stats are reported.
        // Subscribe and progress are passed on unchanged.
        VideoExportCallback successCallBack = new VideoExportCallback() {
            @Override
            public void onResult(Object r) {
                if (callback != null) {
                    callback.onResult(r instanceof String ? (String) r : "", effectResults);
                }

                VESrvMgr.getInstance().getStatSrv().onEvent(KEVENT_LOCAL_MATERIAL_SUCCESS, VESrvMgr.getInstance().getMaterialName());
            }

            @Override
            public void onSubscribe(Disposable d) {
                if (callback != null) {
                    callback.onSubscribe(d);
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.error(TAG, "saveVideo onFailure", e);
                resumeIfVisible();

                if (callback != null) {
                    callback.onError(e);
                }

                // 上报素材渲染视频
                VESrvMgr.getInstance().getStatSrv().onEvent(KEVENT_LOCAL_MATERIAL_FAIL, viewModel.getOptions().materialName);
                VESrvMgr.getInstance().getReportEventSrv()
                    .onReportEvent(EVENT_MATERIAL, VESrvMgr.getInstance().getMaterialName(), "生成视频失败，错误：" + e.toString());
            }

            @Override
            public void onProgress(int indicator) {
                if (callback != null) {
                    callback.onProgress(indicator);
                }
            }
        };

        KLog.info(TAG, "saveVideo videoExportBean=%s", videoExportBean.toString());

        // videoExporter.a gets the preview filter, the bean, the wrapped callback and a hook that
        // receives the export bean. The hook uses a single full-length track as bgMusicPath when
        // getBackgroundAudioPath finds one; otherwise it sets magicAudioFilePath from the preview,
        // skipping that when the preview is gone or the bean is null.
        videoExporter.a(previewFragment.getVideoFilter(), videoExportBean, successCallBack, (exportBean) -> {
            String backgroundAudioPath = getBackgroundAudioPath();
            if (backgroundAudioPath.length() > 0) {
                KLog.info(TAG, "close mix audio, use background music");
                exportBean.videoEditBean.bgMusicPath = backgroundAudioPath;
            } else {
                if (previewFragment == null || previewFragment.isDetached() || exportBean == null) {
                    return;
                }
                exportBean.magicAudioFilePath = previewFragment.getAudioFilePath();
            }

        });
    }

    /*删除上一次导出的视频*/
    private void deleteLastExportVideo(final String exportVideoPath) {
        // A null or empty path means no export has happened yet, so there is nothing to delete.
        if (TextUtils.isEmpty(exportVideoPath)) {
            return;
        }

        // The delete runs on the io scheduler so file I/O stays off the caller's thread. Both
        // subscriber handlers are empty, so a failed delete is dropped silently.
        Observable.just(exportVideoPath).observeOn(Schedulers.io())
            .doOnNext(new Consumer<String>() {
                @Override
                public void accept(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        KLog.info(TAG, "deleteLastExportVideo exportVideoPath=" + exportVideoPath);
                        FileUtils.deleteFile(new File(path));
                    }
                }
            }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String value) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Registered in setupSpectrumListener; both callbacks end in fillSpectrumData, and the one
     * without a timestamp passes the preview's sample delta in its place.
     */
    class SpectrumSampleListener implements e {

        @Override
        public void a(MediaSampleExtraInfo info, long pts) {
            // The timestamp is only logged and has no effect on the spectrum data.
            VELogger.info(TAG, "sample deltaMS " + pts);
            fillSpectrumData(info);
        }

        @Override
        public void a(MediaSampleExtraInfo info) {
            a(info, previewFragment.getSampleDeltaMs());
        }

    }
}
