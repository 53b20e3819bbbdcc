/*
 * Hosts the image face-blend editor. It reads a material item from its arguments, checks its face
 * parameters and sets up the cache directories, then unzips the material package or downloads it
 * first, before showing the form and a preview. When images are picked or a choice changes,
 * startBlend runs detectAndBlend on a worker thread to load the bitmaps and landmark data into the
 * GL renderer. The renderer's pixel callback saves each output as a PNG and feeds it to the next
 * picked image as the new target, so several faces are blended one after another. Subscriptions,
 * temp files and EventBus registration are released in onDestroy.
 */
package com.duowan.bi.tool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bi.basesdk.pojo.FaceBlendInfo;
import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.pojo.SelectChose;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bytedance.bdtracker.LogReporter;
import com.bytedance.bdtracker.DownloadObserver;
import com.duowan.bi.R;
import com.duowan.bi.biz.faceblend.FaceBlendRenderer;
import com.duowan.bi.biz.faceblend.FaceBlendUtils;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.ebevent.LabelEvent;
import com.duowan.bi.ebevent.StringTimeEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.entity.GetImageRsp;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.proto.LogMakeMaterialRequest;
import com.duowan.bi.statistics.StatFacade;
import com.duowan.bi.tool.localvideoedit.MaterialResourceLoader;
import com.duowan.bi.tool.localvideoedit.UnZipException;
import com.duowan.bi.tool.view.MaterialFormLayout;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;
import com.bralevex.Venus;
import com.yy.bi.videoeditor.util.ZipUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 图片人脸融合
 */

public class ImgFaceBlendFragment extends MaterialEditBaseFragment implements MaterialFormLayout.SelectChooseListener {

    // 人脸融合的错误码如下：
    // -1 人脸检测模型准备失败
    // -3 未检测出人脸
    // -5 美颜资源异常
    // -6 融合模板异常
    // -7 图片解码失败或人脸点异常
    // -9 融合目标图片加载失败

    public interface ErrorCallback {
        /**
         * Called from the worker thread inside detectAndBlend, so implementations must move to the
         * main thread themselves, as the one built in initData does.
         */
        void onError3(int errorCode);
    }

    /**
     * Shows the mark picture or blend result; tapping it opens resultPath in the image viewer.
     */
    SimpleDraweeView previewPic;

    private MaterialFormLayout formLayout;
    private GLSurfaceView glView;
    /**
     * Created in onPreInit and shared by the main thread, which sets effect files and the read
     * callback, and the detectAndBlend worker, which sets bitmaps, texture coordinates and face
     * points.
     */
    FaceBlendRenderer renderer;

    private MaterialItem materialItem;
    /**
     * Filled by collectFaceInfos from image form items that carry landmarks, in form order;
     * startBlend indexes it with the image map key of each picked image, and onChoose overwrites
     * its landmark, effect and mark picture in place.
     */
    private List<FaceBlendInfo> faceInfos = new ArrayList<>();

    private String venusModelDir;
    /**
     * Holds the asset file list copied by ensureVenusModel; it stays null or empty until a copy
     * succeeds, so later calls retry the copy.
     */
    private String[] venusModelFiles;
    private String effectDir;

    private ErrorCallback errorCallback;

    /**
     * Collects every PNG written by the pixel callback in startBlend; deleteTempFiles removes
     * these files later on a worker thread.
     */
    private HashSet<String> tempFiles = new HashSet<>();

    /**
     * Path of the final image, read by goToResult and openImage; deleteTempFiles keeps this file
     * when clearSaved is false.
     */
    String resultPath;

    /**
     * 收集人脸参数
     */
    private void collectFaceInfos() {
        // Only items of type img count, and an item is skipped when its face_info or landmark list
        // is null, so faceInfos can be shorter than the form.
        for (MaterialFormItem item : materialItem.bi_form) {
            if (item != null && "img".equals(item.type)) {
                FaceBlendInfo faceBlendInfo = item.face_info;
                if (faceBlendInfo != null && faceBlendInfo.landmark != null) {
                    faceInfos.add(faceBlendInfo);
                }
            }
        }
    }

    /**
     * Detaches the current download or unzip subscription from the composite, which disposes it,
     * then drops the field so a later call does nothing.
     */
    private void checkItemId() {
        removeSubscription(subscription);
        subscription = null;
    }

    /**
     * The latest loader subscription, set in the onSubscribe callbacks so checkItemId can remove
     * it once a result or error arrives.
     */
    private Disposable subscription;


