/*
 * Shows the finished dubbed video for a material and turns the result page's actions into save,
 * wallpaper and share flows. initView reads the item and video path that newInstance stored in the
 * arguments, then sizes and starts the preview player. onResultHidden, onResultPause and
 * onResultResume are the entry points for saving, opening the wallpaper app and showing the share
 * dialog. Every save path shares the savedToAlbum and addedToLocal flags, so the media scan and
 * the local thumbnail entry each run at most once per fragment. Link sharing goes
 * ShareTargetHandler → VideoUploader → ShareUploadCallback → UploadSuccessTask → shareToPlatform,
 * which needs shareUrl to be set first.
 */
package com.duowan.bi.tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.DouyinShare;
import com.bytedance.bdtracker.ShareReportRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.common.video.BiSimpleVideoPlayer;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.me.LocalEditedVideoBrowseFragment;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.ShareUtils2;
import com.duowan.bi.utils.DownloadUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.utils.uploader.VideoUploader;
import com.duowan.bi.view.SystemShareDialog;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.Callbacks;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.YVideoPlayer;
import com.video.yplayer.video.YStandardVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaterialDubbingEditResultFragment extends MaterialEditResultBaseFragment {

    private View mainLayout;
    private BiSimpleVideoPlayer videoPlayer;
    MaterialItem materialItem;
    File videoFile;
    private String videoPath;

    /**
     * Set at the start of saveToAlbum and read by every save path; once it is true, later calls
     * skip the media scan.
     */
    private boolean savedToAlbum = false;
    /**
     * Set only by openInLocalBrowse, and only after savedToAlbum is true. When both flags are
     * true, the save paths switch to their "already saved" branch.
     */
    private boolean addedToLocal = false;

    /**
     * Used by the share dialog's own-app target. The first time, it scans the video into the album
     * and adds the local thumbnail entry, then posts. Later calls only post. The order matters
     * because openInLocalBrowse does nothing until saveToAlbum has set its flag.
     */
    final void saveAndPost() {
        if (savedToAlbum && addedToLocal) {
            postVideoToDiscovery();
        } else {
            saveToAlbum();
            openInLocalBrowse();
            postVideoToDiscovery();
        }
    }

    /**
     * Wraps the single video path in a one-element list for publishMaterial. A null path posts
     * nothing.
     */
    private void postVideoToDiscovery() {
        if (videoPath != null) {
            ArrayList<PostSelectedResourceBean> list = new ArrayList<>();
            PostSelectedResourceBean bean = new PostSelectedResourceBean();
            bean.mType = 2;
            bean.mPath = videoPath;
            list.add(bean);
            publishMaterial(list);
        }
    }

    /**
     * Does not copy the file. It broadcasts a scan request for videoFile and then triggers a scan
     * of DCIM/Camera. The flag is set before the DCIM check, so a missing DCIM directory still
     * counts as done and later calls return at once. Any failure in the broadcasts is swallowed.
     */
    private void saveToAlbum() {
        if (savedToAlbum) {
            return;
        }
        savedToAlbum = true;
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcim == null || !dcim.exists() || !dcim.isDirectory()) {
            return;
        }
        String dirPath = "Camera";
        File mydir = new File(dcim, dirPath);

        try {
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri contentUri = Uri.fromFile(videoFile);
            scanIntent.setData(contentUri);
            getContext().sendBroadcast(scanIntent);

            // On API 19 and above it asks MediaScannerConnection to scan the Camera directory.
            // Older versions get a MEDIA_MOUNTED broadcast for the same directory instead.
            if (Build.VERSION.SDK_INT >= 19) {
                MediaScannerConnection.scanFile(AppUtils.getApplication(), new String[]{mydir.getAbsolutePath()}, null, null);
            } else {
                getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(mydir)));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Needs saveToAlbum to have run first. It adds the thumbnail entry at most once because
     * addedToLocal is set before the call.
     */
    private void openInLocalBrowse() {
        if (savedToAlbum && !addedToLocal) {
            addedToLocal = true;
            LocalEditedVideoBrowseFragment.saveVideoThumbnail((BaseActivity) getActivity(), videoFile.getAbsolutePath(), true);
        }
    }

    /**
     * The argument keys written here must match the ones initView reads back.
     */
    public static MaterialDubbingEditResultFragment newInstance(Context context, MaterialItem item, int materialFrom, String videoPath) {
        MaterialDubbingEditResultFragment fragment = new MaterialDubbingEditResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("material_item", item);
        args.putString("video_path", videoPath);
        args.putInt("from_flag", materialFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The arguments must come from newInstance. A missing item or path shows an error toast
        // and leaves mainLayout invisible.
        Bundle args = this.getArguments();
        int materialFrom = args.getInt("from_flag", 0);
        videoPath = args.getString("video_path");
        materialItem = (MaterialItem) args.getSerializable("material_item");
        videoFile = new File(videoPath);
        if (materialItem != null) {
            // sourceId is taken from the item before the validity check, so it is set whenever an
            // item is present, even if the path is missing.
            sourceId = materialItem.bi_id;
        }
        if (materialItem == null || videoPath == null) {
            ToastHelper.showError("噢~获取了无效数据~~");
            return;
        }
        this.defaultName = this.materialItem.bi_name;
        // Falls back to an empty string when the item has no social share content. shareToPlatform
        // then swaps in its built-in default description.
        shareDescription = materialItem.social_share != null && materialItem.social_share.content != null ?
                materialItem.social_share.content : "";

        mainLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        // Sizes the player from the w/h query parameters of the preview video URL rather than from
        // the local file.
        setPreviewSize(materialItem.bi_preview_video, layoutParams);
        videoPlayer.setLayoutParams(layoutParams);

        updateSizes();

        // A Fresco view showing the material's preview image serves as the player thumbnail. Play
        // then starts at once through a programmatic click on the start button.
        SimpleDraweeView coverView = new SimpleDraweeView(getContext());
        FrescoUtils.loadImage(coverView, materialItem.getPreviewImgUrl());

        videoPlayer.setThumbImageView(coverView);
        videoPlayer.setThumbPlay(true);
        videoPlayer.playVideo(videoPath, true);
        videoPlayer.getStartButton().performClick();
    }

    @Override
    protected YStandardVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void onResultHidden() {
        if (savedToAlbum && addedToLocal) {
            ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
        } else {
            saveToAlbum();
            openInLocalBrowse();
            EventReporter.reportEvent(getContext(), "ZBSaveDubbingEvent");
        }
    }

    @Override
    public void onResultPause() {
        // Checks first whether the wallpaper app's main activity resolves. If it does not, a
        // dialog is shown and DownloadUtils.checkUpgrade is started instead of saving.
        if (resultActivity != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setClassName(Uri.encode("com.yy.bivideowallpaper"), Uri.encode("com.yy.bivideowallpaper.biz.home.BiMainActivity"));
            List<ResolveInfo> infos = resultActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (infos == null || infos.isEmpty()) {
                showDialog("检测到还未安装Bi视频桌面\n正在为您安装...");
                DownloadUtils.checkUpgrade(resultActivity, false, null);
            } else {
                // The video is saved and added locally before the wallpaper app opens, and only if
                // a previous save path has not already done so.
                if (!savedToAlbum || !addedToLocal) {
                    saveToAlbum();
                    openInLocalBrowse();
                }
                openWallpaperApp();
            }
        }
    }

    /**
     * The is_jump_me_local extra is sent with the intent. A SecurityException while starting the
     * activity falls through to the same dialog and checkUpgrade path as a missing app.
     */
    private void openWallpaperApp() {
        if (resultActivity != null) {
            try {
                Intent lockerIntent = new Intent("android.intent.action.VIEW");
                lockerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockerIntent.setClassName(Uri.encode("com.yy.bivideowallpaper"), Uri.encode("com.yy.bivideowallpaper.biz.home.BiMainActivity"));
                lockerIntent.putExtra("is_jump_me_local", true);
                resultActivity.startActivity(lockerIntent);
                return;
            } catch (SecurityException e) {
            }

            showDialog("检测到还未安装新版Bi视频桌面\n正在为您安装...");
            DownloadUtils.checkUpgrade(resultActivity, false, null);
        }
    }

    @Override
    public void onResultResume() {
        showCommentTip();
    }

    /**
     * Releases every playing video before showing the share dialog, so playback does not continue
     * under it. The choice the user picks comes back as a target string to ShareTargetHandler.
     */
    private void showCommentTip() {
        if (getActivity() == null) {
            return;
        }
        YVideoPlayer.releaseAllVideos();
        SystemShareDialog mSharePopView = new SystemShareDialog(getActivity(), materialItem.bi_id, videoFile.getAbsolutePath(), ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT);
        mSharePopView.setDouyinVisible(true);
        mSharePopView.setShareCallback(new ShareTargetHandler(this));
        mSharePopView.show();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // The root is inflated without a parent. mainLayout stays invisible until initView has
        // valid data.
        rootView = inflater.inflate(R.layout.material_dubbing_edit_result_activity, null);

        mainLayout = findViewOf(R.id.main_layout);
        videoPlayer = (BiSimpleVideoPlayer) findViewOf(R.id.video_player);

        mainLayout.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YVideoPlayer.releaseAllVideos();
    }

    /**
     * Reads the shared PlayerManager's player, not this fragment's one. If something is playing, a
     * click on the start button is used to toggle it off.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (PlayerManager.getInstance().getMediaPlayer().isPlaying()) {
            videoPlayer.getStartButton().performClick();
        }
    }

    /**
     * Created lazily in shareToPlatform. Its callbacks only show success, cancel or error toasts.
     */
    private QqShareListener shareListener;
    private class QqShareListener implements IUiListener {

        @Override
        public void onComplete(Object arg0) {
            ToastHelper.showSuccess("分享成功");
        }

        @Override
        public void onCancel() {
            ToastHelper.showText("分享取消");
        }

        @Override
        public void onError(UiError arg0) {
            ToastHelper.showError("分享失败");
        }
    }

    /**
     * Filled in by UploadSuccessTask from the upload result. shareToPlatform does nothing while
     * shareUrl is empty.
     */
    String shareUrl;
    String shareImageUrl;
    private String shareDescription;
    /**
     * Set once the video has been handed to one of the two messenger package targets.
     */
    boolean sharedToApp;
    /**
     * Builds a web-link share entity. An empty defaultName or shareDescription is replaced by a
     * built-in title or description. The qzone target reports 3, the moment target reports 1 and
     * any other target reports 0. After the share starts, a ShareReportRequest with that number
     * and the item id is sent network-only.
     */
    final void shareToPlatform(final String target) {
        if (!TextUtils.isEmpty(shareUrl) && getActivity() != null) {
            if (shareListener == null) {
                shareListener = new QqShareListener();
            }
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.shareObjectType = ShareEntity.ObjectType_WEB;
            shareEntity.url = shareUrl;

            shareEntity.title = TextUtils.isEmpty(defaultName) ? "视频分享—Biu神器" : defaultName;
            shareEntity.description = TextUtils.isEmpty(shareDescription) ? "表白装逼必备神器，一键生成趣味视频 / GIF / 图片" : shareDescription;
            shareEntity.imageUrl = shareImageUrl;

            int reportTarget;
            if ("link_qzone_share".equals(target)) {
                reportTarget = 3;
                shareEntity.appTarget = ShareEntity.APP_QQ;
                shareEntity.qqTarget = ShareEntity.QQ_ZONE;
            } else if ("link_moment_share".equals(target)) {
                reportTarget = 1;
                shareEntity.shareObjectType = ShareEntity.ObjectType_WEB_WX_URL;
                shareEntity.appTarget = ShareEntity.APP_WX;
                shareEntity.wxTarget = ShareEntity.WX_QUAN;
                // For the moment target, the title becomes title + "-" + description. With
                // defaultName "Cat" and no description, it is "Cat-" followed by the default
                // description.
                shareEntity.title = shareEntity.title + "-" + shareEntity.description;
            } else {
                reportTarget = 0;
            }
            shareEntity.shareFrom = ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT;
            ShareUtils.share(getActivity(), shareEntity);

            ShareReportRequest shareReportRequest = new ShareReportRequest(0, reportTarget, materialItem.bi_id);
            requestWup(null, CachePolicy.ONLY_NET, shareReportRequest);
        }
    }

    private void updateSizes() {
        ViewGroup.LayoutParams params = videoPlayer.getBackButton().getLayoutParams();
        // Collapses the player's back button to 0×0 so it takes no space in the result layout.
        params.width = 0;
        params.height = 0;
        videoPlayer.getBackButton().setLayoutParams(params);
    }

    /**
     * Reads w and h from the URL's query parameters, so "…?w=720&h=1280" gives 720 and 1280. A
     * missing or non-numeric value leaves that side, and any later one, at 0 before fitViewToRatio
     * runs. The layoutParams argument is not used here.
     */
    protected void setPreviewSize(String url, ViewGroup.LayoutParams layoutParams) {
        int originWidth = 0;
        int originHeight = 0;
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> sizeMap = UrlStringUtils.parseParams(url);
            try {
                originWidth = Integer.valueOf(sizeMap.get("w"));
                originHeight = Integer.valueOf(sizeMap.get("h"));
            } catch (Exception e) {
            }
        }
        fitViewToRatio(originWidth, originHeight, videoPlayer);
    }

    /**
     * Dispatches the share dialog's choice by target string. The two messenger packages get the
     * file itself, the link targets upload first, the own-app target saves and posts, and the
     * short-video app target needs bi_ext. An empty or unknown target does nothing.
     */
    private class ShareTargetHandler implements Callbacks.ResultCallback<String, Void> {

        final MaterialDubbingEditResultFragment fragment;

        ShareTargetHandler(MaterialDubbingEditResultFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Void invoke(String target) {
            if (!TextUtils.isEmpty(target)) {
                if ("com.tencent.mm".equals(target) || "com.tencent.mobileqq".equals(target)) {
                    try {
                        ShareUtils.shareVideoToApp(fragment.getActivity(), videoFile, target);
                        // Only set when shareVideoToApp returns without an
                        // ActivityNotFoundException. The report labels the target by whether it
                        // was the QQ package.
                        sharedToApp = true;
                        EventReporter.reportEventContent(fragment.getActivity(), "ZBShareDubbingEvent", "com.tencent.mobileqq".equals(target) ? "QQ" : "微信");
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        ToastHelper.showError("启动分享应用失败！");
                    }
                } else if ("com.smile.gifmaker".equals(target)) {
                    ShareUtils2.shareVideo(fragment.getActivity(), fragment.videoFile);
                } else if ("link_qzone_share".equals(target) || "link_moment_share".equals(target)) {
                    // A loading dialog stays up until one of the upload tasks dismisses it on
                    // either outcome.
                    showLoadingWithMessage("分享中...");
                    new VideoUploader(materialItem.bi_id, videoFile).upload(new ShareUploadCallback(this, target));
                } else if ("com.douwan.bi".equals(target)) {
                    saveAndPost();
                    EventReporter.onEvent("matrialSaveAndSendToSocialClick");
                } else if ("com.ss.android.ugc.aweme".equals(target) && materialItem.bi_ext != null) {
                    DouyinShare.shareVideo(fragment.getContext(), fragment.videoFile.getAbsolutePath(), materialItem.bi_ext.getDy_subject());
                    EventReporter.reportEventContent(fragment.getActivity(), "ZBShareDubbingEvent", "抖音");
                }
            }
            return null;
        }

    }

    /**
     * Carries the share target through the upload. Both outcomes are posted to
     * ThreadUtils.postToMain as Runnables instead of touching the fragment directly.
     */
    private class ShareUploadCallback implements VideoUploader.UploadCallback {

        final ShareTargetHandler handler;
        final String target;

        ShareUploadCallback(ShareTargetHandler handler, String target) {
            this.handler = handler;
            this.target = target;
        }

        @Override
        public void onSuccess(String shareUrl, String artworkUrl) {
            ThreadUtils.postToMain(new UploadSuccessTask(this, shareUrl, artworkUrl));
        }

        @Override
        public void onFailure() {
            ThreadUtils.postToMain(new UploadFailedTask(this));
        }
    }

    private class UploadSuccessTask implements Runnable {

        final ShareUploadCallback callback;

        final String url;

        final String imageUrl;

        UploadSuccessTask(ShareUploadCallback callback, String url, String imageUrl) {
            this.callback = callback;
            this.url = url;
            this.imageUrl = imageUrl;
        }

        @Override
        public void run() {
            if (callback.handler.fragment.getActivity() != null) {
                callback.handler.fragment.dismissLoading();
                callback.handler.fragment.shareUrl = url;
                callback.handler.fragment.shareImageUrl = imageUrl;
                callback.handler.fragment.shareToPlatform(callback.target);
                if ("link_qzone_share".equals(callback.target)) {
                    EventReporter.reportEventContent(callback.handler.fragment.getActivity(), "ZBShareDubbingEvent", "QQ空间");
                } else if ("link_moment_share".equals(callback.target)) {
                    EventReporter.reportEventContent(callback.handler.fragment.getActivity(), "ZBShareDubbingEvent", "朋友圈");
                }
            }
        }
    }

    private class UploadFailedTask implements Runnable {

        final ShareUploadCallback callback;

        UploadFailedTask(ShareUploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.handler.fragment.dismissLoading();
            ToastHelper.showError("分享失败");
        }
    }
}
