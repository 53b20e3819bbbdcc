/*
 * Shows a finished video edit in a player and drives the save, share, publish and wallpaper-app
 * actions built on it. initView reads the bundle written by newInstance: a client edit plays its
 * local file at once, while any other result goes through checkNetworkAndLoad and
 * loadVideoByNetType to playOrDownload, playWithNetworkCheck and downloadAndPlay. downloadAndPlay
 * hands the work to a DownloadSaveTask on a background thread. The shared flags loading,
 * copiedToGallery and browsed gate every action, and saveToDcim must run before openLocalBrowse,
 * which returns early until copiedToGallery is set. onDestroy unregisters from EventBus, records
 * or clears the cached statistics and deletes temporary files.
 */
package com.duowan.bi.tool;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.LogReporter;
import com.bytedance.bdtracker.AppTaskHelper;
import com.bytedance.bdtracker.ShareReportRequest;
import com.bytedance.bdtracker.ReportShareAndSaveRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.common.video.BiSimpleVideoPlayer;
import com.duowan.bi.ebevent.ContentEvent;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.entity.GetImageRsp;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.log.ExceptionFormatter;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.me.LocalEditedVideoBrowseFragment;
import com.duowan.bi.statistics.StatKey;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.statistics.StatRecorder;
import com.duowan.bi.tool.view.VideoLoadLayout;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.DownloadUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.SystemShareDialog;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.NetUtils.NetType;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.Callbacks;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.video.yplayer.YVideoPlayer;
import com.video.yplayer.video.YStandardVideoPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Displays the result of a material video edit: preview player plus share/save/public actions.
 * Manages video file download/caching, sharing to various platforms, and saving to gallery.
 */
public class MaterialEditVideoResultFragment extends MaterialEditResultBaseFragment {

    BiSimpleVideoPlayer videoPlayer;
    VideoLoadLayout loadLayout;

    /**
     * Holds the remote video URL, except for client edits, where initView treats it as a local
     * file path.
     */
    String videoUrl;
    /**
     * Stays null until a local file is known; the checks "videoFile != null && exists()" decide
     * between the local-file branch and the download branch of every action.
     */
    File videoFile;

    String imageUrl;     // Screenshot URL for player thumbnail
    String screenshotPath; // Local screenshot file path
    MaterialItem materialItem;

    /**
     * May be null; downloadAndPlay asks CommonUtils again before giving up.
     */
    File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
    /**
     * While true, every action handler only shows a loading toast and downloadAndPlay returns at
     * once, so a second download task cannot start.
     */
    boolean loading = false;
    /** When set, stopping the fragment schedules a delayed flag that is handled on resume */
    boolean resendPending = false;
    /** Set by the delayed handler message; onResume then requests the share task */
    private boolean resultPending = false;
    /** True when client-side edited video is loaded locally (no download needed) */
    boolean clientEdit = false;
    /**
     * Replaced by a new view on every setupPlayer call.
     */
    private SimpleDraweeView thumbView;

