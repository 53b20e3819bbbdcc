/*
 * A single enum instance shows a full-screen overlay window that previews an image during a long
 * press. show lazily obtains the WindowManager, builds the preview layout once, starts loading the
 * image, and resizes the image view when it arrives. It then attaches the layout if it is not
 * attached yet. dismiss detaches the layout and drops it, so the next show rebuilds it and loads
 * that call's URL; while a layout exists, a later show's URL is not loaded.
 */
package com.duowan.bi.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.MiuiVersion;
import com.duowan.bi.R;
import com.duowan.bi.view.LongPressPreviewLayout;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dralavo.commonutil.android.AndroidUtil;
import com.dralavo.commonutil.util.LogUtil;

import javax.annotation.Nullable;

/**
 * @ Describe 管理长按图片的预览
 */
public enum LongPressPreviewManager {
    instance;

    private WindowManager mWindowManager;
    private LongPressPreviewLayout mPreviewLayout;
    private SimpleDraweeView mPreviewSdv;

    /**
     * The window type depends on platform: TYPE_PHONE by default, TYPE_TOAST from API 19, and back
     * to TYPE_PHONE on XIAOMI with MIUI "V8" or on VIVO at API 24 and above. From API 26,
     * TYPE_APPLICATION_OVERLAY overrides all of these. FLAG_NOT_TOUCH_MODAL passes touches outside
     * the window to windows behind it.
     */
    private WindowManager.LayoutParams getInitLayoutParams() {
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if(Build.VERSION.SDK_INT >= 19) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        if (AndroidUtil.getPhoneType() == AndroidUtil.PhoneType.XIAOMI && "V8".equals(MiuiVersion.getVersionName())) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (AndroidUtil.getPhoneType() == AndroidUtil.PhoneType.VIVO && Build.VERSION.SDK_INT >= 24) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        return layoutParams;
    }

    public synchronized void show(final Context context, String imageUrl) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        if (mPreviewLayout == null) {
            mPreviewLayout = new LongPressPreviewLayout(context);
            mPreviewLayout.setPreviewManager(instance);

            mPreviewSdv = (SimpleDraweeView) mPreviewLayout.findViewById(R.id.preview_sdv);
            FrescoUtils.loadImageWithListener(mPreviewSdv, imageUrl, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    LogUtil.printTrace();
                    // The load can finish after dismiss has nulled the layout, so sizing is
                    // skipped then.
                    if (imageInfo == null || mPreviewLayout == null) {
                        return;
                    }
                    int realWidth = imageInfo.getWidth();
                    int realHeight = imageInfo.getHeight();

                    int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
                    int maxHeight = context.getResources().getDisplayMetrics().heightPixels;

                    // A 100dp margin is subtracted from both screen dimensions to get the largest
                    // allowed image box.
                    int margin = DensityUtils2.dpToPx(100.0F, context.getResources().getDisplayMetrics());
                    maxWidth -= margin;
                    maxHeight -= margin;

                    int targetWidth = maxWidth;
                    int targetHeight = maxHeight;

                    // Wide or square images take the full width with the height scaled, and tall
                    // images take the full height with the width scaled. Example: a box of
                    // 780x1620 with a 400x800 image gives a width of 810, and the next check
                    // clamps it to 780x1560 (integer division).
                    if (realWidth >= realHeight) {
                        targetHeight = maxWidth * realHeight / realWidth;
                    } else {
                        targetWidth = maxHeight * realWidth / realHeight;
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPreviewSdv.getLayoutParams();

                    if (targetWidth > maxWidth) {
                        layoutParams.width = maxWidth;
                        layoutParams.height = maxWidth * targetHeight / targetWidth;
                    } else {
                        layoutParams.width = targetWidth;
                        layoutParams.height = targetHeight;
                    }
                    mPreviewSdv.setLayoutParams(layoutParams);
                }
            });
        }

        // Attaching only when there is no parent stops repeated show calls from adding the view
        // twice. Failures from addView are printed, and the preview then does not appear.
        if (mPreviewLayout.getParent() == null) {
            try {
                mWindowManager.addView(mPreviewLayout, getInitLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulling the layout after removal forces the next show to build a new layout and load the new
     * image.
     */
    public void dismiss() {
        if (mWindowManager != null) {
            if (mPreviewLayout != null && mPreviewLayout.getParent() != null) {
                mWindowManager.removeView(mPreviewLayout);
                mPreviewLayout = null;
            }
        }
    }
}
