/*
 * Lets the user set the volume of a recorded voice track against a material's video, then mixes
 * the two into one output file. The video plays in an embedded player while a separate MediaPlayer
 * plays the recording. The player callbacks registered in initListeners start, pause, rewind and
 * stop the audio so the two stay in step. The seek bar sets the audio volume as a 0–1 fraction,
 * and releasing it replays both from the start. The OK button runs the mix on a worker thread,
 * checks the output file and opens the result screen.
 */
package com.duowan.bi.tool;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.MediaListener;
import com.duowan.bi.R;
import com.duowan.bi.common.video.BiSimpleVideoPlayer;
import com.duowan.bi.utils.CachePaths;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FfmpegDubbingTool;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.view.LoadingDialog2;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.YVideoPlayer;

import java.io.File;
import java.util.HashMap;

public class MaterialDubbingEditAdjustFragment extends MaterialEditBaseFragment {

    private BiSimpleVideoPlayer videoPlayer;
    private TextView okButton;
    private SeekBar volumeSeekBar;
    private FfmpegDubbingTool videoMerger;
    private MediaPlayer audioPlayer;
    /**
     * Starts at full volume to match the seek bar's initial progress of 100; overwritten with the
     * seek bar fraction just before mixing.
     */
    private float volume = 1f;
    private String audioPath = null;
    private String videoPath = null;
    private String outputPath = null;
    private MaterialItem materialItem;
    private LoadingDialog2 loadingDialog;
    private int fromFlag;
    /**
     * Looping state of the shared PlayerManager, captured in initData; onPause and onDestroy put
     * it back after onResume forces looping on.
     */
    private boolean savedPlayState = false;
    /**
     * Set after audioPlayer.stop(), because a stopped MediaPlayer must be prepared again before
     * start(); onPlayStart reads and clears it.
     */
    private boolean audioStopped = false;

    /**
     * Applies the seek bar fraction to both stereo channels; does nothing until prepareAudio has
     * created the player.
     */
    private void updateMaxSize() {
        if (audioPlayer != null)
            audioPlayer.setVolume(checkItemId(), checkItemId());
    }

    /**
     * Maps seek bar progress 0–100 to a MediaPlayer volume, e.g. progress 40 gives 40 / 100.0f =
     * 0.4f.
     */
    private float checkItemId() {
        return volumeSeekBar.getProgress() / 100.0f;
    }

    /**
     * Shrinks the player's back button to zero size through its layout params, so it stays in the
     * view tree but takes no space.
     */
    private void hideBackButton() {
        ViewGroup.LayoutParams layoutParams = videoPlayer.getBackButton().getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        videoPlayer.getBackButton().setLayoutParams(layoutParams);
    }

    /**
     * Reuses the existing player after reset(), which returns it to the idle state where
     * setDataSource is allowed. Otherwise it creates a new one.
     */
    private void prepareAudio() {
        try {
            if (audioPlayer == null)
                audioPlayer = new MediaPlayer();
            else
                audioPlayer.reset();
            audioPlayer.setDataSource(audioPath);
            updateMaxSize();
            // Synchronous prepare, so the audio is ready before the video starts and onPlayStart
            // can start it at once.
            audioPlayer.prepare();
            videoPlayer.playVideo(videoPath, true);
            // Simulates a tap on the start button so the video begins playing; the audio itself is
            // started by the onPlayStart callback.
            videoPlayer.getStartButton().performClick();
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showError("噢~创建文件失败了~~");
        }
    }

    private void mergeVideo() {
        // Stops video playback first so the player is not reading the source file while it is
        // mixed.
        YVideoPlayer.releaseAllVideos();
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            try {
                audioPlayer.stop();
                // Marks the stop so a later onPlayStart re-prepares the audio instead of failing
                // on start().
                audioStopped = true;
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
        }
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.setMessage("正在合成视频，稍等一会吧~");
        loadingDialog.show();
        // Mixing runs off the main thread; each listener callback posts back to the main thread
        // before touching the dialog or views.
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                // Reads the seek bar on the worker thread and stores it in the volume field passed
                // to the mixer.
                volume = checkItemId();
                videoMerger.mixAudio(audioPath, videoPath, volume, outputPath, new MediaListener() {
                    @Override
                    public void onInfo(int percent, String msg) {
                        //不用
                    }

                    @Override
                    public void onError(int result, String errorMsg) {
                        ThreadUtils.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have left its activity while mixing ran, so the
                                // UI work is skipped in that case.
                                if (getActivity() == null || isDestroyedOrDetached())
                                    return;

                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                ToastHelper.showError("噢~~合成视频失败了！" + errorMsg);
                            }
                        });

                    }