    private String shareTitle;
    private String shareDesc;
    /** Guards against duplicate gallery scan */
    private boolean copiedToGallery = false;
    /** True after the video has been opened in local browse activity */
    private boolean browsed = false;
    /**
     * Stays 0 unless initView finds both serialized arguments; both sizes are passed to
     * fitViewToRatio.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    String shareUrl;
    /**
     * Passed as the last argument of every StatRecorder counter in this fragment.
     */
    private int fromFlag = 0;
    /**
     * Created lazily on the first shareToPlatform call.
     */
    private ShareCallback shareCallback;

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment; onDestroy
     * removes its message 0 so the flag is not set after destruction.
     */
    private final Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            resultPending = true;
        }
    };

    /**
     * The bundle keys here must match the ones read in initView; the response and the item travel
     * as Serializable extras.
     */
    public static MaterialEditVideoResultFragment newInstance(long timestamp, GetImageRsp imgRsp, MaterialItem item, boolean isClientEdit, int from) {
        MaterialEditVideoResultFragment instance = new MaterialEditVideoResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from_flag", from);
        bundle.putLong("ext_moment_id", timestamp);
        bundle.putBoolean("is_client_edit", isClientEdit);
        bundle.putSerializable("ext_img_rsp", imgRsp);
        bundle.putSerializable("ext_material_item", item);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's root layout params are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.material_edit_video_result_fragment, null);

        videoPlayer = (BiSimpleVideoPlayer) findViewOf(R.id.video_player);
        loadLayout = (VideoLoadLayout) findViewOf(R.id.video_player_loading_view);

        TextView shareBtn = (TextView) findViewOf(R.id.share_btn);
        TextView saveBtn = (TextView) findViewOf(R.id.save_btn);

        // Type 3 is passed to the shared task runner at view creation; types here are opaque
        // values of AppTaskHelper.
        runTask(3);
        // Pairs with the unregister in onDestroy; from here on onEventMainThread receives
        // StateEvent posts.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void initView() {
        GetImageRsp imgRsp = (GetImageRsp) getArguments().getSerializable("ext_img_rsp");
        materialItem = (MaterialItem) getArguments().getSerializable("ext_material_item");
        // If either argument is missing, the fields keep their defaults: clientEdit false,
        // videoUrl null and sizes 0. checkNetworkAndLoad then runs, and loadVideoByNetType does
        // nothing because the URL is empty.
        if (imgRsp != null && materialItem != null) {
            // The same screenshot string serves as the thumbnail source and as the file
            // deleteTempFiles removes for client edits.
            imageUrl = screenshotPath = imgRsp.screenshot;
            videoUrl = imgRsp.url;
            defaultName = materialItem.bi_name;
            videoWidth = imgRsp.width;
            videoHeight = imgRsp.height;
            fromFlag = getArguments().getInt("from_flag", 0);
            shareUrl = imgRsp.shareurl;

            sourceId = materialItem.bi_id;
            // Null texts become empty strings here; shareToPlatform later replaces empty ones with
            // its default title and description.
            shareTitle = materialItem.bi_name == null ? "" : materialItem.bi_name;
            shareDesc = materialItem.social_share != null && materialItem.social_share.content != null ? materialItem.social_share.content : "";

            clientEdit = getArguments().getBoolean("is_client_edit", false);
        }

        fitViewToRatio(videoWidth, videoHeight, videoPlayer);
        fitViewToRatio(videoWidth, videoHeight, loadLayout);
        if (!clientEdit) {
            checkNetworkAndLoad();
        } else {
            // Client edits need no network: the file is wrapped directly, the loading view is
            // hidden and playback starts.
            videoFile = new File(videoUrl);
            loadLayout.hide();
            setupPlayer(videoPlayer, videoFile.getAbsolutePath(), screenshotPath, "");
        }


        // Called here only to raise the storage-permission dialog early; the returned flag is
        // ignored.
        updateSizes();
    }

    /**
     * Checks current network state: shows error layout if disconnected,
     * otherwise loads video based on mobile/wifi.
     */
    private void checkNetworkAndLoad() {
        // With no connection the loading layout shows its failure text, and the retry listener set
        // in initData can restart loading.
        if (NetType.NULL.equals(NetUtils.getNetType())) {
            loadLayout.setLoadFail("呃...网络不给力...检查网络试试呗！");
        } else {
            loadVideoByNetType();
        }
    }

    @Override
    public void initData() {
        // Retry tapped on the error layout checks the network again; it only shows a toast when
        // still offline, otherwise it shows loading and reloads.
        loadLayout.setLoadErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetType netType = NetUtils.getNetType();
                if (NetType.NULL.equals(netType)) {
                    ToastHelper.showNetworkError(R.string.net_null);
                } else {
                    loadLayout.showLoading();
                    loadVideoByNetType();
                }
            }
        });
    }

    @Override
    protected YStandardVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Publishes the local video file as the selected resource.
     */
    final void postSelectedVideo() {
        // Nothing is published when the file is missing; the list holds a single entry of type 2
        // carrying the absolute path.
        if (videoFile != null && videoFile.exists()) {
            ArrayList<PostSelectedResourceBean> selectedList = new ArrayList<>();
            PostSelectedResourceBean beanVideo = new PostSelectedResourceBean();
            beanVideo.mType = 2;
            beanVideo.mPath = videoFile.getAbsolutePath();
            selectedList.add(beanVideo);
            publishMaterial(selectedList);
        }
    }

    /**
     * Returns the current local time as yyyyMMdd-HHmmss, for example 20190726-102900;
     * buildFileName uses it to make names unique.
     */
    public String showCommentTip() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        Date curDate = new Date();
        return formatter.format(curDate);
    }

    /**
     * Sets the thumbnail view and starts the player on the given source.
     */
    private void setupPlayer(BiSimpleVideoPlayer player, String videoUrl, String imageUrl, String tag) {
        // thumbnail
        thumbView = new SimpleDraweeView(getActivity());
        // FIT_CENTER keeps the whole screenshot visible inside the player's thumbnail area.
        thumbView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        FrescoUtils.loadImage(thumbView, imageUrl);
        player.setThumbImageView(thumbView);

        // control
        player.playVideo(videoUrl, true, null, tag);
        // Lets a tap on the thumbnail start playback.
        player.setThumbPlay(true);
    }

    /**
     * Forwards to the private setupPlayer so code outside this class can start playback with the
     * same thumbnail setup.
     */
    static void access$7700(MaterialEditVideoResultFragment fragment, BiSimpleVideoPlayer player, String videoUrl, String imageUrl, String tag) {
        fragment.setupPlayer(player, videoUrl, imageUrl, tag);
    }

    /**
     * Deletes temporary video and screenshot files in the background after the fragment is destroyed.
     */
    private void deleteTempFiles() {
        // A video already opened in the local browser is kept. The screenshot is removed only for
        // client edits, where initView took it from the local edit result.
        final boolean needDeleteVideoFile = videoFile != null && videoFile.exists() && !browsed;
        final boolean needDeleteImageFile = clientEdit && screenshotPath != null;
        if (needDeleteVideoFile || needDeleteImageFile) {
            // The flags are final locals computed before submission, so the background deletion
            // follows the state at destroy time.
            ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    if (needDeleteVideoFile) {
                        videoFile.delete();
                    }
                    if (needDeleteImageFile) {
                        File deleteFile = new File(screenshotPath);
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the result forwarded from onActivityResult; only a completed share triggers
     * runTask(2) for the level-task reward.
     */
    public IUiListener shareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastHelper.showText("分享取消了");
        }

        @Override
        public void onComplete(Object response) {
            ToastHelper.showSuccess("分享完成");
            runTask(2);
        }

        @Override
        public void onError(UiError error) {
            ToastHelper.showError("分享错误");
        }
    };

    /**
     * Shares the result page link to the given platform.
     */
    final void shareToPlatform(String platform) {
        // Without a share URL nothing is shared and no share report is sent.
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }

        if (shareCallback == null) {
            shareCallback = new ShareCallback();
        }

        ShareEntity shareEntity = new ShareEntity();
        shareEntity.shareObjectType = ShareEntity.ObjectType_WEB;
        shareEntity.url = shareUrl;
        shareEntity.title = TextUtils.isEmpty(shareTitle) ? "视频分享—Biu神器" : shareTitle;
        shareEntity.description = TextUtils.isEmpty(shareDesc) ? "表白装逼必备神器，一键生成趣味视频 / GIF / 图片" : shareDesc;
        shareEntity.imageUrl = imageUrl;
        // Stays 0 for any platform other than the two handled below; the value is sent in the
        // ShareReportRequest.
        int shareTarget = 0;
        // For the moments target the title and description are joined, so title "A" with
        // description "B" becomes "A-B".
        if ("link_moment_share".equals(platform)) {
            shareEntity.shareObjectType = ShareEntity.ObjectType_WEB_WX_URL;
            shareEntity.appTarget = ShareEntity.APP_WX;
            shareEntity.wxTarget = ShareEntity.WX_QUAN;
            shareEntity.title = shareEntity.title + "-" + shareEntity.description;
            shareTarget = 1;
        } else if ("link_qzone_share".equals(platform)) {
            shareTarget = 3;
            shareEntity.appTarget = ShareEntity.APP_QQ;
            shareEntity.qqTarget = ShareEntity.QQ_ZONE;
        }
        shareEntity.shareFrom = ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT;

        // The share is fired first and the report is requested network-only right after; the
        // report does not wait for the share result.
        ShareUtils.share(getActivity(), shareEntity);
        ShareReportRequest reportRequest = new ShareReportRequest(0, shareTarget, sourceId);
        requestWup(null, CachePolicy.ONLY_NET, reportRequest);
    }

    /**
     * Builds a safe filename from URL path and current timestamp (e.g., "caption_20210101-120000.mp4").
     */
    public String buildFileName(String path) {
        String fileName = "";
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf("/");
            int fileTypeIndex = path.lastIndexOf(".");
            if (index >= 0 && fileTypeIndex >= 0 && fileTypeIndex < path.length() - 1 && index < fileTypeIndex) {
                //make a unique file name on sd card, eg xxx_20190726-102900.mp4
                String fileType = path.substring(fileTypeIndex);
                fileName = (TextUtils.isEmpty(defaultName) ? "装逼视频" : defaultName) + "_" + showCommentTip() + fileType;
            }
        }
        return fileName;
    }

    /**
     * Asks the system media scanner to index the video and the DCIM camera folder.
     */
    final void saveToDcim() {
        // Stops without a message when there is no activity or no storage permission; updateSizes
        // shows the permission dialog itself.
        if (!updateSizes()) return;

        // Each failure branch posts a ContentEvent with the sourceId and reports a log entry so
        // the failure is recorded.
        if (videoFile == null || !videoFile.exists()) {
            ToastHelper.showError("保存失败,视频文件不存在");
            EventBus.getDefault().post(new ContentEvent(sourceId));
            LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "保存失败,视频文件不存在,saveToDICM(),mMixedLocalFile=null or not exist"));
            return;
        }

        if (copiedToGallery) {
            //just avoid duplicated copy
            return;
        } else {
            // The flag is set before scanning, so an exception in the scan below still stops later
            // attempts from scanning again.
            copiedToGallery = true;
        }

        //save to gallery
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcim == null || !dcim.exists() || !dcim.isDirectory()) {
            dcim = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM);
        }
        if (dcim != null && dcim.exists() && dcim.isDirectory()) {
            File file = new File(dcim, "Camera");
            try {
                // The file itself is announced to the media scanner first; the camera folder is
                // then scanned by a method chosen by platform version.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Scan the camera folder on KitKat and above
                    MediaScannerConnection.scanFile(AppUtils.getApplication(), new String[]{file.getAbsolutePath()}, null, null);
                } else {
                    // Broadcast the media mount event for lower versions
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
                }

            } catch (Throwable e) {
                EventBus.getDefault().post(new ContentEvent(sourceId));
                LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "保存失败异常,saveToDICM()" + ExceptionFormatter.format(e)));
            }
        } else {
            // Separate messages and logs for a null directory, a missing one, and one that exists
            // but is not a directory.
            if (dcim == null) {
                ToastHelper.showError("保存视频失败，无法获取系统相册目录");
                EventBus.getDefault().post(new ContentEvent(sourceId));
                LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "无法获取系统相册目录,saveToDICM(),DIRECTORY_DCIM=null"));
            } else if (!dcim.exists()) {
                EventBus.getDefault().post(new ContentEvent(sourceId));
                ToastHelper.showError("保存视频失败，系统相册目录不存在");
                LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "系统相册目录不存在,saveToDICM(),DIRECTORY_DCIM not exist"));
            } else {
                ToastHelper.showError("保存视频失败，系统相册不可访问");
                EventBus.getDefault().post(new ContentEvent(sourceId));
                LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "系统相册目录不可访问,saveToDICM(),DIRECTORY_DCIM not accessible"));
            }
        }
    }

    /**
     * Opens the saved video in local browse activity (only once).
     */
    private void openLocalBrowse() {
        // Runs once, and only after saveToDcim has passed its checks and set copiedToGallery, so
        // videoFile is known to be non-null here.
        if (!copiedToGallery || browsed) {
            return;
        }
        browsed = true;
        LocalEditedVideoBrowseFragment.saveVideoThumbnail((BaseActivity) getActivity(), videoFile.getAbsolutePath(), true);
    }

    final void hideLoading() {
        // GONE also frees the layout space, unlike the layout's own hide used in initView.
        loadLayout.setVisibility(View.GONE);
    }

    /**
     * Loads video based on network type: on mobile a confirmation dialog is shown unless
     * already allowed, on wifi it plays directly. Only triggered if videoUrl is not empty.
     */
    private void loadVideoByNetType() {
        // An empty URL does nothing. Network types other than mobile or wifi also fall through
        // without loading.
        if (!TextUtils.isEmpty(videoUrl)) {
            if (NetType.MOBILE.equals(NetUtils.getNetType())) {
                // The data-cost dialog is skipped once the editor player reports it is ready.
                if (!MaterialVideoEditFragment.isPlayerReady()) {
                    AlertDialogWrapper dialogWrapper = new AlertDialogWrapper(getActivity());
                    dialogWrapper.setMessage("当前处于2G/3G/4G网络，继续播放会产生流量费用，是否继续？").setPositiveText("继续播放").setNegativeText("取消");
                    dialogWrapper.setListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A which of 1 plays and turns player sound on; any other value turns
                            // sound off, shows the default error on the loading layout and closes
                            // the dialog.
                            if (which == 1) {
                                playOrDownload(false, null);
                                MaterialVideoEditFragment.setPlayerSound(true);
                            } else {
                                MaterialVideoEditFragment.setPlayerSound(false);
                                loadLayout.showDefaultError();
                                dialog.dismiss();
                            }
                        }
                    });
                    dialogWrapper.show();
                } else {
                    playOrDownload(false, null);
                }
            } else if (NetType.WIFI.equals(NetUtils.getNetType())) {
                playOrDownload(false, null);
            }
        }
    }

    /**
     * Gate for every action: false with no activity or without storage permission, in which case
     * the permission dialog is shown and the caller stops.
     */
    private boolean updateSizes() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        } else if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.createStoragePermissionDialog(getActivity());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Save action: it records counter type 2, then either reports an earlier save, saves and opens
     * the local browser, or downloads with autoPlay true when only the URL is known.
     */
    @Override
    public void onResultHidden() {
        if (!updateSizes()) {
            return;
        }
        if (loading) {
            ToastHelper.showText("视频加载中...");
        } else {
            StatRecorder.recordCounter(ReportShareAndSaveRequest.videoStatKey(), sourceId, 2, false, fromFlag);
            if (videoFile != null && videoFile.exists()) {
                if (copiedToGallery && browsed) {
                    ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
                } else {
                    //save video
                    saveToDcim();
                    openLocalBrowse();
                }
            } else if (!TextUtils.isEmpty(videoUrl)) {
                playOrDownload(true, null);
            }
        }
    }

    /**
     * Share action: it records counter type 1 and opens the system share dialog when the file
     * exists, otherwise it downloads first, asking about data cost on mobile.
     */
    @Override
    public void onResultResume() {
        if (!updateSizes()) {
            return;
        }
        if (loading) {
            ToastHelper.showText("视频加载中...");
        } else {
            StatRecorder.recordCounter(ReportShareAndSaveRequest.videoStatKey(), sourceId, 1, false, fromFlag);
            if (videoFile != null && videoFile.exists()) {
                YVideoPlayer.G();
                // The dialog receives the video URL and sourceId, not the local file; the callback
                // wraps this fragment.
                SystemShareDialog shareDialog = new SystemShareDialog(getActivity(), sourceId, videoUrl, ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT);
                shareDialog.setDouyinVisible(true);
                shareDialog.setShareCallback(new FragmentShareTargetCallback(this));
                shareDialog.show();
            } else {
                playWithNetworkCheck(false, null, "当前处于2G/3G/4G网络，下载视频会产生流量费用，是否继续？");
            }
        }
    }

    /**
     * Publish action: it makes sure the video was saved and opened locally, then posts it as the
     * selected resource.
     */
    final void ensureSavedThenPost() {
        if (!updateSizes()) {
            return;
        }
        if (loading) {
            ToastHelper.showText("视频加载中...");
        } else {
            if (videoFile != null && videoFile.exists()) {
                if (copiedToGallery && browsed) {
                    postSelectedVideo();
                } else {
                    saveToDcim();
                    openLocalBrowse();
                    postSelectedVideo();
                }
            } else if (!TextUtils.isEmpty(videoUrl)) {
                // A throwaway View tagged 1 goes through playOrDownload to the download task; the
                // wallpaper action uses tag 2 in the same way.
                final View view = new View(getContext());
                view.setTag(1);
                playOrDownload(true, view);
            }
        }
    }

    /**
     * Returns silently without a result activity. If starting the explicit activity throws
     * SecurityException, the user sees a dialog and an upgrade check starts.
     */
    final void launchWallpaperApp() {
        if (resultActivity == null) {
            return;
        }

        try {
            Intent bloodAuthIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the activity start in its own task.
            bloodAuthIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final String biPackageName = "com.yy.bivideowallpaper";
            final String biVideoCaptionActivity = "com.yy.bivideowallpaper.biz.home.BiMainActivity";
            bloodAuthIntent.setClassName(Uri.encode(biPackageName),
                    Uri.encode(biVideoCaptionActivity));
            bloodAuthIntent.putExtra("is_jump_me_local",true);
            resultActivity.startActivity(bloodAuthIntent);
        } catch (SecurityException e) {
            showDialog("检测到还未安装新版Bi视频桌面\n正在为您安装...");
            DownloadUtils.checkUpgrade(resultActivity, false, null);
        }
    }

    /**
     * The result callback is ignored once the view is destroyed or the result is null. Otherwise a
     * level-up plays an animation, and any other result shows the returned message.
     */
    private void runTask(final int type) {
        AppTaskHelper.fetchLevelTask(type, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {

            @Override
            public Void invoke(AppTaskHelper.ShareResult2 shareResult2) {
                if (isViewDestroyed() || shareResult2 == null) {
                    return null;
                }

                if (shareResult2.levelUp) {
                    AppTaskHelper.showLevelUpAnimation(getActivity());
                } else {
                    ToastHelper.showSuccess(shareResult2.message);
                }
                return null;
            }
        });
    }

    /**
     * Plays the local video when it exists and a view is given, otherwise starts loading it.
     */
    private void playOrDownload(final boolean autoPlay, final View view) {
        // Plays the local file only when it exists and a view was given. Otherwise it shows a
        // toast if offline, downloads at once when the editor player is ready, or goes through the
        // data-cost check.
        if (videoFile != null && videoFile.exists() && view != null) {
            if (!isViewDestroyed()) {
                setupPlayer(videoPlayer, videoFile.getAbsolutePath(), screenshotPath, "");
            }
        } else if (NetType.NULL == NetUtils.getNetType()) {
            ToastHelper.showNetworkError(R.string.net_null);
        } else {
            if (MaterialVideoEditFragment.isPlayerReady()) {
                //直接下载并且播放
                downloadAndPlay(autoPlay, view);
            } else {
                playWithNetworkCheck(autoPlay, view, "当前处于2G/3G/4G网络，下载视频会产生流量费用，是否继续？");
            }
        }
    }

    private void playWithNetworkCheck(final boolean autoPlay, final View view, String msg) {
        // The dialog appears only on mobile data when the player manager has not allowed mobile
        // playback; wifi downloads directly, and other network types do nothing.
        if (NetType.MOBILE.equals(NetUtils.getNetType())) {
            if (!com.video.yplayer.PlayerManager.getInstance().isMobilePlayAllowed()) {
                AlertDialogWrapper dialogWrapper = new AlertDialogWrapper(getActivity());
                dialogWrapper.setMessage(msg).setPositiveText("继续").setNegativeText("取消");
                dialogWrapper.setListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // As in loadVideoByNetType, a which of 1 continues and any other value
                        // turns sound off and closes the dialog.
                        if (which == 1) {
                            MaterialVideoEditFragment.setPlayerSound(true);
                            downloadAndPlay(autoPlay, view);
                        } else {
                            MaterialVideoEditFragment.setPlayerSound(false);
                            dialog.dismiss();
                        }
                    }
                });
                dialogWrapper.show();
            } else {
                downloadAndPlay(autoPlay, view);
            }
        } else if (NetType.WIFI.equals(NetUtils.getNetType())) {
            downloadAndPlay(autoPlay, view);
        }
    }

    /**
     * Builds the target file name, checks the cache folder and starts the download task.
     */
    private void downloadAndPlay(final boolean autoPlay, final View view) {
        // Returns at once while a load is in progress so two DownloadSaveTasks never run together.
        if (loading) {
            return;
        }

        final String fileName = buildFileName(videoUrl);
        // An empty name means buildFileName could not find a file extension in the URL, so no
        // download starts.
        if (TextUtils.isEmpty(fileName)) {
            dismissLoading();
            ToastHelper.showError("创建文件名称失败!~");
            EventBus.getDefault().post(new ContentEvent(sourceId));
            LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "创建文件名称失败!~可能url为空"));
        } else {
            if (cacheDir == null) {
                cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
            }
            if (cacheDir == null) {
                ToastHelper.showError("视频文件夹不可访问");
            } else {
                // A failed mkdirs shows a message chosen by whether external storage is mounted,
                // then returns before any task is submitted.
                if (!cacheDir.exists()) {
                    boolean succ = cacheDir.mkdirs();
                    if (!succ) {
                        dismissLoading();
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            ToastHelper.showError("创建文件夹失败!~SD可能没有挂载,或不能访问" + cacheDir);
                            EventBus.getDefault().post(new ContentEvent(sourceId));
                            LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "创建文件名称失败!~SD可能没有挂载,或不能访问" + cacheDir));
                        } else {
                            ToastHelper.showError("创建文件夹失败!~" + cacheDir);
                            EventBus.getDefault().post(new ContentEvent(sourceId));
                            LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "创建文件名称失败!~," + cacheDir));
                        }
                        return;
                    }
                } else if (!cacheDir.canWrite()) {
                    dismissLoading();
                    ToastHelper.showError("视频文件夹不可访问," + cacheDir);
                    EventBus.getDefault().post(new ContentEvent(sourceId));
                    LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "视频文件夹不可访问," + cacheDir));
                }

                // The task receives this fragment, the built file name, the optional tagged view
                // and the autoPlay flag.
                ThreadUtils.submitTask(new DownloadSaveTask(this, fileName, view, autoPlay));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback through the player library's static manager together with the fragment.
        com.video.yplayer.PlayerManager.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with the two request codes checked here are handed to the tauth
        // SDK, which reports them to shareListener.
        if (resultCode == Activity.RESULT_OK && (requestCode == 10103 || requestCode == 10104)) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed message so resultPending is not set after destruction.
        delayHandler.removeMessages(0);
        EventBus.getDefault().unregister(this);
        StatKey statKey = ReportShareAndSaveRequest.videoStatKey();
        // With no cached statistics, a type 0 counter is recorded with the flag true; otherwise
        // the cached entry is removed.
        ReportShareAndSaveRequest statistics = (ReportShareAndSaveRequest) StatMaster.getCached(statKey);
        if (statistics == null) {
            StatRecorder.recordCounter(statKey, sourceId, 0, true, fromFlag);
        } else {
            StatMaster.removeCached(statKey);
        }
        YVideoPlayer.G();
        deleteTempFiles();
    }

    @Subscribe
    public void onEventMainThread(StateEvent event) {
        // A StateEvent with state 0 triggers runTask(2); null events and other states are ignored.
        if (event != null && event.state == 0) {
            runTask(2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After any permission result the storage permission is checked again, and a toast warns
        // that saving may fail without it.
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastHelper.showError("没有访问SD卡的权限，可能无法保存文件");
        }
    }

    /**
     * Wallpaper action: if no activity resolves for the explicit intent, the user sees an install
     * dialog and an upgrade check starts. Otherwise the video is saved and browsed first, or
     * downloaded with a view tagged 2, before launchWallpaperApp runs.
     */
    @Override
    public void onResultPause() {
        Intent bloodAuthIntent = new Intent(Intent.ACTION_VIEW);
        final String biPackageName = "com.yy.bivideowallpaper";
        final String biVideoCaptionActivity = "com.yy.bivideowallpaper.biz.home.BiMainActivity";

        bloodAuthIntent.setClassName(Uri.encode(biPackageName), Uri.encode(biVideoCaptionActivity));
        if (resultActivity == null) {
            return;
        }
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, the
        // same ones an implicit start would reach.
        List<ResolveInfo> apps = resultActivity.getPackageManager().queryIntentActivities(bloodAuthIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (apps == null || apps.isEmpty()) {
            showDialog("检测到还未安装Bi视频桌面\n正在为您安装...");
            DownloadUtils.checkUpgrade(resultActivity, false, null);
        } else {
            if (!updateSizes()) {
                return;
            }
            if (loading) {
                ToastHelper.showText("视频加载中...");
            } else {
                if (videoFile != null && videoFile.exists()) {
                    if (copiedToGallery && browsed) {
                        launchWallpaperApp();
                    } else {
                        //save video
                        saveToDcim();
                        openLocalBrowse();
                        launchWallpaperApp();
                    }
                } else if (!TextUtils.isEmpty(videoUrl)) {
                    final View view = new View(getContext());
                    view.setTag(2);
                    playOrDownload(true, view);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before use so the reward task is requested only once per delayed
        // message.
        if (resultPending) {
            resultPending = false;
            runTask(2);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (resendPending) {
            // Message 0 arrives after 3000 ms and only sets resultPending; the task itself waits
            // for the next onResume.
            delayHandler.sendEmptyMessageDelayed(0, 3000L);
        }
    }

    /**
     * Shows only toasts; unlike shareListener, a completed share here does not request the level
     * task.
     */
    private static final class ShareCallback implements IUiListener {

        @Override
        public void onCancel() {
            ToastHelper.showText("分享取消");
        }

        @Override
        public void onComplete(Object o) {
            ToastHelper.showSuccess("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastHelper.showError("分享失败");
        }
    }

}
