/*
 * Shows one image, local or remote, in a zoomable photo view with a loading indicator. setImgPath
 * turns the path into a Uri and hands it to loadImage. loadImage builds a downscaled, auto-rotated
 * request and installs a controller. That controller's listener hides the progress bar when
 * loading ends and, on success, passes the decoded size to the photo view. On failure it shows an
 * error toast instead.
 */
package com.duowan.bi.me.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import bi.photo.draweeview.PhotoDraweeView;
import bi.photo.draweeview.OnPhotoTapListener;

import com.duowan.bi.R;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * 图片预览
 */
public class PhotoDraweeViewPreviewLayout extends RelativeLayout {
    private PhotoDraweeView photoView;
    private ProgressBar loadingBar;

    public PhotoDraweeViewPreviewLayout(Context context) {
        this(context, null);
    }

    public PhotoDraweeViewPreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoDraweeViewPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.material_localedited_preview_layout, this);
        photoView = (PhotoDraweeView) findViewById(R.id.photo_img_view);
        loadingBar = (ProgressBar) findViewById(R.id.loading_pb);
    }

    public void setImgPath(String path) {
        // Paths starting with "http:" or "https:" are parsed as URLs; everything else
        // is treated as a local file path.
        loadImage(path.startsWith("http:") || path.startsWith("https:") ? Uri.parse(path) : Uri.fromFile(new File(path)), photoView);
    }

    /**
     * Forwards taps on the photo to the caller, for example to close the preview.
     */
    public void setOnTapListener(OnPhotoTapListener listener){
        photoView.setOnPhotoTapListener(listener);
    }

    private void loadImage(Uri uri, final PhotoDraweeView photoView) {
        // Auto-rotation applies the image's own orientation data, so camera photos are not shown
        // sideways.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(true);

        // 限制最大图片解析度
        builder.setResizeOptions(new ResizeOptions(
                // 限制最大宽度为屏幕宽度的 1/2
                (int) (0.5 * ScreenUtils.getScreenWidth(AppUtils.getApplication())),
                // 限制最大高度为屏幕高度的 1/2
                (int) (0.5 * ScreenUtils.getScreenHeight(AppUtils.getApplication()))
        ));

        // Passing the old controller lets Fresco reuse it when this view is given a new path.
        DraweeController ctrller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setOldController(photoView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // The loading bar is hidden on both failure and success, so it never stays
                        // visible after a request ends.
                        super.onFailure(id, throwable);
                        setLoading(false);
                        ToastHelper.showError("图片加载失败");
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        super.onFinalImageSet(id, info, animatable);
                        setLoading(false);
                        // Without image info the view keeps its previous dimensions.
                        if(null == info) return;
                        // The photo view needs the real bitmap size to fit the image and compute
                        // its zoom limits.
                        photoView.update(info.getWidth(), info.getHeight());
                    }
                })
                .setAutoPlayAnimations(true)
                .build();

        photoView.setController(ctrller);
    }

    /**
     * GONE rather than INVISIBLE, so the bar takes no space once hidden.
     */
    private void setLoading(boolean loading) {
        loadingBar.setVisibility(loading ? VISIBLE : GONE);
    }
}
