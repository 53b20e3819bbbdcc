/*
 * Shows the result of a locally edited video. It previews the file, copies it into the app's video
 * cache folder and the media library, and runs the share, publish and wallpaper-app actions that
 * the base result fragment routes to it. Arguments written by newInstance are read in onCreate,
 * createView embeds the preview, and initView starts a save as soon as the view is built. A save
 * may wait for the storage permission and then resumes from onRequestPermissionsResult or, after
 * the settings screen, from onResume. The saved and browseOpened flags stop repeated saves and
 * decide in onDestroy whether the source file is deleted, while share returns pass through onStop,
 * a delayed handler message and onResume.
 */
package com.duowan.bi.tool.localvideoedit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.pojo.MaterialItem;
import com.bi.baseui.widget.TranslucentRoundView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bytedance.bdtracker.RuntimePermissionHelper;
import com.bytedance.bdtracker.DouyinShare;
import com.bytedance.bdtracker.OtherAppsShare;
import com.bytedance.bdtracker.LogReporter;
import com.bytedance.bdtracker.AppTaskHelper;
import com.bytedance.bdtracker.ReportShareAndSaveRequest;
import io.reactivex.schedulers.Schedulers;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.ebevent.ContentEvent;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.log.ExceptionFormatter;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.me.LocalEditedVideoBrowseFragment;
import com.duowan.bi.statistics.StatKey;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.statistics.StatRecorder;
import com.duowan.bi.statistics.StatFacade;
import com.duowan.bi.tool.MaterialEditResultActivity;
import com.duowan.bi.tool.MaterialEditResultBaseFragment;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.ShareUtils2;
import com.duowan.bi.utils.DownloadUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.SystemShareDialog;
import com.dralavo.commonutil.util.StorageUtils;
import com.dralavo.commonutil.util.Callbacks;
import com.ixtebex.lang.utils.ThreadUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.video.yplayer.YVideoPlayer;
import com.video.yplayer.video.YStandardVideoPlayer;
import com.yy.mobile.config.BasicConfig;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MaterialLocalVideoResultFragment extends MaterialEditResultBaseFragment {
    private MaterialItem materialItem;
    private String videoPath;
    private SystemShareDialog shareDialog;
    /**
     * Read from the from_flag argument and passed unchanged to each StatRecorder counter call.
     */
    private int fromFlag = 0;

    /**
     * Set once a video has been handed to com.tencent.mm or com.tencent.mobileqq from the share
     * dialog. After that, each onStop schedules the delayed message that marks a share result as
     * pending.
     */
    private boolean awaitingShareReturn = false;
    /**
     * Set by the handler's message and consumed by onResume, which then reports the share result
     * once.
     */
    private boolean shareResultPending = false;
    /**
     * True only after copyFile succeeds; later save requests just repeat the success toast.
     */
    private boolean saved = false;
    /**
     * Set when the user goes to the system settings screen from the permission dialog, so onResume
     * rechecks the storage permission once on return.
     */
    private boolean waitingPermission = false;
    /**
     * True once the thumbnail entry for the saved video has been created; it also stops onDestroy
     * from deleting the source file.
     */
    private boolean browseOpened = false;
    /**
     * Holds the metadata subscription started in createView.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Any message, whatever its what value, only sets shareResultPending. It runs on the looper of
     * the thread that constructed the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            shareResultPending = true;
        }
    };

    /**
     * Used by the share dialog's own-app entry. When the video is already saved and browsed it
     * publishes at once; otherwise it runs the save, the thumbnail step and the publish in that
     * order, so publishFile is reached in both branches even while the save waits for permission.
     */
    private void saveAndPublish() {
        // A missing or deleted file ends the action with no toast.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            return;
        }
        if (saved && browseOpened) {
            publishFile();
        } else {
            saveToDcim();
            openBrowse();
            publishFile();
        }
    }

    /**
     * Copies videoPath into the cache video folder and announces the copy to the media scanner.
     * Each copy failure posts a ContentEvent carrying sourceId and reports a log entry, and saved
     * stays false so a later call retries.
     */
    private void saveToDcim() {
        if (saved) {
            ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
            return;
        }
        // 没有存储权限时由权限请求回调继续保存
        if (getActivity() == null || !RuntimePermissionHelper.requestStoragePermission(getActivity(), this, 3)) {
            return;
        }
        // The target folder comes from CommonUtils.getCacheFile for the VIDEO type and may be
        // null.
        File Movies = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
        // The else branch checks the folder first; its last case covers a present folder with a
        // null or missing source file.
        if (videoPath != null && new File(videoPath).exists() && Movies != null && Movies.exists()) {
            try {
                String fileName = BasicConfig.getVideoFilenName();
                File targetFile;
                targetFile = new File(Movies, fileName);
                // saved is set only after copyFile returns, so an exception here leaves the flag
                // false and goes to the catch below.
                StorageUtils.copyFile(new File(videoPath), targetFile);
                saved = true;
                ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
                // This scan broadcast names the source path, while the scan or mount notice below
                // names the copied file.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath))));
                // From API 19 the copy is scanned through MediaScannerConnection with the
                // application context; older releases get an ACTION_MEDIA_MOUNTED broadcast for
                // the file instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    MediaScannerConnection.scanFile(AppUtils.getApplication(), new String[]{targetFile.getAbsolutePath()}, null, null);
                else {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(targetFile)));
                }
                // Only a hosting MaterialEditResultActivity has a success title to reveal.
                if (getActivity() instanceof MaterialEditResultActivity) {
                    ((MaterialEditResultActivity) getActivity()).setSuccessTitleVisibility(View.VISIBLE);
                }
            } catch (Throwable e) {
                EventBus.getDefault().post(new ContentEvent(this.sourceId));
                LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "保存失败异常,saveToDICM()" + ExceptionFormatter.format(e)));
            }
        } else {
            if (Movies == null) {
                ToastHelper.showError("保存视频失败，无法获取系统Movies目录");
                EventBus.getDefault().post(new ContentEvent(this.sourceId));
                LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "无法获取系统Movies目录,saveToDICM(),Movies=null"));
            } else if (!Movies.exists()) {
                EventBus.getDefault().post(new ContentEvent(this.sourceId));
                ToastHelper.showError("保存视频失败，系统Movies目录不存在");
                LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "系统Movies目录不存在,saveToDICM(),Movies not exist"));
            } else {
                ToastHelper.showError("保存视频失败，系统相册不可访问");
                EventBus.getDefault().post(new ContentEvent(this.sourceId));
                LogReporter.reportLog(new LogInfo("视频素材保存", defaultName, "系统Movies目录不可访问,saveToDICM(),Movies not accessible"));
            }
        }
    }

    /**
     * Runs at most once per fragment and only after a successful save, handing the path to
     * LocalEditedVideoBrowseFragment.saveVideoThumbnail. Called before a save it does nothing,
     * which is why each caller places it after saveToDcim.
     */
    private void openBrowse() {
        if (saved && !browseOpened) {
            browseOpened = true;
            LocalEditedVideoBrowseFragment.saveVideoThumbnail((BaseActivity) getActivity(), this.videoPath, true);
        }
    }

    /**
     * Shown when the storage permission is refused. Choice 1 opens the app settings and sets
     * waitingPermission; any other choice shows the save-failed message.
     */
    private void showPermissionDialog() {
        AlertDialogWrapper dialog = new AlertDialogWrapper(getActivity());
        dialog.setMessage(getString(R.string.storage_phone_state_permission_msg)).setPositiveText(getString(R.string.to_set)).setNegativeText(getString(R.string.cancel));
        dialog.setListener((dialog1, which) -> {
            if (which == 1) {
                waitingPermission = true;
                RuntimePermissionHelper.openAppSettings(getActivity());
            } else {
                ToastHelper.showError(R.string.str_save_dcim_fail);
            }
        });
        dialog.show();
    }

    /**
     * Starts the wallpaper app's main activity by explicit component in a new task, with the
     * is_jump_me_local extra set. Does nothing when resultActivity is null.
     */
    private void openWallpaperApp() {
        if (this.resultActivity != null) {
            try {
                Intent wallIntent = new Intent(Intent.ACTION_VIEW);
                wallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                wallIntent.setClassName(Uri.encode("com.yy.bivideowallpaper"), Uri.encode("com.yy.bivideowallpaper.biz.home.BiMainActivity"));
                wallIntent.putExtra("is_jump_me_local", true);
                this.resultActivity.startActivity(wallIntent);
            } catch (SecurityException e) {
                // onResultPause only gets here after the component resolved, so a
                // SecurityException is reported with the new-version install prompt and starts the
                // upgrade check.
                showDialog("检测到还未安装新版Bi视频桌面\n正在为您安装...");
                DownloadUtils.checkUpgrade(resultActivity, false, null);
            }
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Sets the name used in log reports, then starts the save at once, so the video is stored
     * without a tap when permission is already granted.
     */
    @Override
    protected void initView() {
        defaultName = materialItem.bi_name;
        saveToDcim();
        openBrowse();
    }

    /**
     * Save action. The click stat and counter value 2 are recorded before the file check, so they
     * are sent even when the file is gone. After a full save, a repeated press only repeats the
     * success toast.
     */
    @Override
    public void onResultHidden() {
        StatFacade.onEvent("MaterialLocalVideoResultSaveBtnClick");
        StatRecorder.recordCounter(ReportShareAndSaveRequest.videoStatKey(), this.sourceId, 2, false, this.fromFlag);
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            return;
        }
        if (saved && browseOpened) {
            ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
            return;
        }
        saveToDcim();
        openBrowse();
    }

    /**
     * Wallpaper action. queryIntentActivities on the explicit component serves as an install
     * check. With no match it shows the install prompt and starts the upgrade check; otherwise it
     * makes sure the video is saved and browsed before launching the app.
     */
    @Override
    public void onResultPause() {
        if (this.resultActivity != null) {
            StatFacade.onEvent("MaterialLocalVideoResultWallpaperBtnClick");
            Intent wallIntent = new Intent(Intent.ACTION_VIEW);
            wallIntent.setClassName(Uri.encode("com.yy.bivideowallpaper"), Uri.encode("com.yy.bivideowallpaper.biz.home.BiMainActivity"));
            List<ResolveInfo> wallList = this.resultActivity.getPackageManager().queryIntentActivities(wallIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (wallList == null || wallList.isEmpty()) {
                showDialog("检测到还未安装Bi视频桌面\n正在为您安装...");
                DownloadUtils.checkUpgrade(resultActivity, false, null);
            } else {
                saveToDcim();
                openBrowse();
                openWallpaperApp();
            }
        }
    }

    /**
     * Share action. It records counter value 1 and, when the file exists, opens a new share dialog
     * whose callback dispatches on the key it returns.
     */
    @Override
    public void onResultResume() {
        StatRecorder.recordCounter(ReportShareAndSaveRequest.videoStatKey(), this.sourceId, 1, false, this.fromFlag);
        if (videoPath != null && new File(videoPath).exists()) {
            //分享前先停止所有的视频
            YVideoPlayer.releaseAllVideos();
            shareDialog = new SystemShareDialog(getActivity(), sourceId, null, ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT);
            shareDialog.setDouyinVisible(true);
            shareDialog.setShareCallback(new Callbacks.ResultCallback<String, Void>() {
                @Override
                public Void invoke(String pkgName) {
                    // An empty key means nothing was chosen, so no stat is sent.
                    if (TextUtils.isEmpty(pkgName)) {
                        return null;
                    }
                    if ("com.tencent.mm".equals(pkgName)
                            || "com.tencent.mobileqq".equals(pkgName)) {
                        try {
                            ShareUtils.shareVideoToApp(getActivity(), new File(videoPath), pkgName);
                            // Set only after shareVideoToApp returns without throwing, so a failed
                            // launch does not start return tracking.
                            awaitingShareReturn = true;
                            if ("com.tencent.mm".equals(pkgName)){
                                StatFacade.onEventValue("MaterialLocalVideoResultShareBtnClick", "微信好友");
                            }else {
                                StatFacade.onEventValue("MaterialLocalVideoResultShareBtnClick", "QQ好友");
                            }
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            ToastHelper.showError("启动失败！");
                        }
                    } else if ("link_qzone_share".equals(pkgName)) {
                        if (getActivity() == null) {
                            return null;
                        }
                        onResultHidden();
                        StatFacade.onEventValue("MaterialLocalVideoResultShareBtnClick", "QQ空间");
                        AlertDialogWrapper dialog = new AlertDialogWrapper(getActivity());
                        dialog.setMessage("已保存视频到相册\n请到QQ空间上传视频来分享哦！");
                        dialog.setOkText("去QQ分享");
                        dialog.setCancelText("取消");
                        dialog.setListener((dialog1, which) -> {
                            if (which == 1) {
                                try {
                                    // Any exception thrown while looking up or starting the launch
                                    // intent falls back to a long toast asking the user to open
                                    // the app by hand.
                                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "请手动打开QQ空间进行分享", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                dialog1.dismiss();
                            }
                        });
                        dialog.show();
                    } else if ("link_moment_share".equals(pkgName)) {
                        if (getActivity() == null) {
                            return null;
                        }
                        onResultHidden();
                        onContentScroll();
                    } else if ("com.smile.gifmaker".equals(pkgName)) {
                        StatFacade.onEventValue("MaterialLocalVideoResultShareBtnClick", "快手");
                        ShareUtils2.shareVideo(getActivity(), new File(videoPath));
                    } else if ("com.douwan.bi".equals(pkgName)) {
                        saveAndPublish();
                        StatFacade.onEventValue("MaterialLocalVideoResultShareBtnClick", "BIU");
                    } else if ("com.ss.android.ugc.aweme".equals(pkgName)) {
                        StatFacade.onEventValue("MaterialLocalVideoResultShareBtnClick", "抖音");
                        ShareUtils.shareVideoToDouyin(getContext(), videoPath);
                    }
                    return null;
                }
            });
            shareDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes never reach qqListener.
        if (resultCode == Activity.RESULT_OK && (requestCode == 10103 || requestCode == 10104)) {//QQ分享后回调用
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /**
     * Receives results forwarded from onActivityResult. Only completion calls handleShareResult;
     * cancel and error just show a toast.
     */
    public IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastHelper.showText("分享取消了");
        }

        @Override
        public void onComplete(Object o) {
            ToastHelper.showSuccess("分享完成");
            handleShareResult(2);
        }

        @Override
        public void onError(UiError uiError) {
            ToastHelper.showError("分享错误");
        }
    };

    /**
     * Reads the three arguments written by newInstance. The fragment must be created through
     * newInstance, since getArguments() is used directly; a missing from_flag reads as 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.materialItem = (MaterialItem) getArguments().getSerializable("material_item");
        this.fromFlag = getArguments().getInt("from_flag");
        this.videoPath = getArguments().getString("video_path");
    }

    /**
     * Cancels the pending share-return message and unsubscribes from EventBus before releasing
     * players and possibly deleting the video.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        EventBus.getDefault().unregister(this);
        // When no ReportShareAndSaveRequest is cached for the video key, counter value 0 is
        // recorded with the true flag; when one is cached it is removed instead.
        StatKey<ReportShareAndSaveRequest> statKey = ReportShareAndSaveRequest.videoStatKey();
        ReportShareAndSaveRequest instance = StatMaster.getCached(statKey);
        if (instance == null) {
            StatRecorder.recordCounter(statKey, this.sourceId, 0, true, this.fromFlag);
        } else {
            StatMaster.removeCached(statKey);
        }
        YVideoPlayer.releaseAllVideos();
        deleteTempFile();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A non-null StateEvent with state 0 reports a share result in the same way as a completed
     * share.
     */
    @Subscribe
    public void onEventMainThread(StateEvent event) {
        if (event != null && event.state == 0) {
            handleShareResult(2);
        }
    }

    /**
     * Handles the request started in saveToDcim: the save is retried when every result is granted,
     * and otherwise the settings dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3) {
            if (allGranted(grantResults)) {
                saveToDcim();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Runs the deferred checks in a fixed order: first the permission recheck set up by
     * showPermissionDialog, then any share result flagged by the handler. Each flag is cleared
     * before acting, so each result is handled once. The pending flag is read only here, so a
     * message that arrives while the fragment is resumed is handled on the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (waitingPermission) {
            waitingPermission = false;
            if (!RuntimePermissionHelper.hasPermissions(getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                showPermissionDialog();
            } else {
                saveToDcim();
            }
        }
        if (shareResultPending) {
            shareResultPending = false;
            handleShareResult(2);
        }
    }

    /**
     * After a direct share, each stop schedules message 0 three seconds ahead; onDestroy removes
     * it if the fragment is destroyed first.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (awaitingShareReturn) {
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Asks AppTaskHelper for the task result of the given type. In the callback it plays the
     * level-up animation or toasts the returned message; a destroyed view or a null result shows
     * nothing. All callers here pass 2.
     */
    private void handleShareResult(int videoType) {
        AppTaskHelper.fetchLevelTask(videoType, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
            @Override
            public Void invoke(AppTaskHelper.ShareResult2 t) {
                if (isViewDestroyed()) {
                    return null;
                }
                if (t != null) {
                    if (t.levelUp) {
                        AppTaskHelper.showLevelUpAnimation(getActivity());
                    } else {
                        ToastHelper.showSuccess(t.message);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Returns false at the first PERMISSION_DENIED entry; an empty results array counts as
     * granted.
     */
    private boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null until createView has created the preview fragment.
     */
    @Override
    protected YStandardVideoPlayer getVideoPlayer() {
        return previewFragment != null ? previewFragment.getStandardPlayer() : null;
    }

    /**
     * Shares through DouyinShare with the material's subject only when bi_ext is present;
     * otherwise does nothing.
     */
    @Override
    protected void onPrepareContent() {
        if (materialItem.bi_ext != null) {
            DouyinShare.shareVideo(getContext(), videoPath, materialItem.bi_ext.getDy_subject());
        }
    }

    @Override
    protected void onContentLoaded() {
        ShareUtils2.shareVideo(getContext(), new File(videoPath));
    }

    @Override
    protected void onContentError() {
        if (getContext() == null) {
            return;
        }
        ArrayList<String> chosenComponentPkg = new ArrayList<>();
        chosenComponentPkg.add("com.tencent.mm");
        chosenComponentPkg.add("com.tencent.mobileqq");
        chosenComponentPkg.add("com.ss.android.ugc.aweme");
        chosenComponentPkg.add("com.smile.gifmaker");

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (StorageUtils.isImage(videoPath)) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("video/mp4");
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, MediaFileUtils.getFileUri(getContext(), videoPath));
        // setFlags replaces any earlier flags, so the read grant and the new-task flag are set in
        // one call.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        OtherAppsShare.showChooser(getContext(), shareIntent, chosenComponentPkg);
    }

    @Override
    protected void onContentClick() {
        ShareUtils.shareVideoToApp(getContext(), new File(videoPath), "com.tencent.mobileqq");
    }

    /**
     * Records the moment stat and shows the album-upload prompt on the activity found from
     * getContext(). Choice 1 launches com.tencent.mm, and any other choice dismisses the dialog.
     */
    @Override
    protected void onContentScroll() {
        StatFacade.onEventValue("MaterialLocalVideoResultShareBtnClick", "微信朋友圈");
        AlertDialogWrapper dialog = new AlertDialogWrapper(AppUtils.getActivity(getContext()));
        dialog.setTitle("已保存视频到相册\n请到朋友圈上传视频来分享哦！");
        dialog.setOkText("去微信分享");
        dialog.setCancelText("取消");
        dialog.setListener((dialog1, which) -> {
            if (which == 1) {
                try {
                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "请手动打开朋友圈进行分享", Toast.LENGTH_LONG).show();
                }
            } else {
                dialog1.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onContentReset() {
        ShareUtils.shareVideoToApp(getContext(), new File(videoPath), "com.tencent.mm");
    }

    /**
     * Wraps videoPath in a single PostSelectedResourceBean with mType 2 and passes the one-element
     * list to publishMaterial; a missing file publishes nothing.
     */
    private void publishFile() {
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            return;
        }
        ArrayList<PostSelectedResourceBean> result = new ArrayList<>();
        PostSelectedResourceBean bean = new PostSelectedResourceBean();
        bean.mType = 2;
        bean.mPath = videoPath;
        result.add(bean);
        publishMaterial(result);
    }

    private MaterialPreviewFragment previewFragment;
    private TranslucentRoundView playerBgView;

    /**
     * Inflates the layout, registers for EventBus events (unregistered in onDestroy), records the
     * preview stat and places a MaterialPreviewFragment for videoPath in the player container.
     * commitAllowingStateLoss lets the transaction go through even after state has been saved.
     */
    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.material_local_edit_result_activity, null);
        EventBus.getDefault().register(this);
        StatFacade.onEventValue("MaterialLocalVideoResultPreview", materialItem.bi_name);
        previewFragment = MaterialPreviewFragment.newInstance(videoPath, null);
        getChildFragmentManager().beginTransaction().replace(R.id.video_play_container, previewFragment).commitAllowingStateLoss();
        playerBgView = findViewOf(R.id.player_bg);

        // 读取视频宽高比，用于播放器背景
        io.reactivex.Observable.just(videoPath)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> disposables.add(disposable))
                .map(s -> {
                    // Runs on an io thread, and the subscription is added to disposables as it
                    // starts. Any exception, such as Float.valueOf receiving missing metadata,
                    // reaches the empty error handler, and the background keeps its default ratio.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(s);
                    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                    // A 1080 by 1920 video gives 1080 / 1920 = 0.5625, which setSrcRatio receives
                    // on the main thread.
                    return Float.valueOf(width) / Float.valueOf(height);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        ratio -> playerBgView.setSrcRatio(ratio)
                        , error -> {
                        }
                );

        return rootView;
    }

    /**
     * The keys written here must match those read in onCreate; fromFlag reaches every StatRecorder
     * counter call.
     */
    public static MaterialLocalVideoResultFragment newInstance(MaterialItem materialItem, int fromFlag, String videoFilePath) {
        MaterialLocalVideoResultFragment fragment = new MaterialLocalVideoResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("material_item", materialItem);
        bundle.putString("video_path", videoFilePath);
        bundle.putInt("from_flag", fromFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * At destroy time the source video is deleted on a background task unless openBrowse has run,
     * since a thumbnail entry keeps the file. A null or missing path deletes nothing.
     */
    private void deleteTempFile() {
        boolean shouldDelete = videoPath != null && new File(videoPath).exists() && !browseOpened;
        if (shouldDelete) {
            ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    new File(videoPath).delete();
                }
            });
        }
    }
}
