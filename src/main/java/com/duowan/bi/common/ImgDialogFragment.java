/*
 * Shows one ImageBean, read from the "ext_img_bean" argument set by newInstance, as a zoomable
 * page. displayImage loads it through Fresco into a PhotoDraweeView. Once the final image arrives,
 * the image stays there, or a tall image with a local file is handed to a
 * SubsamplingScaleImageView instead; that moment also sets imageLoaded, which saving waits for. A
 * tap triggers the activity's back press and a long press offers saving. The hosting activity's
 * buttons reach save and share through the VideoActionListener methods; saving first requests
 * storage permission with request code 30, whose answer arrives in onRequestPermissionsResult.
 */
package com.duowan.bi.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import bi.photo.draweeview.OnPhotoTapListener;
import bi.photo.draweeview.PhotoDraweeView;

import com.sydero.share.entity.ShareEntity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.ImageShareDialog;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.common.view.subsampling.SubsamplingScaleImageView;
import com.duowan.bi.net.ErrorCallback;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.LabelInfo;
import com.duowan.bi.view.LoadingOverlay;
import com.duowan.bi.view.RadioDialog;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;
import java.util.Locale;

public class ImgDialogFragment extends DialogFragment implements View.OnClickListener, VideoActionListener {

    private PhotoDraweeView photoView;
    private SubsamplingScaleImageView scaleImageView;
    private ImageBean imageBean;
    private LoadingOverlay loadingDialog;
    /**
     * Set only when Fresco delivers a non-null final image; until then performSave refuses and
     * shows the not-loaded toast.
     */
    private boolean imageLoaded = false;
    private View loadingView;
    private TextView errorText;

