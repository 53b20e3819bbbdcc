/*
 * Full-screen viewer for one image whose path or URL arrives in the "img_path" extra that start
 * sets. initData reads the extra and closes with an error toast when it is missing; otherwise
 * initStatusBar loads it into the zoomable view. Paths starting with "http" load from the network
 * and the rest from a local file. A tap closes the screen with a custom closing animation. A long
 * press offers a save dialog that, once storage permission is granted, copies the cached image
 * into the album through bindTitleBar.
 */
package com.duowan.bi.common;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.view.subsampling.StreamCache;
import com.duowan.bi.common.view.subsampling.SubsamplingScaleImageView;
import com.duowan.bi.net.ErrorCallback;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.LabelInfo;
import com.duowan.bi.view.RadioDialog;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;

import java.io.File;

public class LongImageViewerActivity extends BaseActivity {

    private SubsamplingScaleImageView imageView;
    private String imagePath;
    /**
     * Request code for the storage permission, taken from the length of the class's simple name so
     * it stays fixed. onRequestPermissionsResult matches against it before saving.
     */
    private static final int storagePermissionCode = LongImageViewerActivity.class.getSimpleName().length();
    /**
     * Set once a save reports success, so later save requests only repeat the success toast
     * instead of writing to the album again.
     */
    private boolean saved = false;

    private void bindTitleBar() {
        if (saved) {//已保存
            ToastHelper.showSuccess("图片已保存");
            return;
        }


        showLoadingWithMessage("正在保存...");
        // The save reads the file cached for imagePath. A null result means no cached copy is
        // available, and the save stops with an error.
        File file = StreamCache.getCacheFile(imagePath);
        if (file == null) {
            dismissLoading();
            ToastHelper.showError("保存失败");
            return;
        }
        MediaFileUtils.saveToAlbum(LongImageViewerActivity.this, file, UrlStringUtils.toImageFileName(UrlStringUtils.getFileName(imagePath)), new ErrorCallback() {
            @Override
            public void onError(int code, String message) {
                dismissLoading();
                // This callback carries success and failure alike. Code 1 counts as saved; any
                // other code shows the message and leaves saved false so the user can retry.
                if (code == 1) {
                    saved = true;//设置已保存
                    ToastHelper.showSuccess("保存成功");
                } else {
                    saved = false;//设置未保存
                    ToastHelper.showError(message);
                }
            }
        });
    }

    private void initStatusBar() {
        imageView.setFitScreen(true);
        imageView.setMinimumScaleType(2);
        // Remote images show a loading dialog while they download. On failure, the toast text
        // depends on whether any network is present.
        if (imagePath.startsWith("http")) {
            imageView.setImageUrl(imagePath, new SubsamplingScaleImageView.OnImageLoadListener() {
                @Override
                public void onLoadStart() {
                    showLoadingWithMessage("加载中~");
                }

                @Override
                public void onLoadSuccess() {
                    dismissLoading();
                }

                @Override
                public void onLoadFailed() {
                    dismissLoading();
                    boolean connected = NetUtils.getNetType() != NetUtils.NetType.NULL;
                    ToastHelper.showNetworkError(connected ? "图片加载失败" : "已中断\\n请检查网络链接");
                }
            });
        } else {
            File imageFile = CommonUtils.getFile(imagePath);
            // A path that yields no local file leaves the view empty with no message.
            if(imageFile != null) {
                imageView.setImageFile(imageFile.getAbsolutePath());
            }
        }
    }

    @Override
    public int getPageId() {
        return 3;
    }

    @Override
    public void initData() {
        super.initData();
        imagePath = getIntent().getStringExtra("img_path");
        if (imagePath != null) {
            initStatusBar();
        } else {
            ToastHelper.showError("图片加载失败！");
            finish();
        }
    }


    @Override
    public void bindListeners() {
        super.bindListeners();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RadioDialog radioDialog = new RadioDialog(LongImageViewerActivity.this);
                radioDialog.setItems(new String[]{"保存图片", "取  消"});
                radioDialog.setGravity(Gravity.CENTER);
                radioDialog.setOnSelectListener(new RadioDialog.OnSelectListener() {
                    @Override
                    public void onItemSelected(RadioDialog dialog, LabelInfo info, Object object) {
                        if ("保存图片".equals(info.text)) {
                            // When permission is already held the save runs at once; otherwise the
                            // save waits for onRequestPermissionsResult.
                            if (PermissionUtils2.requestStoragePermission(LongImageViewerActivity.this, storagePermissionCode))
                                bindTitleBar();
                        }
                    }
                });
                radioDialog.show();

                return false;
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.long_image_viewer_activity);
        imageView = (SubsamplingScaleImageView) findViewById(R.id.long_img_view);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing animation replaces the default transition.
        overridePendingTransition(R.anim.activity_anim_finish_zoomin, R.anim.activity_anim_finish_zoomout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request-code match is passed along with the grant results. A grant starts the save;
        // anything else shows the storage-denied dialog.
        if (PermissionUtils2.isPermissionGranted(storagePermissionCode == requestCode, permissions, grantResults))
            bindTitleBar();
        else
            PermissionUtils2.showStorageDeniedDialog(LongImageViewerActivity.this);
    }

    public static void start(Context context, String imagePath) {
        Intent intent = new Intent(context, LongImageViewerActivity.class);
        intent.putExtra("img_path", imagePath);
        context.startActivity(intent);
    }

}
