/*
 * Drives one local video-edit material from download to export. It resolves cache folders and gets
 * the material's video-source URL, either from the item or from a network request for logged-in
 * users. It then fetches font metadata, downloads missing fonts and the package, and unzips the
 * package into inputDir before replacing the preview child fragment with a VideoEditFragment. The
 * flags downloading, resourceReady, previewState, fontsReady and hasVideoSource gate each step.
 * checkItemId turns pay status, package presence and font presence into an id: 0, 2, 3 or 4 leads
 * to unzipping and -1 leads to downloading. Export runs through ExportCallback, which shows a
 * timed progress bar and sends the output through the watermark service to image, GIF or video
 * handling.
 */
package com.duowan.bi.tool.localvideoedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.bi.baseapi.media.VideoEditException;
import com.bi.baseapi.service.image.IImageService;
import com.bi.baseapi.service.watermark.IVideoWatermarkService;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.util.AppCacheFileUtil;
import com.bi.baseui.dialog.RetryDialog;
import com.bi.baseui.utils.ToastUtils;
import com.bi.baseui.widget.LoadingDialog2;
import com.bi.minivideo.utils.ViewSizeUtils;
import com.bi.utils.HiicatReporter;
import com.bytedance.bdtracker.BackgroundTasks;
import com.bytedance.bdtracker.MaterialPreviewScreen;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.NetworkTypeUtils;
import com.bytedance.bdtracker.MaterialRecordFinishEvent;
import com.bytedance.bdtracker.RecordStartEvent2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bytedance.bdtracker.MediaListener;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.LocalVideoPreviewModeEvent;
import com.bytedance.bdtracker.VideoExportCallback;
import com.bytedance.bdtracker.LogReporter;
import com.bytedance.bdtracker.DownloadObserver;
import com.bytedance.bdtracker.BatchProgressObserver;
import io.reactivex.schedulers.Schedulers;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.LabelEvent;
import com.duowan.bi.ebevent.StringTimeEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.entity.GetVideoSourceResult;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.proto.LogMakeMaterialRequest;
import com.duowan.bi.statistics.StatFacade;
import com.duowan.bi.tool.MaterialEditActivity;
import com.duowan.bi.tool.MaterialEditBaseFragment;
import com.duowan.bi.tool.MaterialEditResultActivity;
import com.duowan.bi.tool.localvideoedit.report.VEReportEventSrvImpl;
import com.duowan.bi.tool.localvideoedit.report.VEStatSrvImpl;
import com.duowan.bi.tool.localvideoedit.report.VEToastSrvImpl;
import com.duowan.bi.tool.localvideoedit.widget.MaterialSubmitLayout;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.utils.MediaFileUtils;
import tv.athena.util.NetworkUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.LoadingProgressDialog;
import com.duowan.bi.view.VideoProgressDialog;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.DensityUtil2;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.bi.retrofithttpclient.RetrofitClientManager;
import com.yy.bi.videoeditor.MaterialEditModel;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.VideoEditLauncher;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo;
import com.yy.bi.videoeditor.component.camera.MaterialItemListHolder;
import com.yy.bi.videoeditor.record.EffectRecordModel;
import com.yy.bi.videoeditor.record.RecordState;
import com.yy.bi.videoeditor.util.FFmpegHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

public class MaterialLocalVideoEditFragment extends MaterialEditBaseFragment {

    /**
     * Collects the Rx subscriptions started by this fragment so that onEffectSelect and disposeAll
     * can cancel them together. It is created lazily by initData or addDisposable.
     */
    private CompositeDisposable disposables;
    MaterialItem materialItem;
    /**
     * Local path of the downloaded package, built as "<id>_<bi_id>/<hashName(videoSource)>" under
     * a LOCALVIDEO cache folder. Whether this file exists is what checkItemId and
     * refreshSubmitLayout treat as "package present".
     */
    File materialFile;
    /**
     * Target folder for unzipping. It is passed to the editor as inputResourcePath and is wiped
     * when another effect is selected.
     */
    String inputDir;
    @BindView(R.id.submit_btn)
    MaterialSubmitLayout mMaterialSubmitLayout;
    private LoadingDialog2 saveDialog;
    /**
     * 是否在下载数据或解压缩
     */
    private boolean downloading = false;
    /**
     * Set true after a successful unzip or download, or when initListeners takes the restore or
     * non-unzip path. trySave refuses to export until it is true, and onSaveInstanceState only
     * stores the cache hash while it is true.
     */
    boolean resourceReady = false;
    /**
     * 当前是否处于编辑视频（否则为预览视频）
     */
    private boolean previewState = false;
    private ImageView coverView;
    /**
     * Records that onScroll itself paused playback, so scrolling back only resumes playback that
     * this fragment paused and never playback the user stopped.
     */
    private boolean resumeAfterScroll = false;

