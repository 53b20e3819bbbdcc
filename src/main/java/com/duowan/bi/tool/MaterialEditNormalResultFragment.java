/*
 * Shows one generated material image, either static or GIF, as a result page, and lets the user
 * save it, share it or open it full screen. newInstance packs the image response, material item
 * and a flag into the arguments. createView inflates the layout, then initView reads those
 * arguments, builds imageUri and starts a Fresco load whose listener switches the loading and
 * error views. Saving a single image, sharing and the viewer each pass the storage-permission
 * check in updateSizes and then resolve a local file through getImageFile. Failures post a
 * MaterialEditFailEvent on EventBus and write a LogReporter entry, while save and share counters
 * go through StatRecorder and are settled in onDestroy.
 */
package com.duowan.bi.tool;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.MaterialItem;
import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;
import com.bytedance.bdtracker.LoginRequiredShareInterceptor;
import com.bytedance.bdtracker.DouyinShare;
import com.bytedance.bdtracker.LogReporter;
import com.bytedance.bdtracker.AppTaskHelper;
import com.bytedance.bdtracker.ReportShareAndSaveRequest;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.ebevent.MaterialEditFailEvent;
import com.duowan.bi.entity.GetImageRsp;
import com.duowan.bi.log.ExceptionFormatter;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.statistics.StatKey;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.statistics.StatRecorder;
import com.duowan.bi.tool.view.NormalLoadErrorLayout;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.ImageCacheUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.ShareUtils2;
import com.duowan.bi.view.ShareDialog;
import com.duowan.bi.view.ToastHelper;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.util.Callbacks;
import com.umeng.analytics.MobclickAgent;
import com.video.yplayer.video.YStandardVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 结果
 */
public class MaterialEditNormalResultFragment extends MaterialEditResultBaseFragment implements View.OnClickListener {

    /**
     * Shown by showErrorLayout when the preview fails to load; its retry click, set in initData,
     * calls loadPreviewImage again.
     */
    private NormalLoadErrorLayout errorLayout;
    private SimpleDraweeView previewView;

    /**
     * Registered with ShareManager in initView and unregistered in onDestroy, so its registration
     * lasts as long as the fragment.
     */
    private PositionedViewHolder shareHelper;

    /**
     * Its url is the source of imageUri, and a non-empty images array switches onResultHidden to
     * the multi-image save path.
     */
    private GetImageRsp imageRsp;

    /**
     * A network URI when the response url is an http(s) URL, otherwise a file URI; getImageFile
     * picks its branch from this scheme.
     */
    private Uri imageUri;
    private MaterialItem materialItem;

    /**
     * Set by isGifItem. For GIFs the preview click stays off, getImageFile returns a ".gif" copy,
     * the moment share entry is dropped and a different content type is sent to the share
     * entities.
     */
    private boolean isGif;


    /**
     * Read from the "from_flag" argument and passed unchanged to every StatRecorder counter in
     * this class.
     */
    private int fromFlag = 0;