    /**
     * 解压默认美颜模板文件（无美颜模板时）
     */
    private boolean extractBeautyEffect() {
        // When effect0.ofeffect already exists under effectDir/beauty, nothing is copied and true
        // is returned.
        boolean success = true;
        File effectFile = new File(effectDir + File.separator + "beauty" + File.separator + "effect0.ofeffect");
        if (!effectFile.exists()) {
            try {
                // Copies the bundled beauty assets into effectDir and unzips the first returned
                // file there, which is expected to produce the beauty/effect0.ofeffect path
                // checked above.
                String[] effectFiles = FaceBlendUtils.copyAssetDir(getActivity(), "beauty", effectDir);
                if (effectFiles != null && effectFiles.length > 0) {
                    String zipFile = effectFiles[0];
                    ZipUtils.unzip(zipFile, effectDir);
                    return success;
                }
            } catch (IOException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the copy returned no files or threw; IOException is swallowed without a
            // trace, while other exceptions are printed.
            success = false;
        }
        return success;
    }


    /**
     * 检测当前输入的人脸参数是否可用
     */
    private boolean checkFaceParams() {
        // Null means no material or an empty form, which is rejected at once; an empty list is
        // allowed through, so every choice then passes the size check below.
        List<MaterialFormItem> items = getValidFormItems();
        if (items == null) {
            ToastHelper.showError("人脸参数错误");
            return false;
        }

        List<MaterialFormItem> formItems = materialItem.bi_form;
        ArrayList<SelectChose> choses = new ArrayList<>();
        for (MaterialFormItem item : formItems) {
            if ("select".equals(item.type)) {
                if (item.chose != null && item.chose.size() > 0) {
                    for (SelectChose chose : item.chose) {
                        if (chose != null && chose.face_info != null && chose.face_info.dataAvailable()) {
                            choses.add(chose);
                        }
                    }
                }
            }
        }

        // Each select choice with usable face data must supply at least one landmark per
        // face-capable form item; with two such image items, a choice listing only one landmark
        // fails and shows error (1).
        if (choses.size() > 0) {
            for (SelectChose chose : choses) {
                boolean facePointsAvailable = chose.face_info != null && chose.face_info.dataAvailable()
                        && chose.face_info.landmark.size() >= items.size();

                if (!facePointsAvailable) {
                    ToastHelper.showError("人脸参数错误（1）");
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Copies the face detection model assets only once; after a successful copy the cached list is
     * reused. An IOException returns false and maps to error -1 in detectAndBlend, while a null or
     * empty result still returns true.
     */
    private boolean ensureVenusModel() {
        boolean success = true;
        if (venusModelFiles == null || venusModelFiles.length <= 0) {
            try {
                venusModelFiles = FaceBlendUtils.copyAssetDir(getActivity(), "venus", venusModelDir);
            } catch (IOException e) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Returns null when there is no material or its form is null or empty; otherwise it returns
     * the items whose face_info reports usable data, which may be an empty list.
     */
    private List<MaterialFormItem> getValidFormItems() {
        if (materialItem != null) {
            List<MaterialFormItem> items = materialItem.bi_form;
            if (items != null && items.size() > 0) {
                List<MaterialFormItem> items0 = new ArrayList<>();
                for (MaterialFormItem item : items) {
                    if (item != null && item.face_info != null && item.face_info.dataAvailable()) {
                        items0.add(item);
                    }
                }
                return items0;
            }
        }
        return null;
    }

    private LinkedHashMap<Integer, String> getImageMap() {
        return formLayout.getImgs();
    }

    /**
     * Assumes the host activity is a MaterialEditActivity, because it casts getActivity to that
     * type three times to gather launch values.
     */
    final void goToResult() {
        resetMaking();
        GetImageRsp result = new GetImageRsp();
        result.url = resultPath;
        MaterialEditResultActivity.startWithImage(getActivity(), 0, ((MaterialEditActivity) getActivity()).initStatusBar(), true, ((MaterialEditActivity) getActivity()).getStartTime(), result, materialItem, ((MaterialEditActivity) getActivity()).isNotCustomMaterial());
    }

    /**
     * detectAndBlend calls this from its worker task, so the render request is posted back to the
     * main thread.
     */
    private void requestRenderSafely() {
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                glView.requestRender();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Runs a chain of checks in which each failure shows a numbered error toast and stops
        // setup, leaving the form unset and no package loaded.
        Bundle arguments = getArguments();
        if (arguments == null) {
            ToastHelper.showError("参数错误1");
            return;
        }

        materialItem = (MaterialItem) arguments.getSerializable("arg_material_item");
        if (materialItem == null) {
            ToastHelper.showError("参数错误2");
            return;
        }

        // The face parameters are checked before collectFaceInfos, so a rejected material never
        // fills faceInfos and startBlend later returns early.
        if (!checkFaceParams()) {
            return;
        }

        collectFaceInfos();

        // Both cache directories must already exist; this method only reads them and never creates
        // them.
        File effectDirFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.FaceBlendEffect);
        if (effectDirFile == null || !effectDirFile.exists()) {
            ToastHelper.showError("目录错误3");
            return;
        }

        effectDir = effectDirFile.getAbsolutePath();

        File venusModelDirFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VenusModel);
        if (venusModelDirFile == null || !venusModelDirFile.exists()) {
            ToastHelper.showError("目录错误4");
            return;
        }

        venusModelDir = venusModelDirFile.getAbsolutePath();

        // An empty video_source yields an empty URL, which is reported here as error 5.
        String resourceUrl = trackMaterialMake(materialItem);
        if (TextUtils.isEmpty(resourceUrl)) {
            ToastHelper.showError("目录错误5");
            return;
        }

        List<MaterialFormItem> items = materialItem.bi_form;
        if (items != null && items.size() > 0) {
            formLayout.setForm(materialItem.bi_id, items, materialItem.bi_submit_name, materialItem.bi_required);
            formLayout.setCateType(materialItem.bi_cate_type);
            formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
        }


        // The zip is stored under effectDir by the last path segment of video_source, and it is
        // unzipped into a sibling directory named by UrlStringUtils.getLocalName; startBlend,
        // onChoose and applyFaceBlend rebuild this same directory path.
        String unzipSrcDirPath = effectDir + File.separator + new File(materialItem.video_source).getName();
        String localVideoPath = UrlStringUtils.getLocalName(materialItem.video_source);
        String unzipDstDirPath = effectDir + File.separator + localVideoPath;
        File unzipDirFile = new File(unzipDstDirPath);
        if (!unzipDirFile.exists()) {
            if (!unzipDirFile.mkdirs()) {
                ToastHelper.showError("目录错误6");
                return;
            }
        }

        File zipFile = new File(unzipSrcDirPath);

        // An existing local zip is only unzipped; otherwise the package is downloaded and unzipped
        // by the loader, and the result arrives on the main thread.
        if (zipFile.exists()) {
            prepareVideoResource(materialItem.video_source, unzipSrcDirPath, unzipDstDirPath, false);
        } else {
            DownloadObserver<Object[]> observer = new DownloadObserver<Object[]>() {

                @Override
                public void onSubscribe(Disposable subscription) {
                    super.onSubscribe(subscription);
                    // The subscription is kept both in the composite, so onDestroy can dispose it,
                    // and in the field, so checkItemId can detach it once it finishes.
                    addSubscription(subscription);
                    ImgFaceBlendFragment.this.subscription = subscription;
                    ImgFaceBlendFragment.this.showProgressDialogWithMessage("加载中...");
                }

                @Override
                public void onResult(Object[] objects) {
                    // The download subscription is detached first; then, if any form item has
                    // usable face data, the submit button is refreshed and the first item's effect
                    // and mark picture are loaded as the preview.
                    checkItemId();

                    List<MaterialFormItem> items = ImgFaceBlendFragment.this.getValidFormItems();
                    if (items != null && items.size() > 0) {
                        formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
                        applyFaceBlend(items, unzipSrcDirPath, unzipDstDirPath);
                    } else {
                        ToastHelper.showError("噢~~人脸参数错误（3）！请再试试吧~");
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // UnZipException separates unzip failures from download failures in the
                    // statistics event and log, while the user toast depends only on whether a
                    // network is present.
                    if (e instanceof UnZipException) {
                        StatFacade.onEventValue("MaterialLocalFaceBlendResourceFail", "解压素材包失败");
                        LogReporter.reportLog(new LogInfo("本地化人脸融合", ImgFaceBlendFragment.this.materialItem.bi_name, "解压素材包失败，" + e.toString()));
                    } else {
                        StatFacade.onEventValue("MaterialLocalFaceBlendResourceFail", "下载素材包失败");
                        LogReporter.reportLog(new LogInfo("本地化人脸融合", ImgFaceBlendFragment.this.materialItem.bi_name, "下载素材包失败，" + e.toString()));
                    }

                    checkItemId();

                    // A network type of NULL is treated as no connection and gets the
                    // network-error toast; any other failure shows the generic download failure.
                    if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
                        ToastHelper.showNetworkError("下载已中断\n请检查网络连接");
                    } else {
                        ToastHelper.showError("噢~下载失败了~");
                    }
                }

                @Override
                public void onProgress(Object o, long loaded, long total) {
                    super.onProgress(o, loaded, total);
                }
            };

            // The tag is the URL with its query removed, the same value passed to the loader.
            observer.setTag(resourceUrl);

            // The observer takes the download progress and then the unzipped result, so it is
            // passed untyped.
            MaterialResourceLoader.loadResourceWithOptions(resourceUrl, unzipSrcDirPath, unzipDstDirPath, true, (DownloadObserver) observer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    @Override
    protected void initData() {

        // The fragment listens to the form both for form checks and for select choices, which
        // arrive in onChoose.
        formLayout.setFormCheckListener(this);
        formLayout.setSelectChooseListener(this);

        previewPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == previewPic) {
                    openImage(resultPath);
                }
            }
        });

        // Maps the negative detectAndBlend codes to toasts on the main thread; the progress dialog
        // is dismissed for every code, including one with no matching case.
        errorCallback = new ErrorCallback() {
            @Override
            public void onError3(final int errorCode) {
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        switch (errorCode) {
                            case -1:
                                ToastHelper.showError("噢~~人脸检测失败~");
                                break;

                            case -3:
                                ToastHelper.showError("请选择包含人脸的图片！");
                                break;

                            case -5:
                                ToastHelper.showError("制作失败（1）！");
                                break;

                            case -6:
                                ToastHelper.showError("制作失败（4）！");
                                break;

                            case -7:
                                ToastHelper.showError("制作失败（2）！");
                                break;

                            case -9:
                                ToastHelper.showError("制作失败（3）！");
                                break;
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The form handles the result first so the picked image is in its image map before request
        // codes 7 and 8 trigger a blend.
        formLayout.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7:
            case 8:
                startBlend(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Disposes pending loader work, closes the dialog, deletes every temp PNG including the
        // result, and undoes the EventBus registration made in onPreInit.
        super.onDestroy();
        updateMaxSize();
        dismissProgressDialog();
        deleteTempFiles(true);
        EventBus.getDefault().unregister(ImgFaceBlendFragment.this);
    }

    @Subscribe
    public void onEventMainThread(StringTimeEvent stringTimeEvent) {
        // Refreshes the submit button only when the event key matches this material's id or names
        // a member product.
        if (stringTimeEvent != null && materialItem != null &&
                (stringTimeEvent.key.equals(materialItem.bi_id) || MaterialFlags.isMemberProduct(stringTimeEvent.key))) {
            if (formLayout != null) {
                formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
            }
        }
    }

    public void updateMaxSize() {
        // Clearing disposes every held subscription but leaves the composite usable for later
        // additions.
        if (this.compositeDisposable != null) {
            this.compositeDisposable.clear();
        }
    }

    void deleteTempFiles(final boolean clearSaved) {
        // Deletion runs on a worker thread; when clearSaved is false, the entry equal to
        // resultPath is re-added, which changes nothing, instead of being deleted. Null or empty
        // names, such as a failed saveBitmap result, are skipped.
        if (tempFiles.size() > 0) {
            ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    for (String filename : tempFiles) {
                        if (!TextUtils.isEmpty(filename)) {
                            if (filename.equals(resultPath) && !clearSaved) {
                                tempFiles.add(resultPath);
                            } else {
                                MediaFileUtils.deleteFile(new File(filename));
                            }
                        }
                    }
                }
            });
        }
    }

    private void openImage(String resultPath) {
        // Returns silently when there is no result path or the file is missing; otherwise it opens
        // a one-image viewer at index 0 with the bottom bar hidden.
        if (TextUtils.isEmpty(resultPath)) {
            return;
        }

        File imageFile = new File(resultPath);
        if (!imageFile.exists()) {
            return;
        }

        ImageBean imageBean = new ImageBean();
        imageBean.setImgSaveType(2);
        imageBean.setName(materialItem.bi_name);
        imageBean.setPath(imageFile.getAbsolutePath());
        imageBean.setGif(UrlStringUtils.isGif(resultPath));

        ArrayList<ImageBean> imageBeans = new ArrayList<>();
        imageBeans.add(imageBean);

        ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
        option.showBottomBar = false;
        NavigationUtils.openImageViewer(getActivity(), imageBeans, 0, 0, option);
    }

    final void loadMarkPic(final String markFilePath) {
        // Shows the mark picture without going to the result screen.
        processImage(markFilePath, false);
    }

    @Subscribe
    public void onEventMainThread(LabelEvent labelEvent) {
        if (labelEvent != null && materialItem != null && labelEvent.label.equals(materialItem.bi_id)) {
            if (formLayout != null) {
                formLayout.setSubmitBtnText(materialItem.bi_submit_name);
            }
        }
    }

    private void addSubscription(Disposable subscription2) {
        // The composite is created lazily, so the first loader subscription creates it.
        if (this.compositeDisposable == null) {
            this.compositeDisposable = new CompositeDisposable();
        }
        this.compositeDisposable.add(subscription2);
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event != null) {
            UserProfile currentUserProfile = event.userProfile;
            if (currentUserProfile != null) {
                UserBase tBase = currentUserProfile.tBase;
                // A user type of 1 gets the plain submit text; any other profile gets the button
                // state from the pay status.
                if (tBase != null && tBase.iUserType == 1) {
                    formLayout.setSubmitBtnText(materialItem.bi_submit_name);
                } else {
                    formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
                }
            }
        }
    }

    public static ImgFaceBlendFragment newInstance(MaterialItem item) {
        // The item is stored under the key that initListeners reads back, so a fragment built
        // without this factory reports error 1 or 2.
        Bundle args = new Bundle();
        args.putSerializable("arg_material_item", item);
        ImgFaceBlendFragment fragment = new ImgFaceBlendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void submitForm(HashMap<String, String> form) {
        // A locked material is blended first, with goResult true; otherwise the result screen
        // opens at once. The make request is logged in both cases.
        if (MaterialFlags.isLocked(materialItem)) {
            startBlend(true);
        } else {
            goToResult();
        }

        if (materialItem != null) {
            LogMakeMaterialRequest.logMakeMaterial(materialItem.bi_id);
        }
    }

    private void startBlend(final boolean goResult) {
        // Nothing happens for pay status 1 or when no face info was collected; the progress dialog
        // is shown only after these checks and the result directory creation pass.
        if (MaterialFlags.getPayStatus(materialItem) == 1) {
            return;
        }

        if (faceInfos == null || faceInfos.size() == 0) {
            return;
        }

        // Output PNGs go to effectDir/resultPic, created with mkdir, which makes only that last
        // directory, so effectDir must already exist.
        final String resultDirPath = effectDir + File.separator + "resultPic";
        File resultDirFile = new File(resultDirPath);
        if (!resultDirFile.exists()) {
            if (!resultDirFile.mkdir()) {
                return;
            }
        }

        showProgressDialog();

        // The form's LinkedHashMap keeps insertion order, and the blend visits images in that
        // order.
        final LinkedHashMap<Integer, String> imgMap = getImageMap();

        Collection<String> imageValues = imgMap.values();

        final int[] index = {0};
        final int[] arrayIndex = {0};
        final String[] imgPath = {null};


        Iterator<String> it = imageValues.iterator();
        // The first image's map key chooses which face info to use. With an empty map, imgPath
        // stays null, detectAndBlend does nothing for it, and no pixel callback follows.
        if (it.hasNext()) {
            imgPath[0] = it.next();
            index[0] = indexOfImage(imgPath[0], imgMap);
        }

        // Map keys at or beyond the number of collected face infos end the blend and close the
        // dialog.
        if (index[0] >= faceInfos.size()) {
            dismissProgressDialog();
            return;
        }
        // Single-element arrays let the anonymous callback below update this state across repeated
        // calls.
        final FaceBlendInfo[] faceInfoArray = {faceInfos.get(index[0])};

        // 添加滤镜
        String path = UrlStringUtils.getLocalName(materialItem.video_source);
        String unzipDstDirPath = effectDir + File.separator + path;
        applyEffect(unzipDstDirPath, faceInfoArray[0].effect);

        // The first pass blends the first image onto the material's mark picture, using the first
        // landmark file of its face info.
        final String[] markFilePath = {unzipDstDirPath + File.separator + faceInfoArray[0].mark_pic};
        blendWithCallback(imgPath[0],
                markFilePath[0],
                unzipDstDirPath + File.separator + faceInfoArray[0].landmark.get(0),
                new FaceBlendRenderer.PixelReadCallback() {
                    @Override
                    public void onPixelsRead(ByteBuffer buffer, int width, int height) {
                        // The file name carries the read size and a timestamp, for example
                        // biu_720_1280-<millis>.png for a 720 by 1280 read.
                        String pngName = resultDirPath + "/biu_" + width + "_" + height + "-" + System.currentTimeMillis() + ".png";
                        imgPath[0] = saveBitmap(buffer, pngName, width, height);
                        tempFiles.add(imgPath[0]);

                        // Each callback saves one blend and then either starts the next image or
                        // finishes the chain.
                        if (it.hasNext()) {
                            arrayIndex[0]++;
                            // The PNG just saved becomes the target for the next image. With keys
                            // 0 and 1, image 0 is blended onto the mark picture to make out1,
                            // image 1 is blended onto out1 to make out2, and out2 is shown.
                            markFilePath[0] = imgPath[0];
                            imgPath[0] = it.next();
                            index[0] = indexOfImage(imgPath[0], imgMap);
                            // An image whose key has no face info is not blended; that raw image
                            // is passed to processImage, and the chain stops there.
                            if (index[0] < 0 || index[0] >= faceInfos.size()) {
                                processImage(imgPath[0], goResult);
                            } else {
                                FaceBlendInfo faceBlendInfo = faceInfos.get(index[0]);
                                applyEffect(unzipDstDirPath, faceBlendInfo.effect);
                                blendWithCallback(imgPath[0], markFilePath[0], unzipDstDirPath + File.separator + faceBlendInfo.landmark.get(0), this);
                            }
                        } else {
                            // After the last image, the final saved PNG is handed to processImage
                            // along with the goResult flag given to startBlend.
                            processImage(imgPath[0], goResult);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_img_faceblend;
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        previewPic = (SimpleDraweeView) rootView.findViewById(R.id.preview_pic_sdv);
        formLayout = (MaterialFormLayout) rootView.findViewById(R.id.layout_forms);
        glView = (GLSurfaceView) rootView.findViewById(R.id.gl_view);
        formLayout.setMaterialEditBaseFragment(this);
        // The GLES 2 context version must be set before setRenderer, which also starts the GL
        // thread.
        glView.setEGLContextClientVersion(2);
        renderer = new FaceBlendRenderer();
        glView.setRenderer(renderer);
        // In this mode the renderer draws only when requestRenderSafely asks, which happens after
        // detectAndBlend has loaded all inputs.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(ImgFaceBlendFragment.this);
    }

    /**
     * 应用人脸融合效果
     *
     * @param versions      人脸参数
     * @param srcDirPath    素材包本地路径
     * @param unzipDirPath  已解压目录
     */
    private void applyFaceBlend(List<MaterialFormItem> versions, String srcDirPath, String unzipDirPath) {
        // Only the first usable form item's face info is used to pick the effect and the mark
        // picture shown as the preview.
        String path = UrlStringUtils.getLocalName(srcDirPath);
        FaceBlendInfo faceBlendInfo = versions.get(0).face_info;
        applyEffect(path, effectDir + File.separator + faceBlendInfo.effect);
        loadMarkPic(unzipDirPath + File.separator + faceBlendInfo.mark_pic);
    }

    private String trackMaterialMake(MaterialItem materialItem) {
        // Strips everything from the first question mark on, so a source of pkg.zip?v=2 becomes
        // pkg.zip; an empty source returns an empty string, which initListeners rejects.
        if (TextUtils.isEmpty(materialItem.video_source)) {
            return "";
        } else {
            String resourceUrl = materialItem.video_source;
            if (resourceUrl.contains("?")) {
                int indexOfLastPrefix = resourceUrl.indexOf("?");
                resourceUrl = resourceUrl.substring(0, indexOfLastPrefix);
            }
            return resourceUrl;
        }
    }


    /**
     * 转入美颜和人脸融合效果
     */
    private void applyEffect(String unzipDstDirPath, String effectFileName) {
        // The base effect is always the beauty effect that extractBeautyEffect unpacks; only the
        // blend effect changes with the chosen face info.
        renderer.setBaseEffectFile(effectDir + File.separator + "beauty" + File.separator + "effect0.ofeffect");
        renderer.setBlendEffectFile(unzipDstDirPath + File.separator + effectFileName);
    }


    /**
     * 人脸检测
     *
     * @param sourceImg  被检测图片路径
     * @param targetImg  融合目标图片路径
     * @param faceData   人脸参数配置文件路径
     * @param callback   错误回调
     */
    private void detectAndBlend(final String sourceImg, final String targetImg,
                                final String faceData, final ErrorCallback callback) {
        // An empty source image returns at once without calling the callback; all other work,
        // including bitmap decoding and face detection, runs on a worker thread.
        if (!TextUtils.isEmpty(sourceImg)) {
            ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    // The checks run in a fixed order, each reporting its own code: blend effect
                    // (-6), detection model (-1), beauty effect (-5), source decode (-7), face
                    // found (-3), target decode (-9), landmark file (-7).
                    if (renderer == null || !renderer.hasBlendEffectFile()) {
                        if (callback != null) {
                            callback.onError3(-6);
                        }
                        return;
                    }

                    if (!ensureVenusModel()) {
                        if (callback != null) {
                            callback.onError3(-1);
                        }
                        return;
                    }

                    if (!extractBeautyEffect()) {
                        if (callback != null) {
                            callback.onError3(-5);
                        }
                        return;
                    }

                    if (!TextUtils.isEmpty(sourceImg)) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // ARGB_8888 gives 4 bytes per pixel, the format bitmapToRgbBytes and the
                        // renderer receive.
                        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        Bitmap sourceBitmap = BitmapFactory.decodeFile(sourceImg, opts);
                        if (sourceBitmap == null) {
                            if (callback != null) {
                                callback.onError3(-7);
                            }
                            return;
                        }

                        int width = sourceBitmap.getWidth();
                        int height = sourceBitmap.getHeight();
                        renderer.setSourceBitmap(sourceBitmap);

                        byte[] buffer = FaceBlendUtils.bitmapToRgbBytes(sourceBitmap);

                        Venus.VN_FaceFrameDataArr dataArr = new Venus.VN_FaceFrameDataArr();
                        // Detection fills dataArr in place with the source's width and height;
                        // only the first detected face is used later.
                        FaceBlendUtils.detectFaces(venusModelFiles, dataArr, width, height, buffer);


                        // A zero face count, a missing first item or an empty point array all fall
                        // through to error -3.
                        if (dataArr.faceCount > 0 && dataArr.faceItemArr != null
                                && dataArr.faceItemArr.length != 0 && dataArr.faceItemArr[0] != null
                                && dataArr.faceItemArr[0].facePoints.length != 0) {

                            float[] textureCoords = dataArr.faceItemArr[0].facePoints;
                            // The detected points on the source image are passed as texture
                            // coordinates, while the landmark file below supplies the matching
                            // points on the target image.
                            renderer.setFaceTextureCoords(textureCoords);
                            Bitmap targetBitmap = FaceBlendUtils.decodeSampledBitmap(targetImg, null);
                            if (targetBitmap == null) {
                                if (callback != null) {
                                    callback.onError3(-9);
                                }
                                return;
                            }
                            renderer.setTargetBitmap(targetBitmap);

                            // The landmark file holds alternating x and y pixel values for the
                            // target image.
                            float[] data = FaceBlendUtils.loadLandmarks(faceData);
                            if (data == null) {
                                if (callback != null) {
                                    callback.onError3(-7);
                                }
                                return;
                            }

                            int twidth = targetBitmap.getWidth();
                            int theight = targetBitmap.getHeight();

                            // 对数据进行normalize
                            int len = data.length;
                            // Even entries are divided by the target width and odd entries by the
                            // height; on a 400 by 600 target, the point (200, 300) becomes (0.5,
                            // 0.5). With an odd-length array, the last value is left unchanged.
                            int count = len / 2;
                            for (int i = 0; i < count; i++) {
                                int idx = i * 2;
                                if (idx < len) {
                                    data[idx] = data[idx] / twidth;
                                }

                                if (idx + 1 < len) {
                                    data[idx + 1] = data[idx + 1] / theight;
                                }
                            }

                            renderer.setFacePoints(data);
                            requestRenderSafely();
                            return;
                        }

                        // Reached when no face with points was detected in the source image.
                        if (callback != null) {
                            callback.onError3(-3);
                        }
                    }
                }
            });
        }
    }

    /**
     * 准备资源
     *
     * @param zipSrcPath    下载路径
     * @param zipDstPath    素材包本地路径
     * @param unzipDirPath  解压目录
     * @param goResult      未使用
     */
    private void prepareVideoResource(String zipSrcPath, String zipDstPath, String unzipDirPath, boolean goResult) {
        // Unzips the local package and delivers the result on the main thread; success and failure
        // handling match the download observer in initListeners, with their own error texts.
        MaterialResourceLoader.unzipResourceOnce(zipSrcPath, zipDstPath, unzipDirPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        ImgFaceBlendFragment.this.addSubscription(disposable);
                        ImgFaceBlendFragment.this.subscription = disposable;
                    }

                    @Override
                    public void onNext(Object o) {
                        checkItemId();

                        List<MaterialFormItem> items = ImgFaceBlendFragment.this.getValidFormItems();
                        if (items != null && items.size() > 0) {
                            formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
                            applyFaceBlend(items, zipDstPath, unzipDirPath);
                        } else {
                            ToastHelper.showError("噢~~人脸参数错误（2）！请再试试吧~");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StatFacade.onEventValue("MaterialLocalVideoLoadingResourceFail", "解压素材包失败");
                        LogReporter.reportLog(new LogInfo("本地化视频素材生成", ImgFaceBlendFragment.this.materialItem.bi_name, "解压素材包失败，" + e.toString()));
                        checkItemId();
                        ToastHelper.showError("噢~~准备素材失败！请再试试吧~");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 人脸选择
     *
     * @param chose  选中项，含人脸融合参数
     */
    @Override
    public void onChoose(SelectChose chose) {
        // Copies the chosen option into faceInfos in order: entry i gets landmark i, plus the
        // option's effect and mark picture. With two face infos and three landmarks, the third
        // landmark is ignored; with only one landmark, the second entry keeps its old values.
        FaceBlendInfo info = chose.face_info;
        if (info != null && info.landmark != null) {
            int count = info.landmark.size();

            int index = 0;
            for (FaceBlendInfo faceBlendInfo : faceInfos) {
                if (index < count) {
                    faceBlendInfo.landmark = new ArrayList<>();
                    faceBlendInfo.landmark.add(info.landmark.get(index));
                    faceBlendInfo.effect = info.effect;
                    faceBlendInfo.mark_pic = info.mark_pic;
                }
                index++;
            }
        }

        if (null == info) return;

        HashMap<Integer, String> images = getImageMap();
        if (null == images) return;

        // With no images picked yet, only the preview is refreshed; otherwise the whole blend is
        // rerun with the new parameters.
        if (images.values().size() == 0) {
            // 尚未选择图片，只加载效果文件和标记图
            String unzipDirPlain = UrlStringUtils.getLocalName(materialItem.video_source);
            String unzipDirPath = effectDir + File.separator + unzipDirPlain;
            applyEffect(unzipDirPath, info.effect);
            loadMarkPic(unzipDirPath + File.separator + info.mark_pic);
        } else {
            startBlend(false);
        }
    }

    private int indexOfImage(String uri, LinkedHashMap<Integer, String> images) {
        // A null or empty map returns 1; otherwise it returns the key of the first entry whose
        // path equals uri, or -1 when none matches.
        if (images == null || images.size() == 0) {
            return 1;
        }

        for (Map.Entry<Integer, String> entry : images.entrySet()) {
            String path = entry.getValue();
            if (path != null && path.equals(uri)) {
                return entry.getKey();
            }
        }

        return -1;
    }

    private void blendWithCallback(String sourceImg, String markFilePath, String dataFile, FaceBlendRenderer.PixelReadCallback callback) {
        // The callback is installed before detection starts, so it is in place before any render
        // is requested.
        this.renderer.setReadCallback(callback);
        detectAndBlend(sourceImg, markFilePath, dataFile, errorCallback);
    }

    private void processImage(String path, boolean goResult) {
        // The path is handed to LoadImageTask on the main thread along with the goResult flag.
        ThreadUtils.postToMain(new LoadImageTask(this, path, goResult));
    }

    /**
     * Holds every loader subscription so onDestroy can dispose them together through
     * updateMaxSize.
     */
    private CompositeDisposable compositeDisposable;

    public boolean removeSubscription(Disposable subscription) {
        // CompositeDisposable.remove also disposes the subscription it removes; with either value
        // null, nothing happens and false is returned.
        if (subscription != null && compositeDisposable != null) {
            return compositeDisposable.remove(subscription);
        } else {
            return false;
        }
    }

    private String saveBitmap(Buffer buffer, String fileName, int width, int height) {
        // Returns fileName on success or null on IOException; the stream is closed in finally
        // either way.
        String ret;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(fileName));
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The buffer must hold at least width × height × 4 bytes from its position, or
            // copyPixelsFromBuffer throws, and that exception is not caught here.
            bmp.copyPixelsFromBuffer(buffer);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
            // The renderer is released after every saved frame, before startBlend's callback
            // starts the next image.
            if (renderer != null) {
                renderer.release();
            }
            ret = fileName;
        } catch (IOException e) {
            e.printStackTrace();
            // A null result is still added to tempFiles by the caller, and deleteTempFiles skips
            // it.
            ret = null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