    /**
     * Resolves the three cache folders; a missing one shows showErrorDialog, which finishes the
     * activity, and stops setup. It then takes the video source from the item or requests it,
     * builds the font list, and wires the three submit-layout listeners. Last, it either starts
     * unzipping or marks the resource ready and shows the player that matches previewState.
     */
    @Override
    protected void initListeners() {
        File cacheFile = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT);
        if (cacheFile == null) {
            showErrorDialog("缓存目录无法访问，请检查后稍候重试");
            return;
        }
        inputDir = cacheFile.getAbsolutePath();
        File fontFile = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEOLIBFONT);
        if (fontFile == null) {
            showErrorDialog("无法访问存储空间，请检查手机SDCard再重试一遍");
            return;
        }
        fontDir = fontFile.getAbsolutePath();
        File waterFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.WATEREFFECT);
        if (waterFile == null) {
            showErrorDialog("无法访问存储空间，请检查手机SDCard再重试一遍");
            return;
        }
        waterFile.getAbsolutePath();
        // A source already on the item is used directly. Otherwise a logged-in user's source is
        // requested with autoLoad true, so a failure stays silent.
        if (!TextUtils.isEmpty(materialItem.video_source)) {
            hasVideoSource = true;
            setVideoSource(materialItem.video_source);
        } else {
            hasVideoSource = false;
            if (UserModel.isLoggedIn()) {
                fetchVideoSource(true, false);
            }
            // The "package missing" error is shown only for items that MaterialFlags does not
            // report as locked. Locked items wait for fetchVideoSource or a later pay/login event.
            if (!MaterialFlags.isLocked(materialItem)) {
                ToastHelper.showError(R.string.str_sdk_zip_no_exist);
            }
        }
        mMaterialSubmitLayout.setSubmitText(materialItem.bi_submit_name);
        // Order matters here: buildFontItems reads fontNames and fontDir, both set above. If any
        // local .ttf is absent, fontsReady becomes false and loadFonts(false) fetches the font
        // download info without user interaction.
        fontNames = collectFontNames();
        fontItems = buildFontItems();
        if (hasMissingFonts()) {
            fontsReady = false;
            loadFonts(false);
        }
        refreshSubmitLayout();
        mMaterialSubmitLayout.setSubmitClickListener(submitClickListener);
        mMaterialSubmitLayout.setWaterListener(waterClickListener);
        mMaterialSubmitLayout.setNoWaterListener(noWaterClickListener);
        // Example: on a fresh start with the package file present, no missing fonts and pay status
        // 0, the id is the water-pay status. If that is 0, the cover is shown and the unzip
        // starts. When restored, or when the id is -1 or 1, the else branch shows the player for
        // the saved previewState instead.
        int checkId = checkItemId();
        if (!restored && (checkId == 0 || checkId == 2 || checkId == 4 || checkId == 3)) {
            loadPreviewCover();
            unzipResource(true);
        } else {
            resourceReady = true;
            switchPlayer(previewState, true);
        }
    }

    @Override
    protected void initData() {
        // The record-state observer is scoped to this fragment's lifecycle. It hides the static
        // cover as soon as recording starts so the cover does not lie over the camera view.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        effectRecordModel.getRecordState().observe(this, recordState -> {
            if (recordState == RecordState.RECORDING) {
                coverView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void initViews() {
        mMaterialSubmitLayout = (MaterialSubmitLayout) rootView.findViewById(R.id.submit_btn);
        initCover();
    }

    /**
     * Makes the cover square: its width is the screen width minus 20dp and its height equals the
     * width. For example, a 1080px-wide screen at density 3 gives 1080 - 60 = 1020px for both
     * sides.
     */
    private void initCover() {
        coverView = (ImageView) rootView.findViewById(R.id.iv_cover);
        float coverWidth = DensityUtil2.getScreenWidth() - DensityUtil2.dip2px(20.0F);
        float coverHeight = coverWidth * 1f;
        ViewSizeUtils.setViewSize(coverView, coverWidth, coverHeight);
    }

    @Override
    protected void submitForm(HashMap<String, String> paramsMap) {

    }

    /**
     * The "downloadRes" argument is written by triggerSubmit. Because fragment arguments survive
     * recreation, a rebuilt fragment repeats the pending submit once its activity exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null && getArguments().getBoolean("downloadRes")) {
            triggerSubmit();
        }
    }

    /**
     * Stores the download request in the arguments first, so a recreated fragment can repeat it.
     * It then clicks the submit button only when checkItemId is -1, that is, while the package or
     * fonts still have to be fetched.
     */
    private void triggerSubmit() {
        if (getArguments() != null) {
            getArguments().putBoolean("downloadRes", true);
        }
        if (!isAdded()) {
            KLog.e(TAG, "download but is not added");
            return;
        }
        int checkItemId = checkItemId();
        if (checkItemId == -1) {
            if (mMaterialSubmitLayout != null) {
                View submitView = mMaterialSubmitLayout.submitView;
                if (submitView != null) {
                    submitView.performClick();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches startClientEditForResult in handleVideoResult. On return from
        // the result screen, camera-type materials get a RecordStartEvent2(false) message.
        if (requestCode == 100) {
            if (videoEditOptions != null && videoEditOptions.containCameraType()) {
                Sly.Companion.postMessage(new RecordStartEvent2(false));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_local_video_edit_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both buses are registered before the argument checks, so onDestroy can always
        // unregister, even when setup returns early with materialItem still null.
        Sly.Companion.subscribe(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Provisional value only. It is replaced below by the cache-hash comparison when a saved
        // state exists.
        restored = savedInstanceState != null;
        Bundle arguments = getArguments();
        if (arguments == null) {
            ToastUtils.showToast(R.string.str_app_param_error);
            KLog.e(TAG, "Args null");
            return;
        }
        if (arguments.containsKey(ARG_MATERIAL_ITEM)) {
            materialItem = (MaterialItem) getArguments().getSerializable(ARG_MATERIAL_ITEM);
        }
        if (materialItem == null) {
            ToastUtils.showToast(R.string.str_app_param_error);
            KLog.e(TAG, "MaterialItem NULL");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // All three models are scoped to the activity, so they are shared with the child
            // editor fragments and survive this fragment being recreated.
            materialEditModel = ViewModelProviders.of(activity).get(MaterialEditModel.class);
            effectRecordModel = ViewModelProviders.of(activity).get(EffectRecordModel.class);
            //ViewModel可以通过ViewModelProviders.get()来获得，用Activity作为范围
            viewModel = ViewModelProviders.of(activity).get(MaterialLocalVideoEditViewModel.class);
        }
        if (savedInstanceState != null) {
            //判断资源是否一样
            long hash = savedInstanceState.getLong("bundle_resource_hash", 0);
            // Counts as restored only when a hash was saved (it is not 0) and it equals the
            // current cache hash. A missing hash, for example one skipped because a download was
            // running, makes initListeners unzip again.
            restored = hash != 0 && hash == viewModel.computeCacheHash();
            // Only the VideoEditFragment is added under this tag. A restored preview fragment is
            // therefore not found here, and childFragment stays null.
            childFragment = getChildFragmentManager().findFragmentByTag("tag_video_fragment");
            videoEditOptions = (VideoEditOptions) savedInstanceState.getSerializable("bundle_video_edit_options");
            previewState = savedInstanceState.getBoolean("bundle_preview_state", false);
            KLog.c(TAG, "is Recover Fragment: %s", restored);
        }

        KLog.c(TAG, "MaterialItem " + materialItem.bi_id);
        fromFlag = arguments.getInt(PARAM_FROM_FLAG, 0);
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed before super.onDestroy while the window still exists. The export
        // progress handler is then cleared so it does not keep posting ticks to a destroyed
        // fragment.
        dismissFontDialog();
        dismissDownloadDialog();
        dismissSaveDialog();

        super.onDestroy();
        disposeAll();
        if(exportCallback != null){
            exportCallback.cancelProgressTicks();
        }
        KLog.c(TAG, "MaterialLocalVideo Destroy");
        Sly.Companion.unSubscribe(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Switches to another effect inside the editor. Pending unzip work and every subscription are
     * cancelled first. Then, on an io thread, the first selected entry replaces materialItem, the
     * unzip folder is wiped, and size, source and package path are recomputed. Back on the main
     * thread, the new package is unzipped once into inputDir, and UnzipResultObserver receives the
     * needReload flag.
     */
    @MessageBinding
    public void onEffectSelect(MaterialItemListHolder holder) {

        if (childFragment == null || !childFragment.isAdded()) {
            return;
        }
        //停止解压线程，防止文件占用
        cancelUnzipTask();
        disposables.clear();
        Observable.just(holder.getMaterialItems())
                .map(materialItemInfos -> {
                    boolean needReload = false;
                    for (MaterialItemInfo materialItemInfo : materialItemInfos) {
                        if (materialItemInfo.getSelected()) {
                            // needReload compares the old item with the newly selected one before
                            // materialItem is overwritten on the next line. This order is
                            // required.
                            needReload = materialItem.needReload(materialItemInfo.getMaterialItem());
                            materialItem = materialItemInfo.getMaterialItem();
                            materialEditModel.getCoverUrl().postValue(materialItem.getPreviewImgUrl());
                            break;
                        }
                    }
                    //清空解压目录
                    MediaFileUtils.deleteRecursively(new File(inputDir));
                    MediaFileUtils.deleteRecursively(new File(inputDir));
                    // The parsed value is stored as materialSizeMb and multiplied by 1024.0F
                    // wherever it is reported.
                    materialSizeMb = MaterialResourceLoader.parseSizeKb(materialItem.getVideoSource());
                    // The query string is stripped so that hashName gives the same file name for
                    // the same package whatever the request parameters are.
                    videoSource = MaterialResourceLoader.stripQuery(materialItem.getVideoSource());
                    materialFile = new File(AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEO),
                            materialItem.id + "_" + materialItem.bi_id + File.separator + MaterialResourceLoader.hashName(videoSource));
                    return needReload;
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .subscribeOn(Schedulers.io())
                .subscribe(needReload -> {
                    MaterialResourceLoader.unzipResourceOnce(videoSource, materialFile.getAbsolutePath(), inputDir)
                            .doOnSubscribe(disposable -> disposables.add(disposable))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new UnzipResultObserver(this, needReload));
                });
    }

    /**
     * Reacts only to keys for this item's bi_id, its water-pay bi_id, or a member product. It
     * refreshes the button state, then requests the source if none is known, or unzips if the pay
     * change now allows it.
     */
    @Subscribe
    public void onEventMainThread(StringTimeEvent event) {
        if (event != null && materialItem != null) {
            if (event.key.equals(materialItem.bi_id) || event.key.equals(materialItem.getWaterPayBiId()) || MaterialFlags.isMemberProduct(event.key)) {
                refreshSubmitLayout();
                if (!hasVideoSource) {
                    fetchVideoSource(true, false);
                } else {
                    unzipIfNeeded();
                }
            }
        }
    }


    @MessageBinding
    public void onRecordFinish(MaterialRecordFinishEvent action) {
        // For output types that StorageUtils treats as direct export, the save starts at once,
        // watermarked when materialItem.watermark > 0, and the record screen is closed. Other
        // types go through the submit button's normal checks.
        if (StorageUtils.isDirectExport(videoEditOptions.videoOutputBean.type)) {
            trySave(materialItem.watermark > 0);
            //关闭record界面
            if (childFragment instanceof VideoEditFragment) {
                ((VideoEditFragment) childFragment).closeRecordFragment();
            }
        } else {
            if (childFragment instanceof VideoEditFragment) {
                mMaterialSubmitLayout.submitView.performClick();
            }
        }
    }

    @Override
    public boolean onTouch2(MotionEvent event) {
        // Touches reach only the VideoEditFragment. While the preview fragment is shown, false is
        // returned and the event is not consumed.
        if (childFragment != null && childFragment instanceof VideoEditFragment) {
            return ((VideoEditFragment)childFragment).dispatchUserTouch(event);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded because the child fragment needs permission results to reach it, and the host
        // receives them here.
        if (childFragment != null) {
            childFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the queued action once and clears it, so a second onResume does not repeat it.
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // previewState and the options are always saved, so onCreate can rebuild the same mode and
        // reuse the options in switchPlayer.
        outState.putBoolean("bundle_preview_state", previewState);
        outState.putSerializable("bundle_video_edit_options", videoEditOptions);
        //保存hash
        if (!downloading && resourceReady) {
            // The hash is stored as a boxed Long through putSerializable, and onCreate reads it
            // back with getLong. It is skipped while downloading or before the resource is ready,
            // which forces a fresh unzip after recreation.
            outState.putSerializable("bundle_resource_hash", viewModel.computeCacheHash());
        }
    }

    @Override
    public void onScroll(int verticalOffset) {
        if (childFragment != null && childFragment.isAdded()) {
            // Whatever the child is, it is treated as a MaterialPreviewScreen. The player counts
            // as visible only when part of it is on screen and no loading is in progress.
            boolean visible = ((MaterialPreviewScreen)childFragment).getVisibleRect(new Rect()) && !loading;
            if (visible) {
                try {
                    // Resumes only playback that this method paused earlier. Errors are logged and
                    // never propagate to the scroll handling.
                    if (!((MaterialPreviewScreen)childFragment).isPlaying() && resumeAfterScroll) {
                        ((MaterialPreviewScreen)childFragment).resumePlayback();
                        resumeAfterScroll = false;
                    }
                } catch (Exception e) {
                    KLog.a(TAG, "onScroll error", e, new Object[0]);
                }
            } else {
                try {
                    if (((MaterialPreviewScreen)childFragment).isPlaying()) {
                        ((MaterialPreviewScreen)childFragment).pausePlayback();
                        resumeAfterScroll = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads all pending fonts in one batch behind fontDialog, and when none are pending it
     * goes straight to downloadMaterial(3, 0). A second call during a font download, or a call
     * with no network (type -1), returns early, and the no-network case shows a toast.
     */
    public void updateMaxSize() {
        // 缺失的字体
        List<FontItem> missingFonts = getPendingFonts();
        if (missingFonts != null && missingFonts.size() > 0) {
            if (fontDownloading) return;
            if (NetworkTypeUtils.getNetworkType() == -1) {
                ToastUtils.showToast(R.string.str_null_network);
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity == null)
                return;
            if (fontDialog == null)
                fontDialog = new LoadingProgressDialog(activity);

            fontDialog.setMessage(R.string.str_app_download_font);
            fontDialog.setProgress(0);
            // Cancelling stops the batch through its hashCode() key, closes the dialog and reports
            // the cancel using the item's name.
            fontDialog.setCancelListener(view -> {
                cancelFontDownloadTask();
                dismissFontDialog();
                ToastUtils.showResourceToast(R.string.str_app_cancel_down_font);
                StatFacade.onEventValue("MaterialLocalVideoDownloadCancelClick", materialItem.bi_name);
            });
            fontDownloading = true;
            fontDialog.show();
            List<String> urls = new ArrayList<>();
            List<String> paths = new ArrayList<>();
            for (FontItem fontItem : missingFonts) {
                urls.add(fontItem.fontPath);
                paths.add(fontItem.localPath);
            }
            // The batch is keyed by this fragment's hashCode(), which cancelFontDownloadTask uses
            // to cancel it. The first observer tracks overall progress and completion; the second
            // marks each font as downloaded as soon as its own file arrives.
            RetrofitClientManager.getInstance().downloadFiles(hashCode(), urls, paths, new BatchProgressObserver<List<Pair<String, String>>>() {
                int maxProgress = 0;

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // A start value of 10 shows movement at once. Because maxProgress only grows,
                    // a later onProgress(0.05), which gives 5, keeps the bar at 10.
                    updateProgress(10);
                }

                @Override
                public void onResult(List<Pair<String, String>> value) {
                    KLog.c(TAG, "onMultiSuccess");
                    cancelFontDownloadTask();
                    dismissFontDialog();
                    refreshSubmitLayout();
                    // With fonts now present, the same dispatch used elsewhere runs: 0, 2, 3 or 4
                    // unzips the existing package, and -1 downloads it with three attempts.
                    int checkId = checkItemId();
                    if (checkId == 0 || checkId == 2 || checkId == 4 || checkId == 3) {
                        unzipResource(false);
                    } else if (checkId == -1) {
                        downloadMaterial(3, 0);
                    }
                    fontRequesting = false;
                }

                @Override
                public void onFailure(Throwable e) {
                    cancelFontDownloadTask();
                    dismissFontDialog();
                    StatFacade.onEventValue("MaterialLocalVideoLoadingResourceFail", "下载字体失败");
                    if (NetworkTypeUtils.getNetworkType() == -1) {
                        ToastUtils.showToast(R.string.str_null_network);
                    } else {
                        ToastUtils.showToast(R.string.str_app_download_fail);
                    }
                }

                @Override
                public void onProgress(float value) {
                    super.onProgress(value);
                    updateProgress((int) (value * 100));
                }

                // Progress only moves forward and is only drawn while the dialog is showing and
                // the fragment is attached, so late callbacks after a cancel are ignored.
                private void updateProgress(int progress) {
                    //进度窗口已关闭或不在当前界面时不再更新
                    if (fontDialog != null && fontDialog.isShowing() && getActivity() != null && isAdded()) {
                        maxProgress = Math.max(progress, maxProgress);
                        fontDialog.setProgress(maxProgress);
                    }
                }
            }, new DownloadObserver<Pair<String, String>>() {

                @Override
                public void onFileResult(Object tag, Pair<String, String> value) {
                    // The pair holds the remote URL and the local path, and both must match a
                    // FontItem for it to be marked.
                    markFontDownloaded(value.first, value.second);
                }

                @Override
                public void onFileError(Object tag, Throwable error) {
                    super.onFileError(tag, error);
                }

                @Override
                public void onResult(Pair<String, String> value) {

                }

                @Override
                public void onProgress(Object tag, long total, long offset) {

                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
        } else {
            // No fonts are missing, so the package download starts directly.
            downloadMaterial(3, 0);
        }
    }


    /**
     * Combines pay status, package presence and fonts. With pay status 0, the result is -1 unless
     * the package file exists and no font is missing, in which case the water-pay status is
     * returned. Any other pay status is returned as is, except 2, which still needs the file and
     * all fonts, else -1. For example, pay status 3 returns 3 even without a package, and 2
     * without fonts returns -1.
     */
    public int checkItemId() {
        int id = -1;
        if (MaterialFlags.getPayStatus(materialItem) == 0) {
            if (materialFile != null && materialFile.exists()) {
                if (!hasMissingFonts()) {
                    id = MaterialFlags.getWaterPayStatus(materialItem);
                }
            }
        } else {
            id = MaterialFlags.getPayStatus(materialItem);
            if (id == 2) {
                if (materialFile == null || !materialFile.exists()) {
                    return -1;
                } else {
                    if (hasMissingFonts()) {
                        return -1;
                    }
                }
            }
        }
        return id;
    }

    /**
     * clear() disposes every tracked subscription but keeps the container usable, so later
     * addDisposable calls still work.
     */
    public void disposeAll() {
        CompositeDisposable disposablesTmp = disposables;
        if (disposables != null) {
            disposablesTmp.clear();
        }
    }

    /**
     * The field is read into a local once so that the null and showing checks apply to a single
     * reference.
     */
    private void updateSaveProgress(int progress) {
        LoadingDialog2 saveDialogTmp = saveDialog;
        //判断界面是否已经关闭
        if (saveDialogTmp != null && saveDialogTmp.isShowing() && getActivity() != null && isAdded()) {
            saveDialog.updateProgress(progress);
        }
    }

    /**
     * Writes the source back into the item so that later code reading materialItem sees it, then
     * recomputes the size and the local package path from the new URL.
     */
    private void setVideoSource(String videoSource) {
        materialItem.video_source = videoSource;
        this.videoSource = videoSource;
        materialSizeMb = MaterialResourceLoader.parseSizeKb(this.videoSource);
        materialFile = new File(CommonUtils.getCacheFile(CommonUtils.CacheFileType.LOCALVIDEO),
                materialItem.id + "_" + materialItem.bi_id + File.separator + MaterialResourceLoader.hashName(this.videoSource));
    }

    /**
     * A watermarked save, allowed only when dispatchVisibility(false) returns true.
     */
    private final View.OnClickListener waterClickListener = view -> {
        if(!dispatchVisibility(false))
            return;

        trySave(true);
    };

    private final View.OnClickListener noWaterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The no-watermark path is handed to the activity, and only when the host is a
            // MaterialEditActivity.
            FragmentActivity activity = getActivity();
            if(activity instanceof MaterialEditActivity)
                ((MaterialEditActivity) activity).handleWaterPay();
        }
    };

    /**
     * When the id is 0, 2 or 4, the editor is opened if needed, the save runs and stats are
     * reported. An id of 3 passes the -1 check but starts nothing here. When the id is -1, the
     * first missing prerequisite is handled, in this order: font info, font files, package, source
     * URL, login.
     */
    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int checkId = checkItemId();
            boolean freeMaterial = !MaterialFlags.isLocked(materialItem);
            // Locked items pass true to dispatchVisibility. A false result stops the click before
            // anything else happens.
            if (!dispatchVisibility(!freeMaterial))
                return;
            KLog.c(TAG, "Submit Click:" + materialItem.bi_id);
            if (checkId != -1) {
                if (checkId == 0 || checkId == 2 || checkId == 4) {
                    if (childFragment == null || !(childFragment instanceof VideoEditFragment)) {
                        refreshSubmitLayout();
                        // switchPlayer sets previewState synchronously, so trySave on the next
                        // line already sees the editor mode it requires.
                        switchPlayer(true, true);
                    }
                    trySave(materialItem.watermark > 0);
                    if (isCameraSubmit()) {
                        if (childFragment instanceof VideoEditFragment) {
                            boolean edited = ((VideoEditFragment) childFragment).isUserInputReady(false);
                            viewModel.reportExposureStats(materialItem, edited);
                        }
                    } else {
                        boolean edited = childFragment instanceof VideoEditFragment
                                && ((VideoEditFragment) childFragment).isUserInputReady(false);
                        viewModel.reportItemStatsWithFlag(materialItem, edited);
                    }
                }
            } else {
                StatFacade.onEventValue("MaterialLocalVideoDownloadBtnClick", materialItem.bi_name);
                // Font metadata has not arrived yet. Passing requested = true makes loadFonts
                // continue into the download once it has arrived.
                if (hasVideoSource && hasMissingFonts() && !fontsReady) {
                    loadFonts(true);
                    return;
                }
                viewModel.reportItemStats(materialItem);
                if (hasVideoSource && hasMissingFonts()) {
                    updateMaxSize();
                    return;
                }
                if (hasVideoSource) {
                    downloadMaterial(3, 0);
                    return;
                }
                // A free item with no source cannot be fetched, so an error is shown. Locked items
                // fall through to the request or the login prompt.
                if (!MaterialFlags.isLocked(materialItem)) {
                    ToastHelper.showError(R.string.str_sdk_zip_no_exist);
                    return;
                }
                if (UserModel.isLoggedIn()) {
                    fetchVideoSource(false, true);
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity instanceof MaterialEditActivity) {
                    ((MaterialEditActivity) activity).requestLogin();
                }
            }
        }
    };

    /**
     * Reuses one dialog per fragment. Its cancel action stops the export in the child, stops the
     * fake progress ticks, re-enables recording for camera-type materials, and reports the cancel
     * with the current watermark choice.
     */
    private void showSaveProgress() {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        if (saveDialog == null)
            saveDialog = new LoadingDialog2(activity);
        if (!saving)
            saveDialog.showMessage(R.string.str_app_generate_ing);
        else
            saveDialog.showMessage(R.string.str_app_save_ing);
        saveDialog.updateProgress(0);
        saveDialog.setCancelListener(view -> {
            dismissSaveDialog();
            ToastUtils.showResourceToast(R.string.str_app_cancel_generate);
            StatFacade.onEventValue("MaterialLocalVideoSaveCancelClick", materialItem.bi_name);
            saving = false;
            ((MaterialPreviewScreen)childFragment).cancelExport();
            //停止进度动画
            if (exportCallback != null) {
                exportCallback.cancelProgressTicks();
            }
            if (videoEditOptions.containCameraType()) {
                Sly.Companion.postMessage(new RecordStartEvent2(false));
            }
            viewModel.reportClickStats(materialItem, withWatermark, getSourceFrom());
        });
        saveDialog.show();
    }

    /**
     * 获取当前需要下载的字体资源
     */
    private List<FontItem> getPendingFonts() {
        // Returns null when there is no font list at all, otherwise the not-yet-downloaded fonts
        // that have a remote path (the list may be empty). hasMissingFonts, by contrast, also
        // counts fonts that have no path.
        if (fontItems != null && fontItems.size() > 0) {
            List<FontItem> pendingFonts = new ArrayList<>();
            for (FontItem fontItem : fontItems) {
                if (!fontItem.downloaded) {
                    if (!TextUtils.isEmpty(fontItem.fontPath)) {
                        pendingFonts.add(fontItem);
                    }
                }
            }
            return pendingFonts;
        } else {
            return null;
        }
    }

    private void refreshSubmitLayout() {
        if (mMaterialSubmitLayout != null) {
            // Camera-type materials whose package is already on disk hide the button entirely. All
            // other cases show the state computed by checkItemId, together with the size and the
            // exchange flag.
            if (materialItem != null && materialItem.containCameraType() && materialFile != null && materialFile.exists()) {
                mMaterialSubmitLayout.setVisibility(View.GONE);
            } else {
                int id = checkItemId();
                boolean exchanged = MaterialFlags.isGoodsPair(materialItem) || MaterialFlags.hasToastList(materialItem);
                mMaterialSubmitLayout.updateState(id, materialItem, materialSizeMb, exchanged);
            }
        }
    }

    /**
     * 收集所有字体名称
     */
    private List<String> collectFontNames() {
        // Keeps the first occurrence of each non-empty font name in input order. For example,
        // inputs with fonts A, B, A and "" give [A, B].
        List<String> fontNames = new ArrayList<>();
        if (materialItem.input_list != null && materialItem.input_list.size() > 0) {
            for (InputBean input : materialItem.input_list) {
                if (!TextUtils.isEmpty(input.fontName) && !fontNames.contains(input.fontName)) {
                    fontNames.add(input.fontName);
                }
            }
        }
        return fontNames;
    }

    /**
     * Turns the exported video into a still image by taking a frame from MediaMetadataRetriever
     * and writing it as a quality-100 JPEG next to the source. For example, /d/out.mp4 becomes
     * /d/out.jpg. Any failure, including a null frame, lands in the catch, which shows a retry
     * toast and reselects the item in the view model.
     */
    private void exportImage(String oldFile) {
        exportCallback.cancelProgressTicks();
        dismissSaveDialog();
        try {
            File file = new File(oldFile);
            String newFile = oldFile.substring(0, oldFile.lastIndexOf(".")) + ".jpg";
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            Bitmap bitmap = retriever.getFrameAtTime();
            retriever.release();
            try (FileOutputStream out = new FileOutputStream(newFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    MaterialEditResultActivity.startWithUrl(activity, materialItem, newFile);
                }
                viewModel.reportSaveSuccess(materialItem, exportCallback.startTime, fromFlag);
                KLog.c(TAG, "ExportImage Success! Item: %s File: %s", materialItem.bi_id, file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.str_app_local_image_error_retry);
            viewModel.onMaterialSelected(materialItem.bi_id);
            KLog.c(TAG, "ExportImage Failed! Item: %s Exception: %s", materialItem.bi_id, e.getMessage());
        }
    }

    /**
     * Converts the exported video to a .gif beside it using FFmpegHelper. The helper is released
     * in both callbacks. Dialog and navigation work is posted to the main thread, while stats and
     * logging run on the callback's own thread.
     */
    private void exportGif(String oldFile) {
        try {
            String newFile = oldFile.substring(0, oldFile.lastIndexOf(".")) + ".gif";
            FFmpegHelper fFmpegHelper = new FFmpegHelper();
            fFmpegHelper.setMediaListener(new MediaListener() {
                @Override
                public void onFinished() {
                    fFmpegHelper.release();
                    // The FFmpeg callback may arrive off the main thread, so UI work is posted
                    // through BackgroundTasks.
                    BackgroundTasks.runOnMainThread(() -> {
                        exportCallback.cancelProgressTicks();
                        dismissSaveDialog();
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            MaterialEditResultActivity.startWithUrl(activity, materialItem, newFile);
                        }
                    });
                    viewModel.reportSaveSuccess(materialItem, exportCallback.startTime, fromFlag);
                    KLog.c(TAG, "ExportGif Success! Item: %s File: %s", materialItem.bi_id, newFile);
                }

                @Override
                public void onError(int code, String msg) {
                    fFmpegHelper.release();
                    BackgroundTasks.runOnMainThread(() -> {
                        exportCallback.cancelProgressTicks();
                        dismissSaveDialog();
                        ToastUtils.showToast(R.string.str_app_local_gif_error_retry);
                    });
                    viewModel.onMaterialSelected(materialItem.bi_id);
                    KLog.c(TAG, "ExportGif Failed! Item: %s error code %s msg %s", materialItem.bi_id, code, msg);
                }

                @Override
                public void onInfo(int code, String msg) {

                }

                @Override
                public void onProgress(float progress) {

                }
            });
            fFmpegHelper.videoToGif(oldFile, newFile);
        } catch (Exception e) {
            e.printStackTrace();
            exportCallback.cancelProgressTicks();
            dismissSaveDialog();
            ToastUtils.showToast(R.string.str_app_local_gif_error_retry);
            viewModel.onMaterialSelected(materialItem.bi_id);
            KLog.c(TAG, "ExportGif Failed! Item: %s Exception: %s", materialItem.bi_id, e.getMessage());
        }
    }

    private void dismissPrepareDialog() {
        VideoProgressDialog tmp = prepareDialog;
        if (tmp != null && tmp.isShowing()) {
            try {
                // dismiss() can throw once the window is gone, so the error is printed instead of
                // crashing.
                prepareDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissSaveDialog() {
        LoadingDialog2 tmp = saveDialog;
        if (tmp != null && tmp.isShowing()) {
            try {
                saveDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void unzipIfNeeded() {
        // Nothing to do when the editor is already showing a prepared resource.
        if (resourceReady && previewState) {
            return;
        }
        int id = checkItemId();
        // Only ids 0, 2, 3 and 4 mean the package can be unzipped now. An id of -1 still needs a
        // download, which this method never starts.
        if (id == 0 || id == 2 || id == 4 || id == 3) {
            unzipResource(true);
        }
    }

    private void cancelFontDownloadTask() {
        // Uses the same hashCode() key as the batch download in updateMaxSize. The flag is reset
        // so that a new download can start.
        RetrofitClientManager.getInstance().cancel(hashCode());
        fontDownloading = false;
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            try {
                downloadDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field is cleared only when the dialog was showing, so the next downloadMaterial
            // builds a new dialog.
            downloadDialog = null;
        }
    }

    final void cancelUnzipTask() {
        // CompositeDisposable.remove also disposes the subscription, which stops an unzip or
        // download in flight. Resetting downloading lets the next unzip or download start.
        removeDisposable(downloadDisposable);
        downloadDisposable = null;
        downloading = false;
    }

    private void dismissFontDialog() {
        if (fontDialog != null && fontDialog.isShowing()) {
            try {
                fontDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final String ARG_MATERIAL_ITEM = "arg_material_item";
    private static final String PARAM_FROM_FLAG = "from_flag";

    /**
     * These holders wrap the font and source requests. The holders themselves go into the
     * composite, so cancelFontRequest and cancelSourceRequest can remove them by reference.
     */
    private DisposableHolder fontRequest;
    Disposable downloadDisposable;
    private DisposableHolder sourceRequest;
    private List<String> fontNames;
    private List<FontItem> fontItems;
    private String videoSource;
    /**
     * Parsed from the source URL by parseSizeKb. It is shown on the submit button and multiplied
     * by 1024 for reports.
     */
    private float materialSizeMb;
    String fontDir;

    private MaterialEditModel materialEditModel;
    private EffectRecordModel effectRecordModel;

    private MaterialLocalVideoEditViewModel viewModel;

    /**
     * 最后一次下载任务开始时间
     **/
    private long downloadStartTime = 0L;
    /**
     * Prevents overlapping font-metadata requests. It is set in loadFonts and cleared by
     * cancelFontRequest and by the batch download's onResult.
     */
    private boolean fontRequesting = false;
    /**
     * 字体信息是否已获取
     */
    private boolean fontsReady = true;
    /**
     * Prevents overlapping source requests while the prepare dialog is open.
     */
    private boolean sourceLoading = false;
    /**
     * False while the item has no video_source. It decides whether a pay, login or profile event
     * triggers fetchVideoSource or an unzip.
     */
    private boolean hasVideoSource = true;
    /**
     * True only when the saved cache hash matched, in which case initListeners skips the unzip.
     */
    private boolean restored = false;
    /**
     * 是否正在保存
     */
    private boolean saving = false;


    private void loadPreviewCover(){
        // An empty preview URL keeps whatever the ImageView already shows. Either way, the cover
        // is made visible.
        String previewImgUrl = materialItem.getPreviewImgUrl();
        if(!TextUtils.isEmpty(previewImgUrl)){
            IImageService imageService = AxisCenter.Companion.getService(IImageService.class);
            if(imageService != null){
                imageService.universalLoadUrl(previewImgUrl, coverView, R.drawable.default_pic_material_library, -1);
            }
        }
        coverView.setVisibility(View.VISIBLE);
    }

    private void cancelSourceRequest() {
        // Removing the holder cancels the request. The flag is reset so that a later
        // fetchVideoSource can run.
        removeDisposable(sourceRequest);
        sourceRequest = null;
        sourceLoading = false;
    }

    private void cancelFontRequest() {
        removeDisposable(fontRequest);
        fontRequest = null;
        fontRequesting = false;
    }

    private void markFontDownloaded(String fontUrl, String fontPath) {
        if (fontItems != null) {
            for (FontItem fontItem : fontItems) {
                // Both the URL and the local path must match, so two fonts that share a URL but
                // have different paths are marked separately.
                if (TextUtils.equals(fontItem.fontPath, fontUrl) && TextUtils.equals(fontItem.localPath, fontPath)) {
                    fontItem.downloaded = true;
                    break;
                }
            }
        }
    }

    /**
     * A null list means the item has no fonts, so nothing is missing. Every entry not yet
     * downloaded counts, even one without a remote path.
     */
    private boolean hasMissingFonts() {
        if (fontItems != null) {
            for (FontItem fontItem : fontItems) {
                if (!fontItem.downloaded) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds one entry per font name with the local path "<fontDir>/<name>.ttf". For example,
     * fontDir /c/font and name Hei give /c/font/Hei.ttf. An entry is marked downloaded only if
     * that file already exists. Remote paths are not set here; loadFonts replaces the list with
     * fetched items. An empty name list returns null.
     */
    private List<FontItem> buildFontItems() {
        if (fontNames != null && !fontNames.isEmpty()) {
            List<FontItem> fontItems = new ArrayList<>();
            for (int i = 0; i < fontNames.size(); i++) {
                FontItem fontItem = new FontItem();
                fontItem.name = fontNames.get(i);
                fontItem.localPath = fontDir + File.separator + fontItem.name + ".ttf";
                if (new File(fontItem.localPath).exists()) {
                    fontItem.downloaded = true;
                }
                fontItems.add(fontItem);
            }
            return fontItems;
        } else {
            return null;
        }
    }

    private void switchPlayer(boolean preview, boolean showLoading) {
        // Proceeds only when no child exists yet or the requested mode differs from the current
        // one. true shows the VideoEditFragment, false shows MaterialPreviewFragment.
        if (!(childFragment == null || previewState != preview)) {
            return;
        }
        previewState = preview;
        if (preview) {
            // The options are built once and kept. After recreation, onCreate restores them from
            // the saved state, so the editor reopens with the same paths and inputs.
            if (videoEditOptions == null) {
                videoEditOptions = new VideoEditOptions();
                videoEditOptions.materialId = materialItem.bi_id;
                videoEditOptions.isLowerEffect = materialItem.videoSourceIsLower();
                videoEditOptions.materialName = materialItem.bi_name;
                videoEditOptions.materialUrl = materialItem.getVideoSource();
                videoEditOptions.inputResourcePath = inputDir;
                videoEditOptions.inputWaterPath = null;
                videoEditOptions.fontResourcePath = fontDir;
                videoEditOptions.dispatchId = materialItem.dispatchId;
                videoEditOptions.score = materialItem.score;
                videoEditOptions.strategy = materialItem.strategy;
                videoEditOptions.mFromFlag = fromFlag;
                // Without the DATA cache folder no output path can be set, so the editor is not
                // created.
                File cacheFile = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.DATA);
                if (cacheFile == null)
                    return;
                String dataPath = cacheFile.getAbsolutePath();
                ensureFolder(dataPath);
                videoEditOptions.outputVideoPath = dataPath + File.separator;
                videoEditOptions.coverUrl = materialItem.getPreviewImgUrl();
                if (materialItem != null && materialItem.input_list == null) {
                    EventReporter.reportEventDefault("MaterialInputListNullReport", "switchVideoPlayer_" + materialItem.bi_id);
                }
                videoEditOptions.setInputBeanList(materialItem.input_list);
                videoEditOptions.videoInputBean = materialItem.video_input;
                videoEditOptions.videoOutputBean = materialItem.video_output;
                videoEditOptions.reportEventClass = VEReportEventSrvImpl.class;
                videoEditOptions.statSrvClass = VEStatSrvImpl.class;
                videoEditOptions.toastSrvClass = VEToastSrvImpl.class;

                videoEditOptions.isAutoPlay = true;
                // Picture and GIF materials hide the editor's playback controls.
                if ("local_sdk_pic".equals(materialItem.bi_cate_type) || "local_sdk_gif".equals(materialItem.bi_cate_type)) {
                    videoEditOptions.disableControlButtons = true;
                }
            }
            try {
                //重新构建Fragment并显示
                if (childFragment == null || !(childFragment instanceof VideoEditFragment)) {
                    // The child is replaced under "tag_video_fragment" so onCreate can find it
                    // again after recreation. commitAllowingStateLoss permits the swap from async
                    // callbacks that may arrive after the state has been saved.
                    childFragment = VideoEditLauncher.createFragment(getActivity(), videoEditOptions);
                    getChildFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_alpha, R.anim.slide_out_alpha)
                            .replace(R.id.video_play_container, childFragment, "tag_video_fragment")
                            .commitAllowingStateLoss();
                }
                Sly.Companion.postMessage(new LocalVideoPreviewModeEvent(false));
            } catch (VideoEditException e) {
                // A failure to create the editor leaves the current child in place, shows the
                // exception's UI tip, and reports a stat and an error.
                ToastUtils.showTextToast(e.getUiTips());
                StatFacade.onEventValue("MaterialLocalVideoLoadingResourceFail", "初始化本地素材编辑功能失败");

                HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.LOAD_TEMPLATE_FAIL, e.getLocalizedMessage(), videoEditOptions.materialId, videoEditOptions.materialName, videoEditOptions.materialUrl);
            }
        } else {
            String name = materialItem.bi_name;
            StatFacade.onEventValue("MaterialLocalVideoEditPreview", name == null ? "null" : name);
            String previewVideo = materialItem.getPreviewVideo();
            // An existing preview fragment is kept. Picture and GIF materials get an image-only
            // preview option.
            if (childFragment == null || !(childFragment instanceof MaterialPreviewFragment)) {
                MaterialPreviewFragment.Option option = null;
                if ("local_sdk_pic".equals(materialItem.bi_cate_type) || "local_sdk_gif".equals(materialItem.bi_cate_type)) {
                    option = new MaterialPreviewFragment.Option();
                    option.setJustForImagePreview(true);
                }
                childFragment = MaterialPreviewFragment.Companion.newInstance(previewVideo, materialItem.getPreviewImgUrl(), option);
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.video_play_container, childFragment)
                        .commitAllowingStateLoss();
            }
            Sly.Companion.postMessage(new LocalVideoPreviewModeEvent(true));
        }
    }

    /**
     * Set once the user asks for the download. When font info arrives, loadFonts then continues
     * the download/unzip chain instead of only trying an automatic unzip.
     */
    private boolean fontPrepareRequested = false;

    /**
     * Fetches download info for the fonts in fontNames. Without network or an activity it returns
     * early, and it does nothing when no font is missing or the info has already arrived. On
     * success the fetched list replaces fontItems. A user-initiated request then continues to
     * unzip, font download or package download; an automatic one only tries unzipIfNeeded. On
     * error a toast is shown and fontsReady stays false, so the next click retries.
     */
    private void loadFonts(boolean requested) {
        if (requested && !fontPrepareRequested) {
            fontPrepareRequested = true;
        }
        if (fontRequesting)
            return;
        if (NetworkTypeUtils.getNetworkType() == -1) {
            ToastUtils.showToast(R.string.str_null_network);
            return;
        }
        if (getActivity() == null)
            return;
        if (!hasMissingFonts() || fontsReady) {
            fontRequesting = false;
            return;
        }
        showLoadingWithMessage(getActivity().getString(R.string.str_app_font_prepare_tips));
        fontRequesting = true;
        DisposableHolder holder = new DisposableHolder();
        MaterialResourceLoader.fetchFontBeans(fontDir, fontNames, holder)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<FontItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The holder receives the subscription before it is tracked, so
                        // cancelFontRequest can dispose it even if the user cancels right away.
                        holder.setDisposable(d);
                        fontRequest = holder;
                        addDisposable(fontRequest);
                    }

                    @Override
                    public void onNext(ArrayList<FontItem> fontItems) {
                        cancelFontRequest();
                        hideLoading();
                        fontsReady = true;
                        if (fontItems != null) {
                            MaterialLocalVideoEditFragment.this.fontItems = fontItems;
                            refreshSubmitLayout();
                            if (fontPrepareRequested) {
                                //用户已经点击，自动执行后续下载（下载文件列表，解压缩）
                                int checkId = checkItemId();
                                if (checkId == 0 || checkId == 2 || checkId == 4 || checkId == 3) {
                                    unzipResource(false);
                                } else if (checkId == -1) {
                                    if (hasMissingFonts()) {
                                        updateMaxSize();
                                    } else {
                                        downloadMaterial(3, 0);
                                    }
                                }
                            } else {
                                //自动进入，解压缩
                                unzipIfNeeded();
                            }
                        }
                        KLog.c(TAG, "init Font Bean Success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelFontRequest();
                        hideLoading();
                        ToastUtils.showToast(R.string.str_app_prepare_font_fail);
                        KLog.a(TAG, "init Font Bean Failed", e, new Object[0]);
                    }

                    @Override
                    public void onComplete() {
                        KLog.c(TAG, "getFont complete");
                    }
                });
    }

    /**
     * Requests the package URL for the current item and user. autoLoad = true keeps failures
     * silent; requested = true continues into the font or package download once the URL is known.
     * Nothing is sent while a request is pending, without network, or when the source is already
     * known.
     */
    private void fetchVideoSource(boolean autoLoad, boolean requested) {
        if (sourceLoading)
            return;
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastHelper.showNetworkError("糟糕~当前网络不可用~");
            return;
        }
        if (!hasVideoSource) {
            if (prepareDialog == null) {
                prepareDialog = new VideoProgressDialog(getActivity());
            }
            prepareDialog.setMessage("正在准备，稍等一会吧");
            prepareDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelSourceRequest();
                    dismissPrepareDialog();
                    ToastHelper.showText("操作已取消~");
                }
            });
            sourceLoading = true;
            DisposableHolder holder = new DisposableHolder();
            MaterialResourceLoader.fetchVideoSource(materialItem.bi_id, UserModel.getUid(), holder)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetVideoSourceResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            holder.setDisposable(d);
                            sourceRequest = holder;
                            addDisposable(sourceRequest);
                        }

                        @Override
                        public void onNext(GetVideoSourceResult result) {
                            cancelSourceRequest();
                            dismissPrepareDialog();
                            // A result for a bi_id other than the current item is ignored and
                            // handled like a missing package.
                            if (result.bi_id.equals(materialItem.bi_id)) {
                                hasVideoSource = true;
                                setVideoSource(result.video_source);
                                refreshSubmitLayout();
                                int checkId = checkItemId();
                                // Example: the user clicked (requested) and the package is absent
                                // (id -1). If font info is still pending, fonts are loaded first;
                                // if fonts are known but missing, they are downloaded; otherwise
                                // the package download starts. Without a click, only an unzip is
                                // attempted.
                                if (requested && checkId == -1 && hasMissingFonts() && !fontsReady) {
                                    //结果先于字体资源加载完毕
                                    loadFonts(true);//重新加载字体资源
                                } else if (requested && checkId == -1 && hasMissingFonts()) {
                                    updateMaxSize();
                                } else if (requested && checkId == -1) {
                                    downloadMaterial(3, 0);
                                } else {
                                    unzipIfNeeded();
                                }
                            } else {
                                if (!autoLoad) {
                                    StatFacade.onEventValue("MaterialLocalVideoLoadResourceUrlFail", getString(R.string.str_sdk_zip_no_exist));
                                    LogReporter.reportLog(new LogInfo("本地化视频素材生成", materialItem.bi_name, getString(R.string.str_sdk_zip_no_exist)));
                                    ToastHelper.showError(getString(R.string.str_sdk_zip_no_exist));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            cancelSourceRequest();
                            dismissPrepareDialog();
                            if (!autoLoad) {
                                StatFacade.onEventValue("MaterialLocalVideoLoadResourceUrlFail", getString(R.string.str_sdk_zip_no_exist));
                                LogReporter.reportLog(new LogInfo("本地化视频素材生成", materialItem.bi_name, getString(R.string.str_sdk_zip_no_exist)));
                                ToastHelper.showError(getString(R.string.str_sdk_zip_no_exist));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // The source is already known, so the loading flag is simply reset.
            sourceLoading = false;
        }
    }

    /**
     * Downloads and unzips the package with up to retryCount attempts. For example, a first call
     * with 3 that keeps failing while the network type is 1 goes 3 → 2 → 1 → 0, and the call with
     * 0 reports the failure. Unzip failures and failures on any other network type stop at once.
     * lastProgress keeps the bar from moving backwards across attempts.
     */
    private void downloadMaterial(int retryCount, int lastProgress) {
        if (retryCount <= 0) {
            StatFacade.onEventValue("MaterialLocalVideoLoadingResourceFail", "下载素材包失败");
            viewModel.reportIndexStats(materialItem, 1);
            cancelUnzipTask();
            dismissDownloadDialog();
            if (NetworkTypeUtils.getNetworkType() == -1) {
                ToastUtils.showToast(R.string.str_null_network);
            } else {
                ToastUtils.showToast(R.string.str_app_download_fail);
            }
            KLog.e(TAG, "retry count = " + retryCount + ", downloadProgress = " + lastProgress);
            return;
        }
        // Prevents a second download or unzip while one is running, because both write into
        // inputDir.
        if (downloading)
            return;
        if (NetworkTypeUtils.getNetworkType() == -1) {
            ToastUtils.showToast(R.string.str_null_network);
            dismissDownloadDialog();
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        if (downloadDialog == null)
            downloadDialog = new LoadingProgressDialog(activity);
        downloadDialog.setMessage(R.string.str_app_try_loading);
        downloadDialog.setProgress(0);
        // Cancelling disposes the download through cancelUnzipTask, closes the dialog and reports
        // the cancel.
        downloadDialog.setCancelListener(view -> {
            viewModel.reportSourceStats(materialItem);
            cancelUnzipTask();
            dismissDownloadDialog();
            ToastUtils.showResourceToast(R.string.str_app_cancel_down_material);
            StatFacade.onEventValue("MaterialLocalVideoDownloadCancelClick", materialItem.bi_name);
        });
        downloading = true;
        downloadDialog.show();
        // Reported as materialSizeMb × 1024. For example, 2.5 gives 2560.
        viewModel.reportFileSize(materialSizeMb * 1024.0F);
        DownloadObserver downloadObserver = new DownloadObserver<Object[]>() {
            int maxProgress = lastProgress;

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Tracked both in the composite and in downloadDisposable so that cancelUnzipTask
                // can stop this transfer alone.
                addDisposable(d);
                downloadDisposable = d;
                updateProgress(10);
            }

            @Override
            public void onResult(Object[] result) {
                // Success clears the running flag, refreshes the button, marks the resource ready
                // and opens the editor. Time is measured from downloadStartTime.
                cancelUnzipTask();
                dismissDownloadDialog();
                refreshSubmitLayout();
                resourceReady = true;
                switchPlayer(true, true);
                viewModel.reportTimeSpent(materialSizeMb * 1024.0F, downloadStartTime);
            }

            @Override
            public void onFailure(Throwable e) {
                if (e instanceof UnZipException) {
                    StatFacade.onEventValue("MaterialLocalVideoLoadingResourceFail", "解压素材包失败");
                    viewModel.reportIndexStats(materialItem, 1);
                    cancelUnzipTask();
                    dismissDownloadDialog();
                    if (NetworkTypeUtils.getNetworkType() == -1) {
                        ToastUtils.showToast(R.string.str_null_network);
                    } else {
                        ToastUtils.showToast(R.string.str_app_download_fail);
                    }
                } else if (NetworkTypeUtils.getNetworkType() == 1) {
                    // cancelUnzipTask resets downloading first. Without that, the retry call would
                    // hit the guard at the top and return.
                    cancelUnzipTask();
                    downloadMaterial(retryCount - 1, maxProgress);
                } else {
                    StatFacade.onEventValue("MaterialLocalVideoLoadingResourceFail", "下载素材包失败");
                    viewModel.reportIndexStats(materialItem, 2);
                    cancelUnzipTask();
                    dismissDownloadDialog();
                    if (NetworkTypeUtils.getNetworkType() == -1) {
                        ToastUtils.showToast(R.string.str_null_network);
                    } else {
                        ToastUtils.showToast(R.string.str_app_download_fail);
                    }
                }
            }

            @Override
            public void onProgress(Object tag, long total, long current) {
                super.onProgress(tag, total, current);
                if (downloadDialog != null && downloadDialog.isShowing() && getActivity() != null && isAdded()) {
                    // Converts bytes to a percentage. For example, 512 of 2048 bytes gives 25.
                    // updateProgress keeps the highest value shown so far.
                    updateProgress((int) (current * 1.0F / total * 100.0F));
                }
            }

            private void updateProgress(int progress) {
                if (downloadDialog != null && downloadDialog.isShowing() && getActivity() != null && isAdded()) {
                    maxProgress = Math.max(progress, maxProgress);
                    downloadDialog.setProgress(maxProgress);
                }
            }
        };
        // The source URL is set as the observer's tag.
        downloadObserver.setTag(videoSource);
        MaterialResourceLoader.loadResource(videoSource, materialFile.getAbsolutePath(), inputDir, downloadObserver)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadObserver);
        // Set after subscribing and read in onResult by reportTimeSpent.
        downloadStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Saving requires an attached activity, no running download, a ready resource and the editor
     * mode; otherwise a "preparing" toast is shown. When MediaFileUtils reports less than 10
     * available, a dialog explains this, and confirming it finishes the activity.
     */
    private void trySave(boolean watermark) {
        if (getActivity() != null && !downloading && resourceReady && previewState) {
            if (MediaFileUtils.getAvailableSdSize() < 10) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.no_enough_available_size);
                builder.setPositiveButton(R.string.determine, (dialog, which) -> {
                    dialog.dismiss();
                    getActivity().finish();
                });
                builder.create().show();
                return;
            }
            StatFacade.onEventValue("MaterialLocalVideoSaveBtnClick", materialItem.bi_name);
            //上报素材生成
            LogMakeMaterialRequest.logMakeMaterial(materialItem.bi_id);
            saveVideo(watermark);
        } else {
            ToastUtils.showResourceToast(R.string.str_app_material_prepare);
        }
    }

    private void saveVideo(boolean watermark) {
        // Pauses playback and clears old progress ticks, then asks the child to export.
        // ExportCallback.onSubscribe restarts the progress bar and shows the save dialog.
        if (childFragment != null && childFragment instanceof VideoEditFragment) {
            ((VideoEditFragment) childFragment).pausePlayback();
            exportCallback.cancelProgressTicks();
            exportCallback.originalWater = false;
            KLog.c(TAG, "SaveVideo " + watermark + " Original Water:" + exportCallback.originalWater);
            ((MaterialPreviewScreen)childFragment).exportVideo(watermark, exportCallback);
        } else {
            ToastUtils.showResourceToast(R.string.str_app_material_prepare);
        }
    }

    /**
     * Removing from the composite also disposes the subscription. A null argument or a null
     * container is a no-op.
     */
    public void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            CompositeDisposable disposablesTmp = disposables;
            if (disposablesTmp != null) {
                disposablesTmp.remove(disposable);
            }
        }
    }

    public void addDisposable(Disposable disposable) {
        // Lazy creation lets subscriptions be tracked even before initData has run.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Shown only for a live, attached activity. Its listener dismisses the dialog and finishes the
     * activity, because the screen cannot work without the missing storage.
     */
    private void showErrorDialog(String message) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null || activity.isFinishing() || !isAdded())
            return;
        AlertDialogWrapper dialog = new AlertDialogWrapper(activity);
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.setCancelText("取消");
        dialog.setOkText("确定");
        dialog.setListener((d, which) -> {
            d.dismiss();
            activity.finish();
        });
        dialog.show();
    }

    /**
     * File.mkdir creates only the last folder, so the parent must already exist. A failure is
     * logged and reported but not returned, and switchPlayer still uses the path.
     */
    private void ensureFolder(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            KLog.a(TAG, "checkFolderExists empty");
            return;
        }
        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            boolean mkdirResult = folderFile.mkdir();
            if (mkdirResult == false) {
                Log.e(TAG, "checkFolderExists mkdir failed path=" + folderPath);
                KLog.a(TAG, "checkFolderExists mkdir failed path=" + folderPath);
                HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.FOLDER_NOT_EXISTS, folderPath, "", "", "");
                return;
            }
        }
        Log.i(TAG, "checkFolderExists exists path=" + folderPath);
        KLog.c(TAG, "checkFolderExists exists path=" + folderPath);
    }

    @Subscribe
    public void onEventMainThread(LabelEvent event) {
        if (mMaterialSubmitLayout != null) {
            if (event != null && materialItem != null) {
                // Only this item's bi_id or water-pay bi_id refreshes the button text.
                if (event.label.equals(materialItem.bi_id) || event.label.equals(materialItem.getWaterPayBiId())) {
                    mMaterialSubmitLayout.setSubmitText(materialItem.bi_submit_name);
                }
            }
        }
    }

    /**
     * Unzips the already downloaded package into inputDir. It shares the downloading flag with
     * downloadMaterial, so only one of them runs at a time. Success marks the resource ready and
     * opens the editor, with autoLoad passed as showLoading. Failure toasts and leaves
     * resourceReady unchanged.
     */
    private void unzipResource(boolean autoLoad) {
        if (downloading)
            return;
        downloading = true;
        KLog.c(TAG, "unzip Begin:" + materialFile.getAbsolutePath());
        MaterialResourceLoader.unzipResourceOnce(videoSource, materialFile.getAbsolutePath(), inputDir)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        // Stored so that cancelUnzipTask, for example from onEffectSelect, can
                        // stop this unzip before the folder is wiped.
                        downloadDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        cancelUnzipTask();
                        resourceReady = true;
                        switchPlayer(true, autoLoad);
                        KLog.c(TAG, "unzip Success:" + materialFile.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        StatFacade.onEventValue("MaterialLocalVideoLoadingResourceFail", "unZipResource failed");
                        cancelUnzipTask();
                        ToastUtils.showToast(R.string.str_app_prepare_material_fail);
                        KLog.a(TAG, "unzip Failed:" + materialFile.getAbsolutePath(), e, new Object[0]);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event != null && event.userProfile != null) {
            // A profile with user type 1 refreshes the submit text. Whatever the type, a missing
            // source is then requested silently.
            if (event.userProfile.tBase != null && event.userProfile.tBase.iUserType == 1) {
                mMaterialSubmitLayout.setSubmitText(materialItem.bi_submit_name);
            }
            if (!hasVideoSource) {
                refreshSubmitLayout();
                fetchVideoSource(true, false);
            }
        }
    }

    private VideoProgressDialog prepareDialog;

    int fromFlag = 0;

    private int getSourceFrom() {
        // Falls back to 99 when there are no arguments or the key is absent.
        return getArguments() != null ? getArguments().getInt("source_from", 99) : 99;
    }

    /**
     * Passes the item as a Serializable argument, so onCreate reads a copy taken from the Bundle,
     * and the item survives recreation.
     */
    public static MaterialLocalVideoEditFragment newInstance(MaterialItem materialItem, int fromFlag) {
        MaterialLocalVideoEditFragment fragment = new MaterialLocalVideoEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MATERIAL_ITEM, materialItem);
        args.putInt(PARAM_FROM_FLAG, fromFlag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 下载 & 解压进度窗
     **/
    private LoadingProgressDialog downloadDialog;
    /**
     * 字体下载进度窗
     **/
    private LoadingProgressDialog fontDialog;
    /**
     * 是否正在下载字体
     **/
    private boolean fontDownloading = false;
    /**
     * Passed to the cancel and error stats to say which kind of save was running.
     */
    private boolean withWatermark = false;
    Fragment childFragment;
    VideoEditOptions videoEditOptions;

    private Runnable pendingRunnable = null;
    /**
     * A single instance reused for every export, so onDestroy and the dialogs can always stop its
     * handler ticks.
     */
    private ExportCallback exportCallback = new ExportCallback();

    /**
     * Accepts only a non-empty existing file with length > 0. It then opens the result screen with
     * request code 100, which onActivityResult handles, and reports success timed from
     * ExportCallback.startTime. An empty path or missing file gives a toast, and the missing-file
     * case also reselects the item.
     */
    private void handleVideoResult(String videoPath, Map bundle) {
        exportCallback.cancelProgressTicks();
        dismissSaveDialog();
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showToast(R.string.str_app_local_video_error_retry);
            return;
        }
        File videoFile = new File(videoPath);
        if (videoFile.exists() && videoFile.isFile() && videoFile.length() > 0) {
            MaterialEditActivity activity = (MaterialEditActivity) getActivity();
            if (activity == null)
                return;
            KLog.c(TAG, "ExportVideo Success! Item: %s File: %s", materialItem.bi_id, videoFile.getAbsolutePath());
            MaterialEditResultActivity.startClientEditForResult(activity, materialItem, fromFlag, videoPath, 100);
            viewModel.reportSaveSuccess(materialItem, exportCallback.startTime, fromFlag);
        } else {
            KLog.c(TAG, "Video File is Not Exists! " + videoFile.getAbsolutePath());
            ToastUtils.showToast(R.string.str_app_local_video_error);
            viewModel.onMaterialSelected(materialItem.bi_id);
        }
    }

    /**
     * 相机提交统计开关，当前固定关闭
     */
    private boolean isCameraSubmit() {
        return false;
    }

    /**
     * Receives export events from the child editor. Between real progress updates it advances a
     * fake percentage on a main-looper handler, so the save dialog keeps moving. onProgress folds
     * real values into the same counter, and onResult sends the file on to watermark handling.
     */
    private class ExportCallback extends VideoExportCallback<String> {

        int progress = 0;
        int lastProgress = 0;
        long startTime = 0L;
        boolean originalWater = false;

        @Override
        public void onSubscribe(Disposable disposable) {
            // startTime is read by reportSaveSuccess. progress is reset before the first tick, so
            // each export starts its bar at 0.
            startTime = SystemClock.elapsedRealtime();
            ((MaterialPreviewScreen)childFragment).pausePlayback();
            progress = 0;
            scheduleProgressTick();
            showSaveProgress();
        }

        private Handler progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each tick adds 1, capped at 100, draws it, and schedules the next tick. Removing
                // pending messages first keeps only one tick chain alive.
                if (msg.what == 0) {
                    progressHandler.removeMessages(0);
                    ++progress;
                    progress = Math.min(progress, 100);
                    outerFragment().updateSaveProgress(progress);
                    scheduleProgressTick();
                }
            }
        };

        void cancelProgressTicks() {
            progressHandler.removeMessages(0);
        }

        /**
         * Timing by current value: below 50, every 100–400 ms at random; below 75, every 2 s;
         * below 95, every 3 s; from 95 on, the ticks stop. That takes roughly 12.5 s + 50 s + 60 s
         * ≈ 2 minutes to reach 95. If the last real rate is then still lower, for example 60, a
         * timeout event with the item's ids is reported.
         */
        private void scheduleProgressTick() {
            if (progress < 50) {
                progressHandler.sendEmptyMessageDelayed(0, (int) (100 + Math.random() * 300));
            } else if (progress < 75) {
                progressHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                if (progress < 95) {
                    progressHandler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    if (lastProgress < progress) {//有进度更新才执行
                        if (materialItem != null) {
                            HashMap<String, String> params = new HashMap<>();
                            if (childFragment instanceof VideoEditFragment) {
                                params.put("remark1", materialItem.bi_id);
                                params.put("remark2", materialItem.bi_name);
                            }
                            HiicatReporter.INSTANCE.reportEvent(HiicatReporter.Hiicat_EventType.EXPORT_TEMPLATE_OUT_OF_TIME, params);
                        }
                    }
                    progressHandler.removeMessages(0);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            // Ignored once the fragment is detached. Otherwise it stops the bar, reports the
            // failure and offers a retry.
            if (!isAdded())
                return;
            cancelProgressTicks();
            dismissSaveDialog();
            viewModel.reportDetailStats(materialItem, withWatermark);
            KLog.a(TAG, "ExportVideo Failed", error, new Object[0]);
            showRetryDialo(error);
        }

        @Override
        public void onResult(String filePath, Map bundle) {
            if (!isAdded())
                return;
            // Hands the raw export to the watermark service for the output type. Success uses the
            // processed file. On error the unprocessed filePath continues down the same branch by
            // category: picture → JPEG, GIF → GIF, anything else → video result.
            AxisCenter.Companion.getService(IVideoWatermarkService.class)
                    .exportByOutputInfo(videoEditOptions.videoOutputBean.type, filePath, new IVideoWatermarkService.ExportListener(){

                        @Override
                        public void onExported(File videoFile) {
                            if ("local_sdk_pic".equals(materialItem.bi_cate_type)) {
                                exportImage(videoFile.getAbsolutePath());
                            } else if ("local_sdk_gif".equals(materialItem.bi_cate_type)) {
                                exportGif(videoFile.getAbsolutePath());
                            } else {
                                handleVideoResult( videoFile.getAbsolutePath(), null);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            KLog.a(TAG, e.getMessage());
                            if ("local_sdk_pic".equals(materialItem.bi_cate_type)) {
                                exportImage(filePath);
                            } else if ("local_sdk_gif".equals(materialItem.bi_cate_type)) {
                                exportGif(filePath);
                            } else {
                                handleVideoResult( filePath, null);
                            }
                        }
                    });

        }

        @Override
        public void onProgress(int rate) {
            // lastProgress keeps the real rate for the timeout check. The bar shows the larger of
            // real and fake progress, so a real 80 jumps past a fake 40.
            lastProgress = rate;
            progress = Math.max(rate, progress);
            updateSaveProgress(progress);
        }

        @Override
        public void onResult(String s) {

        }

        /**
         * Lets the handler subclass call methods of the enclosing fragment.
         */
        final MaterialLocalVideoEditFragment outerFragment() {
            return MaterialLocalVideoEditFragment.this;
        }
    }

    private static final String TAG = "MaterialLocalVideoEdit";

    /**
     * Does nothing without an activity, fragment manager or item. Retry calls trySave again with
     * the item's watermark flag. The other action re-enables recording for camera-type materials
     * by posting RecordStartEvent2(false).
     */
    private void showRetryDialo(@NonNull Throwable error) {
        if (getActivity() == null || getFragmentManager() == null || materialItem == null) {
            return;
        }
        String materialIdStr = materialItem.getBiIdOrMateriaId();
        new RetryDialog().showDialog(getFragmentManager(), () -> trySave(materialItem.watermark > 0), () -> {
            if (materialItem != null && materialItem.containCameraType()) {
                Sly.Companion.postMessage(new RecordStartEvent2(false));
            }
        }, getString(R.string.export_error_title), getString(R.string.export_error_btn), 2, 1, -1L, materialIdStr);
    }

}