    /**
     * Shared by initView and loadPreviewImage, so the first load and a retry report results the
     * same way.
     */
    private ControllerListener imageControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFailure(String id, Throwable throwable) {
            dismissLoading();
            showErrorLayout();
            ToastHelper.showError("加载失败，请重新生成");

            // 统计
            MobclickAgent.onEvent(getActivity(), "materialEditNormalResultImgFail");
            EventBus.getDefault().post(new MaterialEditFailEvent(sourceId));
            LogReporter.reportLog(new LogInfo("图片素材结果预览", "下载预览图失败,url="
                    + imageUri + ",onFailure:" + ExceptionFormatter.format(throwable)));

        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            // Loading and error views are cleared before the result is checked, so both branches
            // below start from a clean state.
            dismissLoading();
            hideErrorLayout();
            // A final image with no info is handled like a failed load: a toast, a fail event and
            // a log entry.
            if (imageInfo == null) {
                ToastHelper.showError("加载失败，请重新生成");

                // The cached file is looked up only to record in the log whether it is null.
                File imageFile = ImageCacheUtils.getCachedFile(imageUri);
                EventBus.getDefault().post(new MaterialEditFailEvent(sourceId));
                LogReporter.reportLog(new LogInfo("图片素材结果预览","下载预览图失败,imageInfo=null,url="+imageUri+",imageFile="+(imageFile==null?null:"not " +
                        "null")));
                // Network URIs are also counted under "bidownloaderror", with the URL as the event
                // value.
                if (UriUtil.isNetworkUri(imageUri)) {
                    MobclickAgent.onEvent(getActivity(), "bidownloaderror", imageUri.toString());
                }
                return;
            }

            // The callback is asynchronous and may arrive after the view is gone, so previewView
            // is only touched while the view still exists.
            if (!isViewDestroyed()) {
                fitViewToRatio(imageInfo.getWidth(), imageInfo.getHeight(), previewView);
                // Only static images get the click that opens the viewer. Each load first sets the
                // view unclickable, so the click comes back only after a successful load.
                if (!isGif) {
                    previewView.setClickable(true);
                    previewView.setOnClickListener(MaterialEditNormalResultFragment.this);
                }
            }
        }
    };

    /**
     * Hides the error layout only when it is visible and the view still exists, so calling this
     * while the view is hidden or destroyed does nothing.
     */
    private void hideErrorLayout() {
        if (!isViewDestroyed()) {
            if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.hide();
            }
        }
    }

    /**
     * 保存图片并发布
     */
    private void saveAndShareImage() {
        // Login comes first. A logged-out user is sent to the login screen and the request is
        // dropped, so they must tap again afterwards.
        if (!UserModel.isLoggedIn()) {
            NavigationUtils.openLogin(getContext());
            return;
        }

        if (!updateSizes()) {
            return;
        }

        // For GIFs getImageFile returns a fresh copy in the SdTemp cache rather than the original
        // file.
        File imageFile = getImageFile();
        if (imageFile != null) {
            MediaFileUtils.saveFileToMaterialCache(imageFile, defaultName, isGif, new ThreadUtils.Callback3<Boolean, Integer, String>() {
                @Override
                public void accept(Boolean result, Integer resultCode, String message) {
                    // On success the file is resolved again and published as a one-item list
                    // through publishMaterial.
                    if (result) {
                        File file = getImageFile();
                        if (null != file) {
                            ArrayList<PostSelectedResourceBean> beanList = new ArrayList<>();
                            PostSelectedResourceBean bean = new PostSelectedResourceBean();
                            bean.mType = 1;
                            bean.mPath = getImageFile().getAbsolutePath();
                            beanList.add(bean);
                            publishMaterial(beanList);
                        }
                    } else {
                        // On failure the result code and message appear in both the toast and the
                        // log entry, next to a fail event.
                        ToastHelper.showError(String.format(Locale.getDefault(), "保存失败(%s), %s", resultCode, message));
                        EventBus.getDefault().post(new MaterialEditFailEvent(sourceId));
                        LogReporter.reportLog(new LogInfo("图片素材保存", defaultName, String.format(Locale.getDefault(), "保存失败(%s), %s", resultCode, message)));
                    }
                }
            });

        } else {
            ToastHelper.showError("保存失败，请重新生成");
        }
    }

    /**
     * Reloads the preview for the retry button; it matches the load in initView but also hides the
     * error layout first.
     */
    private void loadPreviewImage() {
        showLoadingWithMessage("装逼图装载中");

        hideErrorLayout();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setControllerListener(imageControllerListener)
                .setOldController(previewView.getController());

        AbstractDraweeController controller = builder
                .setAutoPlayAnimations(true)
                .build();

        previewView.setController(controller);
        previewView.setClickable(false);
    }

    private void showErrorLayout() {
        if (!isViewDestroyed()) {
            if (errorLayout != null) {
                errorLayout.showLoadError();
            }
        }
    }

    /**
     * 检查权限等.
     *
     * @return true 表明可以保存
     */
    private boolean updateSizes() {
        // Checks WRITE_EXTERNAL_STORAGE. When it is not granted, the storage permission dialog is
        // shown and false is returned, so every caller stops before touching files.
        if (PermissionChecker.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
            DialogUtils.createStoragePermissionDialog(getActivity());
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取生成的文件
     *
     * @return 文件， null 表示异常
     */
    private File getImageFile() {
        File file;
        // Network URIs are resolved through CommonUtils.getCachedFileOrLoad on previewView, local
        // file URIs become a File from their path, and any other scheme gives null.
        if (UriUtil.isNetworkUri(imageUri)) {
            file = CommonUtils.getCachedFileOrLoad(previewView, imageUri.toString());
            if (file == null) {
                EventBus.getDefault().post(new MaterialEditFailEvent(sourceId));
                LogReporter.reportLog(new LogInfo("图片素材保存",defaultName, "获取文件失败, getFile(), url=" + imageUri));
            }
        } else if (UriUtil.isLocalFileUri(imageUri)) {
            file = new File(imageUri.getPath());
            // A missing local file is reported with its path, together with a fail event.
            if (!file.exists()) {
                EventBus.getDefault().post(new MaterialEditFailEvent(sourceId));
                LogReporter.reportLog(new LogInfo("图片素材保存", defaultName,"文件不存在, getFile(), " + imageUri.getPath()));
            }
        } else {
            file = null;
            LogReporter.reportLog(new LogInfo("图片素材保存", defaultName, "Uri不兼容, getFile(), " + imageUri.toString()));
        }
        // A null result shows the toast here, so callers only need to check for null.
        if (file == null) {
            ToastHelper.showError("图片获取异常，请重试");
            EventBus.getDefault().post(new MaterialEditFailEvent(sourceId));
        } else {
            // GIFs are copied into the SdTemp cache with ".gif" appended, for example "abc"
            // becomes "abc.gif". If the copy fails, the original file is returned instead.
            if (isGif) {
                File sdTempPath = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
                File copyFile = new File(sdTempPath, file.getName() + ".gif");
                if (MediaFileUtils.copyFile(file, copyFile)) {
                    return copyFile;
                }
            }
        }
        return file;
    }

    @Override
    public void initView() {
        // The argument keys match newInstance. imageRsp and materialItem are dereferenced right
        // away, so both must have been passed.
        imageRsp = (GetImageRsp) getArguments().getSerializable("ext_img_rsp");
        materialItem = (MaterialItem) getArguments().getSerializable("ext_material_item");
        fromFlag = getArguments().getInt("from_flag", 0);
        defaultName = materialItem.bi_name;
        imageUri = URLUtil.isNetworkUrl(imageRsp.url) ? Uri.parse(imageRsp.url) : Uri.fromFile(new File(imageRsp.url));
        sourceId = materialItem.bi_id;
        isGif = isGifItem(materialItem);

        showLoadingWithMessage("装逼图装载中");
        // Uses previewView, which createView has already assigned. setOldController reuses the
        // existing drawee controller, and auto-play makes GIF previews animate.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setControllerListener(imageControllerListener)
                .setOldController(previewView.getController());

        AbstractDraweeController controller = builder
                .setAutoPlayAnimations(true)
                .build();

        previewView.setController(controller);
        previewView.setClickable(false);

        // The helper is given position 2 before it is registered with ShareManager.
        shareHelper = new PositionedViewHolder(getActivity());
        shareHelper.setPosition(2);
        ShareManager.getInstance().register(shareHelper);

        // Checked on open, so the storage permission dialog can appear before the user saves or
        // shares.
        updateSizes();
    }

    @Override
    protected void initData() {
        errorLayout.setLoadErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the retry is refused with a toast instead of starting a load
                // that cannot succeed.
                if (NetUtils.NetType.NULL.equals(NetUtils.getNetType())) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    return;
                }
                loadPreviewImage();
            }
        });
    }


    @Override
    public void onResultHidden() {
        // Saves the result. Without storage permission nothing is saved.
        if (!updateSizes()) {
            return;
        }

        if (imageRsp != null) {
            String[] imageList = imageRsp.images;
            // A multi-image response is handed to the host activity's saveImages with the MATERIAL
            // cache directory, and the single-file save below is skipped.
            if (imageList != null && imageList.length > 0) {
                // 多图
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The cast assumes the host is MaterialEditResultActivity. Any exception here,
                // from the cast or from storage access, ends in a toast and a log entry.
                try {
                    File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.MATERIAL);

                    ((MaterialEditResultActivity) activity).saveImages(imageRsp.images, cacheFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showError("保存多图片失败，可能无法访问储存空间");
                    LogReporter.reportLog(new LogInfo("图片素材保存",materialItem.bi_id,"多图片下载失败," + ExceptionFormatter.format(e)));
                }
                return;

            }
        }

        File file = getImageFile();
        if (file != null) {
            MobclickAgent.onEvent(getActivity(),"savegalleryclick");
            // Records the save counter with value 2, before the save result is known.
            StatRecorder.recordCounter(ReportShareAndSaveRequest.picStatKey(), sourceId, 2, false, fromFlag);

            // The spinner is dismissed in the callback whatever the outcome.
            showLoadingWithMessage("保存图片中");
            MediaFileUtils.saveFileToMaterialCache(file, defaultName, isGif, new ThreadUtils.Callback3<Boolean, Integer, String>() {
                @Override
                public void accept(Boolean result, Integer resultCode, String message) {
                    dismissLoading();
                    if (result) {
                        ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
                    } else {
                        ToastHelper.showError(String.format(Locale.getDefault(), "保存失败(%s), %s", resultCode, message));
                        EventBus.getDefault().post(new MaterialEditFailEvent(sourceId));
                        LogReporter.reportLog(new LogInfo("图片素材保存",defaultName, String.format(Locale.getDefault(), "保存失败(%s), %s", resultCode, message)));
                    }
                }

            });
        }

    }

    @Override
    public void onResultResume() {

        // Builds and shows the share dialog. Without permission or a file, nothing is shown.
        if (!updateSizes()) {
            return;
        }
        final File file = getImageFile();

        if (file != null) {

            StatRecorder.recordCounter(ReportShareAndSaveRequest.picStatKey(), sourceId, 1, false, fromFlag);

            // The file is copied next to itself as "<name>_bak<ext>", for example "abc" with a URI
            // ending ".png" becomes "abc_bak.png". The copy is shared only if it succeeded,
            // otherwise the original is shared.
            final String suffix = getFileExtension(imageUri);
            final File bkFile = new File(file.getParent(), file.getName() + "_bak" + suffix);
            com.dralavo.commonutil.util.LogUtil.logDebug((Object) bkFile.getAbsolutePath());
            MediaFileUtils.copyFileAsync(file, bkFile, new ThreadUtils.Callback1<Boolean>() {
                @Override
                public void accept(Boolean result) {
                    File shareFile = file;
                    if (result != null && result) {
                        shareFile = bkFile;
                    }
                    ShareDialog dialog = new ShareDialog(getActivity());

                    // One builder is reused, and each entity is built after its platform and scene
                    // are set. The moment entity is null for GIFs and the QZone entity is always
                    // null.
                    ShareEntity.Builder shareEntityBuilder = new ShareEntity.Builder()
                            .setFile(shareFile)
                            .setSource("Material_edit_normal_result")
                            .setContentType(isGif ? 3 : 1);

                    ShareEntity qqShareEntity = shareEntityBuilder.setPlatform(1).setQqShareType(2).build();
                    ShareEntity wxShareEntity = shareEntityBuilder.setPlatform(2).setWxScene(0).build();
                    ShareEntity momentShareEntity = isGif ? null : shareEntityBuilder.setPlatform(2).setWxScene(1).build();
                    ShareEntity qzoneShareEntity = null;

                    dialog.setQZoneShareEntity(qzoneShareEntity);

                    dialog.setQQShareEntity(qqShareEntity);
                    dialog.setWxShareEntity(wxShareEntity);
                    dialog.setMomentShareEntity(momentShareEntity);
                    setShareCallbacks(dialog);

                    //显示快手分享
                    boolean kuaiShouVisibility = ShareUtils2.isGifmakerInstalled();
                    dialog.getKuaishouLayout().setEnabled(kuaiShouVisibility);
                    dialog.getKuaishouLayout().setOnClickListener(kuaiShouVisibility ? new KuaiShouShareListener(getActivity(), shareFile) : null);
                    //显示抖音分享
                    boolean douYinVisibility = ShareUtils.isDouyinInstalled();
                    dialog.getDouyinLayout().setEnabled(douYinVisibility);
                    dialog.getDouyinLayout().setOnClickListener(douYinVisibility ? new DouYinShareListener(getActivity(), shareFile.getAbsolutePath(), materialItem) : null);

                    // The post-moment entry may be absent from the dialog. When it exists, it runs
                    // saveAndShareImage, which has its own login and permission checks.
                    View postMoment = dialog.getPostMomentLayout();
                    if (postMoment != null) {
                        postMoment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveAndShareImage();

                                EventReporter.onEvent("matrialSaveAndSendToSocialClick");
                            }
                        });
                    }
                    dialog.show();
                }
            });
            // This event fires as soon as the copy starts, before the dialog is shown.
            MobclickAgent.onEvent(getActivity(),"shareclick");
        }

    }


    @Override
    public void onClick(View view) {
        // Opens only from the preview view, and only when permission and a file are available. The
        // viewer gets one path, starts at index 0 and hides its bottom bar.
        if (view.getId() == R.id.preview_pic_sdv) {
            if (!updateSizes()) {
                return;
            }

            File file = getImageFile();
            if (file != null) {
                ArrayList<String> imageList = new ArrayList<>();
                imageList.add(file.getAbsolutePath());

                ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
                option.showBottomBar = false;
                NavigationUtils.openImageViewer(getActivity(),
                        ImageBean.createImageBeans(imageList, defaultName, 1),
                        0, showCommentTip(), option);
            }
        }
    }


    /**
     * Always returns 0 here; the value is passed to openImageViewer.
     */
    public int showCommentTip() {
        return  0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // If no report model is cached under the pic stat key, a final counter is recorded with
        // value 0 and true; otherwise the cached model is removed.
        StatKey key = ReportShareAndSaveRequest.picStatKey();
        ReportShareAndSaveRequest model = (ReportShareAndSaveRequest) StatMaster.getCached(key);
        if (model == null) {
            StatRecorder.recordCounter(ReportShareAndSaveRequest.picStatKey(), sourceId, 0, true, fromFlag);
        } else {
            StatMaster.removeCached(key);
        }

        if (shareHelper != null) {
            ShareManager.getInstance().unregister(shareHelper);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores requestCode and grantResults and queries the permission again. When it is
        // granted, the preview's cached image is evicted through CommonUtils.evictImageCache.
        if (PermissionChecker.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
            CommonUtils.evictImageCache(previewView, imageUri);
        } else {
            ToastHelper.showError("没有访问SD卡的权限，可能无法保存文件");
            EventBus.getDefault().post(new MaterialEditFailEvent(sourceId));
        }
    }


    /**
     * Fetches the level-task result for the given status. Nothing happens if the view is gone or
     * the result is null; otherwise it plays the level-up animation or shows the result message as
     * a toast.
     */
    private void checkMaterialStatus(int status) {
        AppTaskHelper.fetchLevelTask(status, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
            @Override
            public Void invoke(AppTaskHelper.ShareResult2 result) {

                if (isViewDestroyed() || result == null) {
                    return null;
                }
                if (result.levelUp) {
                    AppTaskHelper.showLevelUpAnimation(getActivity());
                } else {
                    ToastHelper.showSuccess(result.message);
                }
                return null;
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Runs with status 3 before the layout is inflated, so the task request starts as the view
        // is created.
        checkMaterialStatus(3);
        // previewView and errorLayout are assigned here, and initView and initData rely on them.
        rootView = inflater.inflate(R.layout.material_edit_normal_result_fragment, null);
        previewView = (SimpleDraweeView) findViewOf(R.id.preview_pic_sdv);
        errorLayout = (NormalLoadErrorLayout) findViewOf(R.id.nor_loading_err_view);
        return rootView;
    }

    @Override
    protected YStandardVideoPlayer getVideoPlayer() {
        // This result page has no video, so no player is returned.
        return null;
    }

    /**
     * Packs the arguments under the keys initView reads. Passing a null imageRsp or item would
     * make initView fail.
     */
    public static MaterialEditNormalResultFragment newInstance(long momentId, GetImageRsp imageRsp, MaterialItem item, int fromFlag) {

        MaterialEditNormalResultFragment fragment = new MaterialEditNormalResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from_flag", fromFlag);
        bundle.putLong("ext_moment_id", momentId);
        bundle.putSerializable("ext_img_rsp", imageRsp);
        bundle.putSerializable("ext_material_item", item);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Null is treated as not a GIF. For example, type "GIF_MAKER" matches because contains is
     * case-sensitive, and bi_cate_type "LOCAL_SDK_GIF" matches because that comparison ignores
     * case.
     */
    private boolean isGifItem(MaterialItem item) {
        if (item == null) {
            return false;
        }

        if (!TextUtils.isEmpty(item.type) && item.type.contains("GIF")) {
            return true;
        }

        return "local_sdk_gif".equalsIgnoreCase(item.bi_cate_type);
    }

    private String getFileExtension(Uri uri) {
        String path = uri.toString();

        // The dot is held as an int so lastIndexOf(int, int) finds the last '.' before the query
        // part of the URI string.
        final int POTATO = '.';

        int end = path.contains("?") ? path.lastIndexOf('?') : path.length();
        int index = path.lastIndexOf(POTATO, end);
        if (index >= 0) {
            final String suffix = path.substring(index, end);
            // A suffix of 10 or more characters, or a path with no dot at all, falls back to
            // ".jpg".
            if (suffix.length() < 10) {
                return suffix;
            }
        }

        return ".jpg";
    }

    /**
     * Holds the context and file to share. On click it reports the "KuaiShou" event and passes the
     * file to ShareUtils2.shareGif.
     */
    private static class KuaiShouShareListener implements View.OnClickListener {
        Context context;
        File file;

        KuaiShouShareListener(Context context, File file) {
            this.context = context;
            this.file = file;
        }

        @Override
        public void onClick(View view) {
            EventReporter.reportEventDefault("MaterialShare", "KuaiShou");
            ShareUtils2.shareGif(context, file);
        }
    }

    /**
     * On click it reports the "DouYin" event, then shares only when the item and its bi_ext exist,
     * passing the subject from getDy_subject.
     */
    private static class DouYinShareListener implements View.OnClickListener {
        Context context;
        String filePath;
        MaterialItem materialItem;

        DouYinShareListener(Context context, String filePath, MaterialItem materialItem) {
            this.context = context;
            this.filePath = filePath;
            this.materialItem = materialItem;
        }

        @Override
        public void onClick(View view) {
            EventReporter.reportEventDefault("MaterialShare", "DouYin");
            if (materialItem != null && materialItem.bi_ext != null) {
                DouyinShare.shareImage(context, filePath, materialItem.bi_ext.getDy_subject());
            }
        }
    }


    /**
     * Each interceptor reports its own share event and then returns what
     * LoginRequiredShareInterceptor decides. A null dialog is ignored.
     */
    private void setShareCallbacks(ShareDialog shareDialog) {

        if (shareDialog != null) {

            shareDialog.setQQInterceptor(new LoginRequiredShareInterceptor() {
                @Override
                public boolean onIntercept() {
                    EventReporter.reportEventDefault("MaterialShare", "QQ");
                    return super.onIntercept();
                }
            });
            shareDialog.setWxInterceptor(new LoginRequiredShareInterceptor() {
                @Override
                public boolean onIntercept() {
                    EventReporter.reportEventDefault("MaterialShare", "Wx");
                    return super.onIntercept();
                }
            });
            shareDialog.setMomentInterceptor(new LoginRequiredShareInterceptor() {
                @Override
                public boolean onIntercept() {
                    EventReporter.reportEventDefault("MaterialShare", "Wx-Moment");
                    return super.onIntercept();
                }
            });

        }
    }

}
