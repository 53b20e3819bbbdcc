/*
 * Shows a translucent overlay of saved frames over the camera view during segmented recording.
 * Saved frames are JPEG files whose paths form a stack in recordModel.mShadowPicturePaths.
 * cacheShadowBitmap pushes one on a background task, undoShadowPicture pops and deletes the top
 * one, and updateView and setShadowEnabled show the top entry. The on/off switch lives in
 * recordModel.isShadow and is persisted as a preference. setRootView must run first, because every
 * other method except release and setShadowVisibility uses shadowView without a null check.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;

public class ShadowComponent extends BaseComponent {
    /**
     * Bound in setRootView and null before it.
     */
    public ImageView shadowView;

    @Override
    public String getTag() {
        return "ShadowComponent";
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        shadowView = view.findViewById(R.id.iv_shadow);
        // Besides sizing the view, updateShadowLayout loads the saved on/off switch into
        // recordModel.isShadow.
        updateShadowLayout();

        presenter.enableBlurCallback(true);
    }

    @Override
    public void release() {
        super.release();
        // shadowView is still null if setRootView never ran, hence the check.
        if (shadowView != null)
            shadowView.setImageBitmap(null);
    }

    @Override
    public void updateView() {
        if (recordModel.isShadow) {
            // With the switch on but nothing saved, or with mBreakPoints at 0, the image is
            // cleared but the view is still made visible.
            if(recordModel.mShadowPicturePaths.isEmpty() || recordModel.mBreakPoints == 0) {
                shadowView.setImageBitmap(null);
            } else {
                String shadowPicturePath = recordModel.mShadowPicturePaths.peek();
                MLog.info("ShadowComponent", "mShadowPicturePaths peek size=" + recordModel.mShadowPicturePaths.size()
                        + " shadowPicturePath:" + shadowPicturePath);
                ImageLoader2.loadUrlDefault(shadowPicturePath , shadowView);
            }
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示当前影子图片，并在后台将其保存到文件、压入mShadowPicturePaths
     */
    public void cacheShadowBitmap() {
        // With no current bitmap there is nothing to show or save.
        if (recordModel.mCurrentShadowBitmap == null) return;
        // The bitmap is shown at once only when the switch is on, but the background task saves it
        // either way.
        if (recordModel.isShadow) {
            shadowView.setImageBitmap(recordModel.mCurrentShadowBitmap);
        }
        YYTaskExecutor.execute(
            () -> {
                // Caps the stack at mBreakPoints paths, checked on the worker thread. For example,
                // with mBreakPoints 3 and three paths already stored, nothing more is saved.
                if(recordModel.mShadowPicturePaths.size() >= recordModel.mBreakPoints){
                    return;
                }

                // For example, folder dir, name v1 and mBreakPoints 2 give dir/v1_2_<millis>.jpeg;
                // the timestamp keeps repeated saves from reusing a name.
                String currentShadowPicturePath = recordModel.mSaveVideoPath
                        + File.separator
                        + recordModel.mSaveVideoFileName
                        + "_"
                        + recordModel.mBreakPoints
                        + "_"
                        + System.currentTimeMillis()
                        + ".jpeg";
                // Any Throwable from saving is logged here instead of ending the task.
                try{
                    YYFileUtils.saveBitmap(recordModel.mCurrentShadowBitmap,
                            currentShadowPicturePath, Bitmap.CompressFormat.JPEG, 50);
                } catch (Throwable e) {
                    MLog.error("ShadowComponent", e);
                }

                recordModel.mShadowPicturePaths.push(currentShadowPicturePath);
                MLog.info("ShadowComponent", "mShadowPicturePaths push size=" + recordModel.mShadowPicturePaths.size());
                // After each push, RecordProcessComponent is told via onPrepareFinish, and only if
                // it is registered.
                RecordProcessComponent recordProcessComponent = (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
                if (recordProcessComponent != null) {
                    recordProcessComponent.onPrepareFinish();
                }

            }, 0L, 0);
    }

    /**
     * 回退后重置背景图片
     */
    public void undoShadowPicture() {
        // Pops the top picture and deletes its file, then shows the picture below it when on. When
        // empty, it only clears the image.
        if (recordModel.mShadowPicturePaths.isEmpty()) {
            shadowView.setImageBitmap(null);
            return;
        }

        String currentShadowPicturePath = recordModel.mShadowPicturePaths.pop();
        MLog.info("ShadowComponent", "mShadowPicturePaths pop size=" + recordModel.mShadowPicturePaths.size()
                + " currentShadowPicturePath:"
                + currentShadowPicturePath);
        // The popped file is deleted before the next picture is chosen.
        YYFileUtils.removeFile(currentShadowPicturePath);

        // Beyond the switch, the picture below is shown only when one exists and mBreakPoints is
        // non-zero.
        if(recordModel.mShadowPicturePaths.isEmpty() || recordModel.mBreakPoints == 0 || !recordModel.isShadow) {
            shadowView.setImageBitmap(null);
        } else {
            String shadowPicturePath = recordModel.mShadowPicturePaths.peek();
            MLog.info("ShadowComponent", "mShadowPicturePaths peek size=" + recordModel.mShadowPicturePaths.size()
                    + " shadowPicturePath:" + shadowPicturePath);
            // A blank path hides the view instead of loading it.
            if (BlankUtil.isBlank(shadowPicturePath)) {
                shadowView.setVisibility(View.INVISIBLE);
            } else {
                ImageLoader2.loadUrlDefault(shadowPicturePath, shadowView);
                shadowView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setShadowEnabled(boolean isShadow) {
        recordModel.isShadow = isShadow;
        if (isShadow) {
            if ((!recordModel.mShadowPicturePaths.isEmpty())  && recordModel.mBreakPoints != 0) {
                String shadowPicturePath = recordModel.mShadowPicturePaths.peek();
                MLog.info("ShadowComponent", "mShadowPicturePaths peek size=" + recordModel.mShadowPicturePaths.size()
                        + " shadowPicturePath:" + shadowPicturePath);
                ImageLoader2.loadUrlDefault(shadowPicturePath, shadowView);
            }

            // The view is shown even when no picture was loaded; the toast confirms the new state.
            shadowView.setVisibility(View.VISIBLE);
            CustomToast.showText(context.getString(R.string.shadow_open));
        } else {
            shadowView.setVisibility(View.INVISIBLE);
            CustomToast.showText(context.getString(R.string.shadow_close));
        }
        // Persisted so that updateShadowLayout restores it on the next setRootView.
        CommonPref.instance().putBoolean("pref_camera_shadow_state", isShadow);
    }

    /**
     * Null-checked like release, so it is harmless before setRootView.
     */
    public void setShadowVisibility(int visibility) {
        if (shadowView != null)
            shadowView.setVisibility(visibility);
    }

    private void updateShadowLayout() {
        // Fixed quarter opacity, so the camera preview stays visible through the picture.
        shadowView.setAlpha(0.25f);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // 按16:9比例铺满屏幕
        double ratio = 16 / 9d;
        // Sizes the view as a 16:9 portrait frame that covers the screen, centred so any overflow
        // is split evenly. A 1080x1800 screen gives 1080*16/9=1920, which is over 1800, so the
        // height becomes 1920. A 1080x2340 screen gives 1920, under 2340, so the width becomes
        // 2340*9/16=1316.
        if (width * ratio > height) {
            height = (int) (width * ratio);
        } else {
            width = (int) (height / ratio);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        shadowView.setLayoutParams(layoutParams);

        // The switch defaults to true when it has never been saved, and this read overwrites
        // recordModel.isShadow on each setRootView.
        recordModel.isShadow = CommonPref.instance().getBoolean("pref_camera_shadow_state", true);
    }
}
