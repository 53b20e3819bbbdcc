/*
 * Shows a generated material image loaded from a URL passed in the Intent, then lets the user view
 * it full screen, save it or share it. initView reads the Intent extras and works out size bounds,
 * and initData starts the Fresco load. The load listener resizes the preview within those bounds
 * and only then reveals the share and save buttons. onClick checks storage permission and gets the
 * cached file for the URL, then opens the viewer, saves the file, or copies it and builds a share
 * dialog. Save and share taps and the page close each feed a counter under picStatKey, and
 * onDestroy removes the share listener that initData registered.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.pojo.MaterialBarInfo;
import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;
import com.bytedance.bdtracker.AppTaskHelper;
import com.bytedance.bdtracker.ReportShareAndSaveRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.statistics.StatKey;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.statistics.StatRecorder;
import com.duowan.bi.tool.view.MaterialResultRelatedLayout;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.utils.ShareUtils2;
import com.duowan.bi.view.DpUtils;
import com.duowan.bi.view.ShareDialog;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MaterialEditNormalResutlActivity extends BaseActivity implements View.OnClickListener {

    private String materialName;
    private String url;
    private String biId;
    /**
     * Passed with biId to every StatRecorder counter call; it stays 0 when the Intent has no
     * "from_flag" extra.
     */
    private int fromFlag = 0;

    /**
     * A GIF result never makes the preview clickable, gets no moments share entry, and uses media
     * type 3 instead of 1.
     */
    private boolean isGif;
    private MaterialBarInfo barInfo;

    private SimpleDraweeView previewImage;
    private Button shareButton;
    private Button saveButton;
    private MaterialResultRelatedLayout relatedLayout;
    private View divider;

    /**
     * Available preview width in pixels: the screen width minus 20dp, set in initView.
     */
    private int displayWidth;

    /**
     * 350dp in pixels; any preview that would be taller than this is scaled down to fit it.
     */
    private int maxHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetches level task 3 on every creation; the callback shows a level-up animation or a
        // success toast, and does nothing if the activity is destroyed or the result is null.
        checkStoragePermission(3);
    }

    /**
     * Created in initData and added to ShareManager; onDestroy removes it only if it was created.
     */
    private PositionedViewHolder positionHolder;

    private ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFailure(String id, Throwable throwable) {
            // On failure the share and save buttons stay hidden, because they are only shown from
            // onFinalImageSet.
            dismissLoading();

            ToastHelper.showError("加载失败，请重新生成");
            MobclickAgent.onEvent(MaterialEditNormalResutlActivity.this, "materialEditNormalResultImgFail");
        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            dismissLoading();

            // A null ImageInfo counts as a failure, but it is logged under a different event that
            // carries the URL.
            if (imageInfo == null) {
                ToastHelper.showError("加载失败，请重新生成");
                MobclickAgent.onEvent(MaterialEditNormalResutlActivity.this, "bidownloaderror", url);
            } else {
                int widgth = imageInfo.getWidth();
                int height = imageInfo.getHeight();
                int realWidth = widgth;
                int realHeight;

                // Fits the width first, e.g. displayWidth 1040 with a 1000x500 image gives 520
                // high, so 1040x520; a 500x1000 image gives 2080, over a maxHeight of 1050, so it
                // becomes 525x1050.
                if (displayWidth * height / widgth <= maxHeight) {
                    realHeight = displayWidth * height / widgth;
                    realWidth = displayWidth;
                } else {
                    realHeight = maxHeight;
                    realWidth = maxHeight * widgth / height;
                }

                // The load can finish after the screen is closed, so no view is touched then.
                if(isDestroyed()) {
                    return;
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
                layoutParams.topMargin = (int) DpUtils.dpToPx(MaterialEditNormalResutlActivity.this, 20.0F);
                layoutParams.bottomMargin = (int) DpUtils.dpToPx(MaterialEditNormalResutlActivity.this, 30.0F);

                // The click listener is added only after a successful load, so a tap cannot reach
                // onClick before the image exists.
                if (!isGif) {

                    previewImage.setClickable(true);

                    previewImage.setOnClickListener(MaterialEditNormalResutlActivity.this);
                }

                previewImage.setLayoutParams(layoutParams);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareButton.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                    }
                });

            }
        }
    };

    private void shouldReturnToMain() {
        // The divider is shown only when barInfo has a non-empty action URL, while relatedLayout
        // is handed barInfo even when it is null.
        divider.setVisibility(barInfo != null && !TextUtils.isEmpty(barInfo.getActionurl()) ? View.VISIBLE : View.GONE);
        relatedLayout.setBarInfo(barInfo);
    }

    private void checkStoragePermission(int taskId) {
        AppTaskHelper.fetchLevelTask(taskId, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
            @Override
            public Void invoke(AppTaskHelper.ShareResult2 info) {
                // The fetch callback can arrive after the screen is gone, so it is ignored then.
                if(isDestroyed() || info == null) return null;

                if(info.levelUp) {
                    AppTaskHelper.showLevelUpAnimation(MaterialEditNormalResutlActivity.this);
                } else {
                    ToastHelper.showSuccess(info.message);
                }
                return null;
            }
        });
    }

    private String getFileExtension(String urlOrNeme) {
        String ext = ".jpg";
        // Takes everything from the last dot, e.g. "pic.gif" gives ".gif"; a dot earlier in the
        // path can give a long tail, which is replaced by ".jpg" if it has 10 or more characters.
        int index = urlOrNeme.lastIndexOf('.');
        if (index != -1) {
            ext = urlOrNeme.substring(index, urlOrNeme.length());
            ext = ext.length() < 10 ? ext : ".jpg";
        }

        return ext;
    }

    @Override
    public void initData() {

        // Relies on initView having stored url and barInfo and found the views, so it must run
        // after initView.
        shouldReturnToMain();

        // The loading dialog is dismissed by controllerListener on both success and failure.
        showLoadingWithMessage("装逼图装载中");
        Uri uri = Uri.parse(url);
        AbstractDraweeController mDraweeController =
                Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setControllerListener(controllerListener)
                        .setAutoPlayAnimations(true)
                        .build();
        this.previewImage.setController(mDraweeController);
        // Kept unclickable until onFinalImageSet enables it for non-GIF images.
        this.previewImage.setClickable(false);


        positionHolder = new PositionedViewHolder(this);
        positionHolder.setPosition(2);

        // Stays registered until onDestroy removes it.
        ShareManager.getInstance().addListener(positionHolder);
    }

    @Override
    public void bindListeners() {
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public boolean initView() {
        setContentView(com.duowan.bi.R.layout.material_edit_normal_result_activity);

        previewImage = (SimpleDraweeView) findViewById(R.id.preview_pic_sdv);
        shareButton = (Button) findViewById(R.id.share_btn);
        saveButton = (Button) findViewById(R.id.save_btn);

        relatedLayout = findViewById(R.id.related_item);

        divider = findViewById(R.id.divider);

        shareButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);

        Intent intent = getIntent();
        materialName = intent.getStringExtra("name");
        isGif = intent.getBooleanExtra("is_gif", false);
        url = intent.getStringExtra("url");
        biId = intent.getStringExtra("bi_id");
        fromFlag = intent.getIntExtra("from_flag", 0);

        barInfo = (MaterialBarInfo) intent.getSerializableExtra("bar_info");

        // Returns before the title and the size bounds are set, so a missing or empty url leaves
        // displayWidth and maxHeight at 0.
        if(TextUtils.isEmpty(url)) {
            return false;
        }

        setTitleText(materialName);

        displayWidth = getWindowManager().getDefaultDisplay().getWidth() - (int) DpUtils.dpToPx(this, 20.0F);
        maxHeight = (int) DpUtils.dpToPx(this, 350.0F);
        return true;
    }

    @Override
    public void onClick(View v) {

        // Every click, including a tap on the preview, needs storage permission; request code 2 is
        // the code that onRequestPermissionsResult checks.
        if(!PermissionUtils2.requestStoragePermission(this, 2)) {
            return;
        }

        // A null file covers all three actions, so nothing below has to check for it again.
        final File imageFile = CommonUtils.getCachedFileOrLoad(previewImage, url);

        if(imageFile == null) {
            ToastHelper.showError("图片获取异常，请重试");
            return;
        }

        switch (v.getId()) {
            case R.id.preview_pic_sdv:
                ArrayList<String> files = new ArrayList<>();
                files.add(imageFile.getAbsolutePath());
                ImageViewerActivity.LaunchOption lch = new ImageViewerActivity.LaunchOption();
                lch.showBottomBar = false;
                NavigationUtils.openImageViewer(MaterialEditNormalResutlActivity.this,
                        ImageBean.createImageBeans(files,materialName,1), 0, getPageId(), lch);
                break;
            case R.id.save_btn:
                MobclickAgent.onEvent(this, "savegalleryclick");
                // The third argument tells actions apart: 2 for save, 1 for share, and 0 for the
                // close recorded in onDestroy.
                StatRecorder.recordCounter(ReportShareAndSaveRequest.picStatKey(), this.biId, 2,false, this.fromFlag);
                showLoadingWithMessage("保存图片中");
                // The result callback hides the loading dialog first, then shows the failure code
                // and message, or success.
                MediaFileUtils.saveFileToMaterialCache(imageFile, materialName, isGif, new ThreadUtils.Callback3<Boolean, Integer, String>() {
                    @Override
                    public void accept(Boolean isSuccess, Integer code, String msg) {
                        dismissLoading();
                        if (isSuccess) {
                            ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
                        } else {
                            ToastHelper.showError(String.format(Locale.getDefault(),"保存失败(%s), %s", code, msg));
                        }
                    }
                });
                break;
            case R.id.share_btn:
                
                StatRecorder.recordCounter(ReportShareAndSaveRequest.picStatKey(), biId, 1, false, fromFlag);

                // The extension comes from the URL, not from the cached file name, which may have
                // none.
                final String extensionName = getFileExtension(url);

                // For example, cached file "abc" with URL "pic.gif" gives "abc_bak.gif" in the
                // same folder.
                final File backupFile = new File(imageFile.getParent(), imageFile.getName() + "_bak" + extensionName);

                LogUtil.logDebug((Object) backupFile.getAbsolutePath());

                MediaFileUtils.copyFileAsync(imageFile, backupFile, new ThreadUtils.Callback1<Boolean>() {
                    @Override
                    public void accept(Boolean input) {
                        // The copy can finish after the screen is closed; no dialog is shown then.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        File shareFile = backupFile;
                        // A failed copy, whether the result is null or false, still shares the
                        // original cached file.
                        if (input == null || !input) {
                            shareFile = imageFile;
                        }

                        final ShareDialog shareDialog = new ShareDialog(MaterialEditNormalResutlActivity.this);

                        ShareEntity.Builder builder = new ShareEntity.Builder().setFile(shareFile)
                                .setFrom("Material_edit_normal_result")
                                .setMediaType(isGif ? 3 : 1);

                        // One builder is reused, so each build call takes the platform and scene
                        // set just before it, while file, source and media type stay shared.
                        ShareEntity qqShareEntity = builder.setPlatform(1).setTargetType(2).build();
                        ShareEntity wxShareEntity = builder.setPlatform(2).setWxScene(0).build();
                        // GIF results get no moments entry.
                        ShareEntity momentShareEntity = isGif ? null : builder.setPlatform(2).setWxScene(1).build();

                        //隐藏qq空间分享
                        shareDialog.setQZoneShareEntity(null);
                        shareDialog.setQQShareEntity(qqShareEntity);

                        shareDialog.setWxShareEntity(wxShareEntity);
                        shareDialog.setMomentShareEntity(momentShareEntity);

                        // When ShareUtils2 reports the app missing, the layout is disabled and its
                        // click listener is cleared to null.
                        boolean enable = ShareUtils2.isGifmakerInstalled();
                        View icon = shareDialog.getKuaishouLayout();
                        icon.setEnabled(enable);
                        View.OnClickListener gifShareClickListener = enable
                                ? new FileClickListener(MaterialEditNormalResutlActivity.this, shareFile) : null;
                        shareDialog.getKuaishouLayout().setOnClickListener(gifShareClickListener);
                        shareDialog.show();
                    }
                });

                // This event is logged right away, before the async copy finishes.
                MobclickAgent.onEvent(this, "shareclick");
                break;
        }
    }

    /**
     * Static, so it holds no implicit reference to the enclosing activity, only the context and
     * file given to it.
     */
    private static class FileClickListener implements View.OnClickListener {
        Context context;
        File file;

        public FileClickListener(final Context context, final File file) {
            this.context = context;
            this.file = file;
        }

        @Override
        public void onClick(View v) {
          ShareUtils2.shareGif(context, file);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // If no helper is cached under picStatKey, a close counter is recorded; otherwise the
        // cached helper is removed without recording one.
        StatKey statKey = ReportShareAndSaveRequest.picStatKey();
        ReportShareAndSaveRequest helper = (ReportShareAndSaveRequest) StatMaster.getCached(statKey);

        if (helper == null) {
            StatRecorder.recordCounter(ReportShareAndSaveRequest.picStatKey(), this.biId, 0,true, this.fromFlag);
        } else {
            StatMaster.removeCached(statKey);
        }

        if(positionHolder != null) {
            ShareManager.getInstance().removeListener(positionHolder);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 2, the one sent from onClick, counts as granted; when permission is
        // granted the preview's cached image for url is evicted.
        if (PermissionUtils2.isPermissionGranted(2 == requestCode, permissions, grantResults)) {

            if(url != null) {
                CommonUtils.evictImageCacheByUrl(previewImage, url);
            }
        } else {
            PermissionUtils2.showStorageDeniedDialog(this);
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    protected boolean shouldHandleResult() {
        return true;
    }
}
