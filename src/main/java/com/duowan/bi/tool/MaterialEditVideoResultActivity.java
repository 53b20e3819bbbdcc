/*
 * Shows the result video of a material edit, plays it, and lets the user save it to the gallery or
 * share it. initData fills the fields from intent extras. Client-edited results play straight from
 * the local file; otherwise loadVideo, playOrDownload and confirmMobileDownload choose by network
 * type and user confirmation whether to submit a SaveVideoTask, whose DownloadListener2 and
 * DownloadSuccessTask write back isDownloading, the loading layout and the player. The
 * isSavedToAlbum and isBrowseOpened flags make saving and opening the browse page happen once, and
 * they decide which files onDestroy deletes in the background. A delayed message sent in onStop
 * and checked in onResume tracks returns from sharing, and EventBus events trigger state queries
 * or a service dialog.
 */
package com.duowan.bi.tool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bi.basesdk.pojo.MaterialBarInfo;
import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.AppTaskHelper;
import com.bytedance.bdtracker.ShareReportRequest;
import com.bytedance.bdtracker.ReportShareAndSaveRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.video.BiSimpleVideoPlayer;
import com.duowan.bi.ebevent.ContentEvent;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.me.LocalEditedVideoBrowseFragment;
import com.duowan.bi.statistics.StatKey;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.statistics.StatRecorder;
import com.duowan.bi.tool.view.MaterialResultRelatedLayout;
import com.duowan.bi.tool.view.VideoLoadLayout;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.SystemShareDialog;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.NetUtils.NetType;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.Callbacks;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.YVideoPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MaterialEditVideoResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Path of the preview image used as the player thumbnail; for client edits it is also deleted
     * on destroy.
     */
    String previewPath;

    BiSimpleVideoPlayer player;

    VideoLoadLayout loadingLayout;

    File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
    private Button shareButton;
    private Button saveButton;
    /**
     * Video source from the intent: a local file path when isClientEdit is true; otherwise
     * loadVideo needs it non-empty before anything is fetched. It is also included in the download
     * failure report.
     */
    String mixedVideoPath;

    private SimpleDraweeView thumbImageView;

    /**
     * Written by DownloadListener2; while true, button clicks only show a loading toast and
     * startDownload returns without submitting.
     */
    boolean isDownloading = false;

    private String title = "";

    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Passed through unchanged to the StatRecorder counters.
     */
    private int fromFlag = 0;

    private String shareTitle;
    private String shareDescription;
    String shareIconUrl;
    String shareUrl;
    String bi_id;
    private ShareCallback shareCallback;
    private MaterialBarInfo materialBarInfo;
    private MaterialResultRelatedLayout relatedLayout;
    private View divider;

    /**
     * Handed to SystemShareDialog.updateMomentItem when the share dialog opens.
     */
    int shareFlag = 0;

    /**
     * Set by the mHandler message three seconds after onStop and consumed by onResume, which then
     * queries state type 2.
     */
    private boolean isReturnedFromShare = false;
    /**
     * Only read here in onStop; when true, a stop schedules the mHandler message.
     */
    boolean isWaitingForReturn = false;
    /**
     * Defaults to true when the extra is absent; selects local playback over network loading and
     * enables deletion of the preview file.
     */
    boolean isClientEdit = false;
    /**
     * Set on the first saveToAlbum call that finds an existing file, so later calls do nothing.
     */
    private boolean isSavedToAlbum = false;
    /**
     * Once true, the save button only shows a toast and cleanupCacheFiles keeps videoFile.
     */
    private boolean isBrowseOpened = false;

    /**
     * Local result file; the save, share and cleanup paths all require it to be non-null and
     * existing before they use it.
     */
    File videoFile;

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        previewPath = intent.getStringExtra("preview_path");
        mixedVideoPath = intent.getStringExtra("mixed_video_path");
        title = intent.getStringExtra("title");
        videoWidth = intent.getIntExtra("video_width", 0);
        videoHeight = intent.getIntExtra("video_height", 0);
        fromFlag = intent.getIntExtra("from_flag", 0);
        shareUrl = intent.getStringExtra("share_url");
        bi_id = intent.getStringExtra("bi_id");
        shareTitle = intent.getStringExtra("share_title");
        shareDescription = intent.getStringExtra("share_content");
        shareIconUrl = intent.getStringExtra("share_icon_url");
        materialBarInfo = (MaterialBarInfo) intent.getSerializableExtra("material_barinfo");
        isClientEdit = intent.getBooleanExtra("is_client_edit", true);
        updateRelatedView();

        setTitleText(title);

        adjustPlayerSize();

        // Server results go through the network check; client edits already have the file, so the
        // loading layout is hidden and playback starts at once.
        if(!isClientEdit) {
            checkNetworkAndLoad();
        } else {
            videoFile = new File(this.mixedVideoPath);
            loadingLayout.hide();
            playVideo(this.player, videoFile.getAbsolutePath(), this.previewPath, "");
        }
    }

    private void checkNetworkAndLoad() {
        // With no network, the load-fail message stays until the error click handler retries.
        if (NetType.NULL.equals(NetUtils.getNetType())) {
            loadingLayout.setLoadFail("呃...网络不给力...检查网络试试呗！");
        } else {
            loadVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed share-return message from onStop so it is not delivered after
        // destroy.
        mHandler.removeMessages(0);

        EventBus.getDefault().unregister(this);

        // If no ReportShareAndSaveRequest is cached under the video stat key, a type 0 counter
        // with the true flag is recorded; otherwise the cached entry is only removed, so exactly
        // one of the two happens per destroy.
        StatKey key = ReportShareAndSaveRequest.videoStatKey();
        ReportShareAndSaveRequest helper = (ReportShareAndSaveRequest) StatMaster.getCached(key);

        if(helper == null) {
            StatRecorder.recordCounter(key, bi_id, 0, true, fromFlag);
        } else {
            StatMaster.removeCached(key);
        }

        YVideoPlayer.releaseAll();

        cleanupCacheFiles();
    }

    private void cleanupCacheFiles() {
        // Both flags are computed on the main thread before the task runs. The video is kept once
        // the saved-browse page has been opened with its path; the preview is deleted only for
        // client edits.
        final boolean deleteVideo = videoFile != null && videoFile.exists() && !isBrowseOpened;
        final boolean deletePreview = isClientEdit && previewPath != null;

        if (deleteVideo || deletePreview) {
            // Deletion runs on a ThreadUtils worker; the results of File.delete are ignored.
            ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    if(deleteVideo) {
                        videoFile.delete();
                    }

                    if(deletePreview) {
                        File file = new File(previewPath);
                        if(file.exists()) {
                            file.delete();
                        }
                    }
                }
            });
        }
    }

    /**
     * Registers the local video with the media scanner and rescans DCIM/Camera, once per activity.
     * isSavedToAlbum is set before the DCIM check, so a missing DCIM directory still counts as
     * saved and no retry happens. A Throwable during the broadcasts posts a ContentEvent for
     * bi_id; a missing file posts the same event and shows a failure toast.
     */
    final void saveToAlbum() {
        if (videoFile != null && videoFile.exists()) {
            if (!isSavedToAlbum) {
                isSavedToAlbum = true;

                File target;

                File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (dcim != null && dcim.exists() && dcim.isDirectory()) {
                    target = new File(dcim, "Camera");

                    try {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));

                        // From KITKAT on, MediaScannerConnection scans the Camera directory,
                        // because apps may no longer send ACTION_MEDIA_MOUNTED; older versions get
                        // that broadcast instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            String[] paths = new String[]{target.getAbsolutePath()};
                            MediaScannerConnection.scanFile(AppUtils.getApplication(), paths, null, null);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(target));
                            sendBroadcast(intent);
                        }
                    } catch (Throwable t) {
                        EventBus.getDefault().post(new ContentEvent(bi_id));
                    }
                }
            }
        } else {
            EventBus.getDefault().post(new ContentEvent(bi_id));
            ToastHelper.showError("保存失败");
        }
    }

    private void openSavedBrowse() {
        // Runs only after a successful saveToAlbum and only once; setting isBrowseOpened also
        // stops cleanupCacheFiles from deleting the video whose path is passed on here.
        if (isSavedToAlbum && !isBrowseOpened) {
            isBrowseOpened = true;
            LocalEditedVideoBrowseFragment.saveVideoThumbnail(this, videoFile.getAbsolutePath(), true);
        }
    }

    private void updateRelatedView() {
        // The divider is hidden when there is no bar info or its action url is empty;
        // relatedLayout receives the bar info either way, null included.
        int visible = (materialBarInfo == null || TextUtils.isEmpty(materialBarInfo.getActionurl())) ?
                View.GONE : View.VISIBLE;
        divider.setVisibility(visible);
        relatedLayout.setBarInfo(materialBarInfo);
    }

    /**
     * Fits the player and loading layout into a box of screen width by 300dp while keeping the
     * video's aspect ratio. It is skipped when either dimension is 0, which leaves the layout
     * unchanged and avoids division by zero.
     */
    private void adjustPlayerSize() {
        if (this.videoWidth != 0 && this.videoHeight != 0) {
            Resources res = getResources();

            int screenWidth = res.getDisplayMetrics().widthPixels;
            int screenHeight = DensityUtils2.dpToPx(300f, getResources().getDisplayMetrics());

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.player.getLayoutParams();
            lp.width = screenWidth;
            lp.height = screenHeight;


            // Square videos become a square whose side is the 300dp height in pixels.
            if (this.videoWidth == this.videoHeight) {
                lp.width = screenHeight;
            } else if (((float) screenWidth) / ((float) screenHeight) > ((float) this.videoWidth) / ((float) this.videoHeight)) {
                lp.width = (this.videoWidth * screenHeight) / this.videoHeight;
            } else  {
                lp.height = (this.videoHeight * screenWidth) / this.videoWidth;
            }

            this.player.setLayoutParams(lp);
            // Both views get the same params object, so the loading overlay matches the player's
            // size.
            this.loadingLayout.setLayoutParams(lp);
        }
    }

    @Override
    public void bindListeners() {
        // Retrying after a load failure checks the network first; without a network it only shows
        // a toast, otherwise it shows the spinner again and reruns loadVideo.
        loadingLayout.setLoadErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetType.NULL.equals(NetUtils.getNetType())) {
                    ToastHelper.showNetworkError(R.string.net_null);
                } else {
                    loadingLayout.showLoading();
                    loadVideo();
                }
            }
        });

        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.material_edit_video_result_activity);
        player = (BiSimpleVideoPlayer) findViewById(R.id.video_player);
        loadingLayout = (VideoLoadLayout) findViewById(R.id.video_player_loading_view);
        shareButton = (Button) findViewById(R.id.share_btn);
        saveButton = (Button) findViewById(R.id.save_btn);
        relatedLayout = (MaterialResultRelatedLayout) findViewById(R.id.related_item);
        divider = findViewById(R.id.divider);

        new WxTimelineVideoDialog(this);
        
        MaterialItem materialItem = getIntent() == null ? null : (MaterialItem) getIntent().getSerializableExtra("material_item ");
        if (materialItem != null && MaterialFlags.isFlag40Required(materialItem)) {
            setRightIcon(R.drawable.ic_ask);
        }
        return true;
    }

    /**
     * Local time in yyyyMMdd-HHmmss form, so saved names differ per second.
     */
    public String buildTimestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
        return formatter.format(new Date());
    }

    /**
     * Builds a save name from the title, a timestamp and the path's extension. It returns an empty
     * string when the path is empty, lacks a slash or dot, ends in a dot, or has its last dot
     * before its last slash. Example: /sdcard/v/clip.mp4 with an empty title gives the default
     * prefix, an underscore, the timestamp and .mp4.
     */
    public String buildSaveFileName(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return "";
        }

        int slash = filepath.lastIndexOf("/");
        int dot = filepath.lastIndexOf(".");

        if (slash < 0 || dot < 0 || dot >= filepath.length() - 1 || slash >= dot) {
            return "";
        }

        String ext = filepath.substring(dot);
        return (TextUtils.isEmpty(title) ? "装逼视频" : title)
                + "_" + buildTimestamp() + ext;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results for request codes 10103 and 10104 are forwarded to Tencent with
        // shareListener; everything else is ignored.
        if (RESULT_OK == resultCode && (requestCode == 10103 || requestCode == 10104)) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    final void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (isDownloading) {
            ToastHelper.showText("视频加载中...");
            return;
        }

        switch (view.getId()) {
            
            case R.id.save_btn: {
                StatRecorder.recordCounter(ReportShareAndSaveRequest.videoStatKey(), bi_id, 2, false, fromFlag);
                if (videoFile != null && videoFile.exists()) {
                    // If the video is already saved and the browse page opened, only the success
                    // toast appears; otherwise saveToAlbum must run first, because openSavedBrowse
                    // requires isSavedToAlbum.
                    if (isSavedToAlbum && isBrowseOpened) {
                        ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
                    } else {
                        saveToAlbum();
                        openSavedBrowse();
                    }
                } else if (!TextUtils.isEmpty(mixedVideoPath)) {
                    playOrDownload(true, null);
                }
                break;
            }

            case R.id.share_btn: {
                StatRecorder.recordCounter(ReportShareAndSaveRequest.videoStatKey(), bi_id, 1, false, fromFlag);

                if (videoFile != null && videoFile.exists()) {
                    // Playback is released before the system share dialog opens.
                    YVideoPlayer.releaseAll();
                    SystemShareDialog dialog = new SystemShareDialog(this, bi_id,
                            mixedVideoPath, ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT);
                    dialog.updateMomentItem(shareFlag, false);
                    dialog.setShareCallback(new ShareTargetCallback(this));
                    dialog.show();
                } else {
                    // With no local file, sharing only starts a download, without saving, after
                    // the mobile-data check.
                    confirmMobileDownload(false, null, "当前处于2G/3G/4G网络，下载视频会产生流量费用，是否继续？");
                }
            }
        }
    }

    /**
     * IUiListener that only shows toasts; shareMaterial creates one on first use and keeps it.
     */
    private static final class ShareCallback implements IUiListener {

        @Override
        public void onCancel() {
            ToastHelper.showText("分享取消");
        }

        @Override
        public void onComplete(Object arg0) {
            ToastHelper.showSuccess("分享成功");
        }

        @Override
        public void onError(UiError arg0) {
            ToastHelper.showError("分享失败");
        }

    }

    /**
     * Message 0 from onStop means the user has been away for three seconds, so the next onResume
     * queries state type 2.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            isReturnedFromShare = true;
        }
    };

    /**
     * Receives results forwarded by onActivityResult; only a completed share queries state type 2.
     */
    public IUiListener shareListener = new IUiListener() {

        @Override
        public void onCancel() {
            ToastHelper.showText("分享取消了");
        }

        @Override
        public void onComplete(Object arg0) {
            ToastHelper.showSuccess("分享完成");

            queryMaterialState(2);
        }

        @Override
        public void onError(UiError arg0) {
            ToastHelper.showError("分享错误");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        queryMaterialState(3);
        EventBus.getDefault().register(this);
    }

    /**
     * Shares shareUrl as a web page and reports the share. An empty shareUrl returns early with
     * nothing reported. Other flags keep the generic web share at position 0. Moment shares switch
     * to the WX timeline URL type and join title and description with a dash, at position 1. Qzone
     * shares target QQ zone at position 3.
     */
    final void shareMaterial(String flag) {
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }

        if (shareCallback == null) {
            shareCallback = new ShareCallback();
        }

        int position = 0;
        ShareEntity shareEntity = new ShareEntity();

        shareEntity.shareObjectType = ShareEntity.ObjectType_WEB;
        shareEntity.url = shareUrl;
        shareEntity.title = TextUtils.isEmpty(shareTitle) ? "视频分享—Biu神器" : shareTitle;
        shareEntity.description = TextUtils.isEmpty(shareDescription) ? "表白装逼必备神器，一键生成趣味视频 / GIF / 图片" : shareDescription;
        shareEntity.imageUrl = shareIconUrl;

        if ("link_moment_share".equals(flag)) {
            shareEntity.shareObjectType = ShareEntity.ObjectType_WEB_WX_URL;
            shareEntity.appTarget = ShareEntity.APP_WX;
            shareEntity.wxTarget = ShareEntity.WX_QUAN;

            shareEntity.title = shareEntity.title + "-" + shareEntity.description;
            position = 1;
        } else if ("link_qzone_share".equals(flag)) {
            position = 3;

            shareEntity.appTarget = ShareEntity.APP_QQ;
            shareEntity.qqTarget = ShareEntity.QQ_ZONE;
        }

        shareEntity.shareFrom = ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT;
        ShareUtils.share(this, shareEntity);

        ShareReportRequest request = new ShareReportRequest(0, position, bi_id);
        // The report goes only to the network, with a null callback.
        requestWupWithPolicy(null, CachePolicy.ONLY_NET, request);
    }

    @Subscribe

    public void onEventMainThread(StateEvent event) {
        // A StateEvent with state 0 triggers the type 2 query; other states and null are ignored.
        if (event != null && event.state == 0) {
            queryMaterialState(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        PlayerManager.pauseCurrent();
    }

    @Subscribe
    public void onEventMainThread(ContentEvent event) {
        MaterialItem materialItem = getIntent() == null ? null : (MaterialItem) getIntent().getSerializableExtra("material_item ");

        if (materialItem != null && MaterialFlags.isFlag40Required(materialItem)
                && isResumed() && TextUtils.equals(event.content, materialItem.bi_id)) {
            UserServiceDialog dialog = new UserServiceDialog();
            dialog.showWithTag(this, "UserServiceDialog");
        }
    }

    @Override
    public void onClickRightImage(View leftImage) {
        MaterialItem materialItem = getIntent() == null ? null : (MaterialItem) getIntent().getSerializableExtra("material_item ");
        if (materialItem != null && MaterialFlags.isFlag40Required(materialItem)) {
            NavigationUtils.openDetailWebView(this, "https://app.example/app/index.php?r=pet/materialExplain", "说明");
            EventReporter.onEvent("PayDescEntryClick");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isReturnedFromShare) {
            // The flag is cleared before querying, so each recorded return triggers one query.
            isReturnedFromShare = false;
            queryMaterialState(2);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // A return within 3000 ms finds the flag still clear, so that onResume queries nothing.
        if (isWaitingForReturn) {
            // 延迟任务
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    private void queryMaterialState(int type) {
        // Fetches the task result for the given type. The callback ignores null results and
        // destroyed activities, then shows the level-up animation or, failing that, the result
        // message as a toast.
        AppTaskHelper.fetchLevelTask(type, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
            @Override
            public Void invoke(AppTaskHelper.ShareResult2 shareResult) {
                if (!isDestroyed() && shareResult != null) {
                    if (shareResult.levelUp) {
                        AppTaskHelper.showLevelUpAnimation(MaterialEditVideoResultActivity.this);
                    } else {
                        ToastHelper.showSuccess(shareResult.message);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Static forwarder to playVideo for callers that hold the activity.
     */
    static void access$6300(MaterialEditVideoResultActivity activity, BiSimpleVideoPlayer player, String url,
            String thumbPath, String title) {
        activity.playVideo(player, url, thumbPath, title);
    }

    /**
     * Creates a new thumbnail view on each call and loads thumbPath into it through Fresco, then
     * starts playback of url with the given title and turns on thumbnail play.
     */
    void playVideo(BiSimpleVideoPlayer player, String url, String thumbPath, String title) {
        thumbImageView = new SimpleDraweeView(this);
        FrescoUtils.loadImage(thumbImageView, thumbPath);

        player.setThumbImageView(thumbImageView);
        player.playVideo(url, true, null, title);
        player.setThumbPlay(true);
    }

    private void loadVideo() {
        // Nothing happens with an empty path. Loading goes ahead on WIFI, or on MOBILE only when
        // MaterialVideoEditFragment.isPlayerReady is true; otherwise the loading layout is left as
        // it is.
        if (!TextUtils.isEmpty(mixedVideoPath)) {
            NetType type = NetUtils.getNetType();

            if (NetType.WIFI.equals(type) || (NetType.MOBILE.equals(type)
                    && MaterialVideoEditFragment.isPlayerReady())) {
                playOrDownload(false, null);
            }
        }
    }

    private void playOrDownload(boolean saveAfterDownload, View view) {
        // An existing local file is played only when a view is given; both calls in this class
        // pass null, so they take the network branch. There, no network shows a toast,
        // isPlayerReady starts the download directly, and otherwise confirmMobileDownload decides.
        boolean fileExists = videoFile != null && videoFile.exists();

        if (fileExists && view != null) {
            if (!isDestroyed()) {
                playVideo(this.player, videoFile.getAbsolutePath(), this.previewPath, "");
            }
        } else {
            if (NetType.NULL == NetUtils.getNetType()) {
                ToastHelper.showNetworkError(R.string.net_null);
            } else if (MaterialVideoEditFragment.isPlayerReady()) {
                startDownload(saveAfterDownload, view);
            } else {
                confirmMobileDownload(saveAfterDownload, view,
                        "当前处于2G/3G/4G网络，下载视频会产生流量费用，是否继续？");
            }
        }
    }

    private void confirmMobileDownload(final boolean saveAfterDownload, final View view, String message) {
        // On mobile data a confirmation dialog appears unless PlayerManager already allows mobile
        // play; on WIFI the download starts at once; other network types do nothing.
        if (NetType.MOBILE.equals(NetUtils.getNetType())) {
            if (!PlayerManager.instance().isMobilePlayAllowed()) {
                final AlertDialogWrapper dialog = new AlertDialogWrapper(this);
                dialog.setMessage(message)
                        .setPositiveText("继续")
                        .setNegativeText("取消");

                dialog.setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // A which value of 1 turns player sound on and downloads; any other value
                        // turns it off and dismisses without downloading.
                        if (which == 1) {
                            MaterialVideoEditFragment.setPlayerSound(true);
                            startDownload(saveAfterDownload, view);
                        } else {
                            MaterialVideoEditFragment.setPlayerSound(false);
                            dialogInterface.dismiss();
                        }
                    }
                });
                dialog.show();
            } else {
                startDownload(saveAfterDownload, view);
            }
        } else if (NetType.WIFI.equals(NetUtils.getNetType())) {
            startDownload(saveAfterDownload, view);
        }
    }



    private void startDownload(boolean saveAfterDownload, View view) {
        // The guard reads the flag that DownloadListener2.onStart sets; SaveVideoTask then runs on
        // a ThreadUtils worker with this activity, the view and the save flag.
        if (isDownloading)
            return;

        ThreadUtils.submitTask(new SaveVideoTask(this, view, saveAfterDownload));
    }

    public static void openWeChat(Activity activity) {
        // Launches the com.tencent.mm launcher activity in a new task only if
        // queryIntentActivities resolves it; otherwise a toast about installing it appears.
        // Uri.encode leaves these names unchanged, since they hold only letters and dots.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(Uri.encode("com.tencent.mm"),
                Uri.encode("com.tencent.mm.ui.LauncherUI"));
        List<ResolveInfo> resolves = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolves == null || resolves.isEmpty()) {
            ToastHelper.showText("此功能需要先安装微信");
        } else {
            activity.startActivity(intent);
        }
    }
}