    private void goBack() {
        // Taps can arrive after the fragment is detached, when getActivity() would be null, so the
        // call is skipped then and any exception from it is caught and printed.
        if (!isAdded()) {
            return;
        }
        try {
            Activity activity = getActivity();
            activity.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasImagePath() {
        return imageBean != null && !TextUtils.isEmpty(imageBean.getPath());
    }

    private Uri getImageUri() {
        String path = imageBean.getPath();
        // Any path that is not an http or https URL is treated as a local file path, so
        // "/sdcard/a.jpg" becomes a file Uri while a web URL is parsed as is.
        if (!URLUtil.isHttpUrl(path) && !URLUtil.isHttpsUrl(path)) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(path);
    }

    private void loadImage() {
        Uri imageUri = getImageUri();
        displayImage(imageUri);
    }

    private void bindListeners() {
        scaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onViewTap() {
                goBack();
            }

            @Override
            public void onPhotoTap(View view, float x, float y) {
                goBack();
            }
        });
        // One handler serves both views; picking the save item goes through
        // onStoragePermissionGranted, so the permission check happens before any save.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RadioDialog dialog = new RadioDialog(getActivity());
                dialog.setItems(new String[]{"保存图片", "取  消"});
                dialog.setGravity(Gravity.CENTER);
                dialog.setOnSelectListener(new RadioDialog.OnSelectListener() {
                    @Override
                    public void onItemSelected(RadioDialog dialog, LabelInfo item,
                                               Object extra) {
                        if ("保存图片".equals(item.text)) {
                            onStoragePermissionGranted();
                        }
                    }
                });
                dialog.show();
                return false;
            }
        };
        photoView.setOnLongClickListener(longClickListener);
        scaleImageView.setOnLongClickListener(longClickListener);
    }

    private ResizeOptions getResizeOptions() {
        // 限制大小
        final int maxSize = ScreenUtils.getScreenWidth(AppUtils.getApplication());
        final int sHeight = ScreenUtils.getScreenHeight(AppUtils.getApplication());
        return new ResizeOptions(maxSize, sHeight);
    }

    /**
     * Resolves the file to hand to the tiled view: the path itself for local images, the Fresco
     * disk cache entry for URLs; a file that does not exist yields null.
     */
    private File getLocalFile(String path) {
        File file;
        if (!URLUtil.isHttpUrl(path) && !URLUtil.isHttpsUrl(path)) {
            file = new File(path);
        } else {
            file = CommonUtils.getFrescoCachedFileByUrl(path);
        }
        if (file != null && !file.exists()) {
            return null;
        }
        return file;
    }

    private void performSave(String path) {
        // Requires a displayed image, since for URLs the bytes are only taken from Fresco's cache.
        if (!imageLoaded) {
            ToastHelper.showSuccess("图片未加载完成");
            return;
        }
        showLoading("正在保存...");
        File file;
        if (URLUtil.isHttpUrl(path) || URLUtil.isHttpsUrl(path)) {
            file = CommonUtils.getFrescoCachedFileByUrl(path);
        } else {
            file = new File(imageBean.getPath());
        }
        if (file == null || !file.exists()) {
            hideLoading();
            ToastHelper.showSuccess("图片未加载完成");
            return;
        }
        // Save type 2 goes to the album with the extension taken from the URL path, type 1 to the
        // material cache with the bean's name and gif flag; only these two types are handled.
        if (imageBean.getImgSaveType() == 2) {
            MediaFileUtils.saveToAlbum(getActivity(), file, UrlStringUtils.getExtension(UrlStringUtils.getUrlPath(imageBean.getPath())), new ErrorCallback() {
                @Override
                public void onError(int error, String msg) {
                    hideLoading();
                    // The album callback reports success with error code 1; any other code comes
                    // with the message to show.
                    if (error == 1) {
                        ToastHelper.showSuccess("保存成功");
                    } else {
                        ToastHelper.showError(msg);
                    }
                }
            });
        } else if (imageBean.getImgSaveType() == 1) {
            MediaFileUtils.saveFileToMaterialCache(file, imageBean.getName(), imageBean.isGif(),
                    new ThreadUtils.Callback3<Boolean, Integer, String>() {
                        @Override
                        public void accept(Boolean success, Integer errCode, String msg) {
                            hideLoading();
                            if (success) {
                                ToastHelper.showSuccess("保存成功");
                            } else {
                                ToastHelper.showError(String.format(Locale.getDefault(), "保存失败(%s), %s", errCode, msg));
                            }
                        }
                    });
        }
    }

    private void performShare(String path) {
        // Sharing only looks the path up in Fresco's cache; without a file it toasts while the
        // fragment is attached and does nothing otherwise.
        File file = path == null ? null : CommonUtils.getFrescoCachedFileByUrl(path);
        if (file != null && getActivity() != null) {
            ImageShareDialog imageShareDialog = new ImageShareDialog(getActivity());
            imageShareDialog.shareImage(file);
            imageShareDialog.setListener(new ImageShareDialog.ImageShareListener() {
                @Override
                public void onShareSuccess(Dialog dialog, ShareEntity entity, File file) {
                    ToastHelper.showSuccess("分享成功~");
                    dialog.dismiss();
                }
            });
            imageShareDialog.show();
        } else if (getActivity() != null) {
            ToastHelper.showText("图片未下载");
        }
    }

    @Override
    public void onStoragePermissionGranted() {
        // Requests storage permission under code 30 and saves right away when it is already
        // granted; otherwise the save waits for onRequestPermissionsResult.
        if (PermissionUtils2.requestStoragePermission(getActivity(), 30)) {
            performSave(imageBean.getPath());
        }
    }

    @Override
    public void onVideoHidden() {
        // Called by the activity's share button for the current page; shares the cached image
        // file.
        performShare(imageBean.getPath());
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    protected void showLoading(String text) {
        // The overlay is created lazily and kept for reuse; onDestroyView dismisses and clears it
        // so a later view gets a fresh one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingOverlay(getActivity());
        }
        loadingDialog.show(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv || id == R.id.gif_sdv) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = this.getArguments();
        if (arg != null) {
            imageBean = (ImageBean) arg.getSerializable("ext_img_bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.imgviewer_fragment_layout, container, false);

        photoView = (PhotoDraweeView) contentView.findViewById(R.id.gif_sdv);
        scaleImageView = (SubsamplingScaleImageView) contentView.findViewById(R.id.scale_image_view);
        loadingView = contentView.findViewById(R.id.loading_view);
        errorText = (TextView) contentView.findViewById(R.id.error_tv);

        scaleImageView.setFitScreen(true);
        scaleImageView.setMinimumScaleType(2);
        // Without a path nothing is loaded and no listeners are bound, leaving only the error
        // text.
        if (hasImagePath()) {
            errorText.setVisibility(View.GONE);
            bindListeners();
            loadImage();
        } else {
            errorText.setVisibility(View.VISIBLE);
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Cancels requests tagged with this fragment's hashCode before the view goes away.
        HttpRequests.cancelByTag(this.hashCode());
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The first argument tells PermissionUtils2 whether this result belongs to the code-30
        // storage request; on a grant the pending save runs, otherwise a denial dialog is shown.
        if (PermissionUtils2.isPermissionGranted(30 == requestCode, permissions, grantResults)) {
            performSave(imageBean.getPath());
        } else {
            PermissionUtils2.showStorageDeniedDialog(getActivity());
        }
    }

    private void displayImage(final Uri uri) {
        // The loading view stays until Fresco reports failure or a final image.
        loadingView.setVisibility(View.VISIBLE);

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setAutoRotateEnabled(true)
                .setResizeOptions(getResizeOptions());
        // setOldController lets the same PhotoDraweeView reuse its controller when another image
        // is displayed.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setOldController(photoView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // Fresco callbacks can come after the fragment is removed, so views are
                        // only touched while it is added.
                        if (isAdded()) {
                            loadingView.setVisibility(View.GONE);
                            ToastHelper.showError("图片加载失败");
                        }
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (isAdded()) {
                            loadingView.setVisibility(View.GONE);
                            if (imageInfo == null) {
                                return;
                            }

                            // 长图交给分块加载的控件显示
                            File localFile = getLocalFile(imageBean.getPath());
                            // Tall images go to the tiled scale view only when a local file exists
                            // and a Context is available; otherwise the drawee view is sized to
                            // the image and the scale view's file is cleared so it holds no old
                            // image.
                            if (localFile != null && getContext() != null && isLongImage(imageInfo.getWidth(), imageInfo.getHeight(), uri.getPath())) {
                                scaleImageView.setImageFile(localFile.getAbsolutePath());
                                scaleImageView.setVisibility(View.VISIBLE);
                                photoView.setVisibility(View.GONE);
                            } else {
                                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                                photoView.setVisibility(View.VISIBLE);
                                scaleImageView.setVisibility(View.GONE);
                                scaleImageView.setImageFile(null);
                            }
                            imageLoaded = true;
                        }
                    }
                })
                .setAutoPlayAnimations(true)
                .build();
        photoView.setController(controller);
    }

    private boolean isLongImage(int w, int h, String path) {
        String ext = UrlStringUtils.getExtension(path);
        // Extensions equal to ".gif" or "webp", ignoring case, are never long; otherwise an image
        // is long when height exceeds three times width, so 1000x3500 is long and 1000x3000 is
        // not.
        return ".gif".equalsIgnoreCase(ext) || "webp".equalsIgnoreCase(ext) ? false : h > w * 3;
    }

    /**
     * The bean goes into the arguments Bundle so onCreate can read it back, including when the
     * fragment is recreated.
     */
    public static ImgDialogFragment newInstance(ImageBean bean) {
        ImgDialogFragment fragment = new ImgDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("ext_img_bean", bean);
        fragment.setArguments(args);
        return fragment;
    }
}