                    @Override
                    public void onFinished() {//合成成功
                        ThreadUtils.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || isDestroyedOrDetached())
                                    return;
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                openResult();
                            }
                        });

                    }

                    /**
                     * 监听当前音视频合成进度
                     *
                     * @param progress 进度
                     */
                    @Override
                    public void onProgress(float progress) {

                    }
                });
            }
        });
    }

    /**
     * Opens the result screen only if the mixer produced a real, non-empty file at outputPath;
     * otherwise shows an error and stays here.
     */
    private void openResult() {
        FragmentActivity context = getActivity();
        if (context == null)
            return;
        File result = new File(outputPath);
        if (!result.exists() || !result.isFile() || result.length() <= 0) {
            ToastHelper.showError("视频无效，请重新录制");
            return;
        }
        MaterialEditResultActivity.startClientEdit(context, materialItem, fromFlag, outputPath);
    }

    @Override
    protected void initData() {

        Bundle bundle = getArguments();
        // Without arguments or with any required value missing, setup stops early and the root
        // view stays invisible as set in onPreInit.
        if (bundle == null)
            return;
        materialItem = (MaterialItem) bundle.getSerializable("arg_material_item");
        audioPath = bundle.getString("audio_path", null);
        videoPath = bundle.getString("video_path", null);
        fromFlag = bundle.getInt("from_flag", -1);
        if ((materialItem == null) || videoPath == null || audioPath == null) {
            ToastHelper.showError("噢~获取了无效数据~~");
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        // Output location is derived from the material item, so the same item always writes to the
        // same path.
        outputPath = CachePaths.getVideoPathForItem(materialItem);
        SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
        FrescoUtils.loadImage(imageView, materialItem.getPreviewImgUrl());
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.setThumbPlay(true);
        hideBackButton();

        videoMerger = new FfmpegDubbingTool();
        savedPlayState = PlayerManager.getInstance().isLooping();


        File file = new File(outputPath);
        //文件存在则删除然后重写
        if (file.exists()) file.delete();

        prepareAudio();
    }

    @Override
    protected void initListeners() {

        videoPlayer.setStandardVideoAllCallBack(new NoOpLogger() {
            @Override
            public void onPlayResume(String url, Object... objects) {
                // Only restarts audio that has not reached its end, so a recording shorter than
                // the video is not started again when the video resumes.
                if (audioPlayer != null) {
                    try {
                        if (audioPlayer.getCurrentPosition() < audioPlayer.getDuration())
                            audioPlayer.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        ToastHelper.showError("噢~播放录音时出问题了~请重试~");
                    }
                }
            }

            @Override
            public void onPlayPause(String url, int currentTime, Object... objects) {
                super.onPlayPause(url, currentTime, objects);
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    try {
                        audioPlayer.pause();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        ToastHelper.showError("噢~播放录音时出问题了~请重试~");
                    }
                }
            }

            @Override
            public void onPlayStart(String url, Object... objects) {
                if (audioPlayer != null) {
                    try {
                        // After a stop, the player has to be prepared again before it can be
                        // seeked or started.
                        if (audioStopped) {
                            audioPlayer.prepare();
                            audioStopped = false;
                        }
                        // Rewinds to the beginning so the audio lines up with the video, which has
                        // just started from its beginning.
                        audioPlayer.seekTo(0);
                        audioPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPlayStop(String url, Object... objects) {
                // Stops rather than pauses and records that with audioStopped, so the next
                // onPlayStart re-prepares before playing.
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    try {
                        audioPlayer.stop();
                        audioStopped = true;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new volume is applied only when the user lets go of the thumb, not on every
                // progress step.
                updateMaxSize();

                //设置完进度后播放一次
                try {
                    // Stops the shared video player and pauses the audio, then restarts the video,
                    // so the user hears the new volume from the start. Any failure, including a
                    // missing audio player, is caught by the Throwable handler.
                    PlayerManager.getInstance().getMediaPlayer().stop();
                    if (audioPlayer.isPlaying())
                        audioPlayer.pause();
                    videoPlayer.playVideo(videoPath, true);
                    videoPlayer.getStartButton().performClick();
                    //统计事件
                    EventReporter.reportEvent(getContext(), "ZBAdjustDubbingVolumeEvent");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the mix; the worker thread and callbacks in mergeVideo handle the dialog
                // and the result.
                mergeVideo();
                EventReporter.reportEvent(getContext(), "ZBAdjustDubbingVolumeFinishedEvent");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the looping state captured in initData, then releases video and audio players
        // so no playback outlives the fragment.
        PlayerManager.getInstance().setLooping(savedPlayState);
        YVideoPlayer.releaseAllVideos();
        if (audioPlayer != null) {
            try {
                audioPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        PlayerManager.getInstance().setLooping(savedPlayState);
        // If the video is still playing, tapping the start button pauses it, and onPlayPause then
        // pauses the audio too.
        if (PlayerManager.getInstance().getMediaPlayer().isPlaying())
            videoPlayer.getStartButton().performClick();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Forces looping while this screen is visible; onPause and onDestroy restore the saved
        // state.
        PlayerManager.getInstance().setLooping(true);
        super.onResume();
    }


    /**
     * Packs the material, audio path, video path and origin flag into the argument keys that
     * initData reads back.
     */
    public static MaterialDubbingEditAdjustFragment newInstance(MaterialItem item, String audioFile, String originVideoPath, int fromFlag) {
        Bundle args = new Bundle();
        args.putSerializable("arg_material_item", item);
        args.putString("audio_path", audioFile);
        args.putString("video_path", originVideoPath);
        args.putInt("from_flag", fromFlag);
        MaterialDubbingEditAdjustFragment fragment = new MaterialDubbingEditAdjustFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPreInit(Bundle saveInstanceState) {
        // The fragment may only be hosted by MaterialDubbingActivity; any other host fails
        // immediately with a RuntimeException.
        if (!(getActivity() instanceof MaterialDubbingActivity))
            throw new RuntimeException("only can be attached to " + MaterialDubbingActivity.class);
        volumeSeekBar = rootView.findViewById(R.id.seek_bar);
        okButton = rootView.findViewById(R.id.tv_ok);
        videoPlayer = rootView.findViewById(R.id.videoplayer);
        // Fixes the seek bar range at 0–100 so checkItemId yields 0.0–1.0, starting at full
        // volume.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(100);
        // Kept hidden until initData has received valid arguments and made it visible.
        rootView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void submitForm(HashMap<String, String> params) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_dubbing_edit_adjust_fragment;
    }
}
