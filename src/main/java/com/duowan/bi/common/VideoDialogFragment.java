/*
 * Dialog that plays one video described by an ImageBean and can save it to the DCIM folder.
 * newInstance packs the bean and an auto-play flag into the arguments, and onCreate reads them
 * back. onCreateView then either sets up the player, starting it when auto-play is on, or shows an
 * error text when the bean has no video path. Saving first asks for storage permission, then
 * downloads on a worker thread while a progress dialog on the main thread tracks progress. The
 * downloading and cancelled flags, shared with the callbacks, block a second download and silence
 * the failure toast after a user cancel.
 */
package com.duowan.bi.common;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.duowan.bi.R;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.common.video.BiSimpleVideoPlayer;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.MediaFileUtils.DownloadCallback;
import com.duowan.bi.utils.MediaFileUtils.DownloadTask;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.VideoProgressDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;
import com.video.yplayer.YVideoPlayer;

import java.io.File;

/**
 * Description 视频播放对话框
 */
public class VideoDialogFragment extends DialogFragment implements VideoActionListener {

    private ImageBean imageBean;

    private BiSimpleVideoPlayer videoPlayer;

    private VideoProgressDialog progressDialog;

    private DownloadTask downloadTask;

    private TextView errorText;

    private boolean autoPlay = false;

    /**
     * True from the start of a download until success, failure or cancel; downloadVideo ignores
     * calls while it is set.
     */
    private boolean downloading = false;

    /**
     * Set by the cancel button so that a failure callback arriving after a cancel shows no error
     * toast. It is reset when a new download starts.
     */
    private boolean cancelled = false;

    private void playIfAutoPlay() {
        if (autoPlay) videoPlayer.startPlay();
    }

    @Override
    public void onVideoHidden() {
    }

    private boolean setupVideoPlayer() {
        // Returns false when the bean has no video or an empty path. That leaves the player
        // unconfigured and makes onCreateView show the error text.
        if (imageBean.getVideo() != null && !TextUtils.isEmpty(imageBean.getVideo().getVideoPath())) {
            final SimpleDraweeView thumbImageView = new SimpleDraweeView(getActivity());
            FrescoUtils.loadImage(thumbImageView, imageBean.getVideo().getThumbImagePath());
            videoPlayer.setThumbImageView(thumbImageView);
            videoPlayer.setThumbPlay(true);
            videoPlayer.playVideo(imageBean.getVideo().getVideoPath(),false);
            videoPlayer.setLockLand(true);
            videoPlayer.setLooping(false);
            videoPlayer.getBackButton().setVisibility(View.VISIBLE);
            return true;
        }

        return false;
    }

    private DownloadTask newDownloadTask(String url, String target) {

        // Each callback is posted to the main thread because it touches the progress dialog, the
        // flags and toasts.
        return MediaFileUtils.newDownloadTask(null, url, target, new DownloadCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess2(final String url) {
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // The callback's own url parameter shadows the method's url. The file at
                        // that reported path is renamed to target, and target is then handed to
                        // the media scanner so it appears in the gallery.
                        new File(url).renameTo(new File(target));

                        ToastHelper.showSuccess("下载成功，请在相册中查看");
                        // isAdded guards the dismiss, so a result arriving after the fragment is
                        // detached does not touch its dialog.
                        if (isAdded()) {
                            progressDialog.dismiss();
                        }
                        downloading = false;
                        if (getContext() != null) {
                            MediaFileUtils.scanMediaFile(getContext(), new File(target));
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String errorMsg) {
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled){
                            ToastHelper.showError("下载失败~" + errorMsg);
                        }

                        if (isAdded()) {
                            progressDialog.dismiss();
                        }

                        downloading = false;
                    }
                });
            }

            @Override
            public void onProgress(final int percent) {
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(percent);
                    }
                });
            }
        });
    }

    private void downloadVideo(final String url) {
        if (downloading) return;

        // Stops when the fragment is detached, since the progress dialog needs an activity.
        if (getActivity() == null || !isAdded()) return;

        File saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (saveDir == null || !saveDir.exists()) {
            ToastHelper.showError("保存失败，请检查是否有SD卡");
            return;
        }
        // Target is the DCIM folder plus a file name that toVideoFileName derives from the URL.
        final String target = saveDir.getAbsolutePath() + File.separator
                + UrlStringUtils.toVideoFileName(url);

        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            ToastHelper.showNetworkError("糟糕~当前网络不可用~");
            return;
        }

        // The progress dialog is created once and reused; each download resets its message,
        // progress and cancel action.
        if (progressDialog == null) {
            progressDialog = new VideoProgressDialog(getActivity());
        }
        progressDialog.setTipsVisibility(View.GONE);
        progressDialog.setMessage("卖命下载中……");
        progressDialog.setProgress(0);
        progressDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears downloading at once so a new download may start, marks cancelled,
                // and asks the task to stop if it exists.
                downloading = false;
                cancelled = true;
                if (isAdded()) {
                    progressDialog.dismiss();
                }
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
                ToastHelper.showText("已取消下载~");
            }
        });

        // Flags are set before the worker starts, so a second tap during setup is already
        // rejected.
        downloading = true;
        cancelled = false;
        progressDialog.show();

        // The task is built and executed on a worker thread, so downloadTask is assigned there
        // rather than on the main thread.
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                downloadTask = newDownloadTask(url, target);
                downloadTask.execute();
            }
        });
    }

    @Override
    public void onStoragePermissionGranted() {
        // First asks for storage permission with request code 10087. The download starts here only
        // if permission is already held; otherwise it starts from onRequestPermissionsResult.
        if (PermissionUtils2.requestStoragePermission(getActivity(), 10087)) {
            downloadVideo(imageBean.getVideo().getVideoPath());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageBean = (ImageBean) bundle.getSerializable("ext_video_bean");
            autoPlay = bundle.getBoolean("video_auto_play", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.videoviewer_fragment_layout,container, false);
        videoPlayer = (BiSimpleVideoPlayer) layout.findViewById(R.id.video_player);
        errorText = (TextView) layout.findViewById(R.id.error_tv);
        if (setupVideoPlayer()) {
            errorText.setVisibility(View.GONE);
            playIfAutoPlay();
        } else {
            errorText.setVisibility(View.VISIBLE);
        }

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YVideoPlayer.releaseAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Matches the 10087 code used in onStoragePermissionGranted; a grant starts downloading
        // the bean's video path.
        if (PermissionUtils2.isPermissionGranted(10087 == requestCode, permissions, grantResults)) {
            downloadVideo(imageBean.getVideo().getVideoPath());
        } else {
            PermissionUtils2.showStorageDeniedDialog(getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pauses only when the fragment becomes invisible; becoming visible does not resume
        // playback.
        if (videoPlayer != null && !isVisibleToUser) {
            videoPlayer.onVideoPause();
        }
    }

    public static  VideoDialogFragment newInstance(ImageBean bean,boolean autoPlay) {
        VideoDialogFragment fragment = new VideoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("video_auto_play",autoPlay);
        bundle.putSerializable("ext_video_bean", bean);
        fragment.setArguments(bundle);

        return fragment;
    }
}
