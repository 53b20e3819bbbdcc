/*
 * Drives the single-photo crop screen hosted by PictureTakerActivity. The activity calls
 * createView first and then onResult with the picked path. onResult copies the picture to a temp
 * file, decodes it into a square CropImageView and records the copy in tempImagePath. The Use
 * button saves the cropped bitmap as a new JPEG and returns its path. Retake and cancel delete the
 * temp copy, and Retake also asks the activity to open the photo source again.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bi.minivideo.main.R;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.ui.widget.cropper.CropImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public class PhotoEditController implements PictureTakerActivity.PhotoEditor {

    private View.OnClickListener retakeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.createEnvSettingDialog();
            deleteTempImage();
        }

    };

    /**
     * Every outcome finishes the activity. A successful crop returns RESULT_OK with the saved JPEG
     * path under portrait_clip_key; a null crop or any exception while saving returns result code
     * 2.
     */
    private View.OnClickListener useListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Bitmap bitmap = cropView.getCroppedImage();

                if (bitmap != null) {

                    File outFile = YYFileUtils.getTempFile(activity, "photo_clip_temp" + TimeUtils.curSec() + ".jpg");
                    YYFileUtils.saveBitmapToJPG(bitmap, outFile.getPath());

                    deleteTempImage();

                    Intent data = new Intent();
                    data.putExtra("portrait_clip_key", outFile.getPath());
                    activity.setResult(Activity.RESULT_OK, data);

                } else {
                    activity.setResult(2);
                }

            } catch (Exception e) {
                MLog.error("PhotoEditController", e);
                activity.setResult(2);
            }

            activity.finish();
        }
    };

    private View.OnClickListener rotateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cropView.rotateImage(90);
        }
    };

    private CropImageView cropView;
    /**
     * Absolute path of the temp copy made in onResult. It is null when no copy exists, and in that
     * case deleteTempImage does nothing.
     */
    private String tempImagePath;

    private PictureTakerActivity activity;


    public PhotoEditController(PictureTakerActivity act) {
        activity = act;
    }

    @Override
    public void onCancel() {
        deleteTempImage();
        activity.setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Kept so that setConfirmEnabled can be called before createView builds cropView; createView
     * applies the stored value to the new view.
     */
    private boolean cropEnabled;

    public void setConfirmEnabled(boolean enabled) {
        cropEnabled = enabled;
        if (cropView != null) {
            cropView.setEnabled(enabled);
        }
    }

    public void deleteTempImage() {
        if (tempImagePath != null) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("PhotoEditController", "deleteTempImage path=" + tempImagePath);
            }
            YYFileUtils.removeFile(tempImagePath);
            tempImagePath = null;
        }
    }

    @Override
    public View createView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.mn_im_photo_edit, null);

        cropView = (CropImageView) contentView.findViewById(R.id.photo_edit);

        cropView.setEnabled(cropEnabled);
        cropView.setFixedAspectRatio(true);
        contentView.findViewById(R.id.btn_use).setOnClickListener(useListener);
        contentView.findViewById(R.id.btn_retake).setOnClickListener(retakeListener);
        bindClick(contentView, R.id.btn_rotate, rotateListener);
        // Runs after each layout of the content view, so the square ratio is set once the crop
        // view has been measured.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        cropView.setAspectRatio(1, 1);
                    }
                }
        );
        return contentView;
    }

    /**
     * The view found by btnID must be an ImageView, or the cast throws ClassCastException.
     */
    private void bindClick(View view, int btnID, View.OnClickListener listener) {
        ImageView btn = (ImageView) view.findViewById(btnID);

        btn.setOnClickListener(listener);
    }

    @Override
    public void onResult(String[] paths, int requestCode) {

        // Only the first path is used; an empty array is treated like a missing path.
        String bmpPath = paths.length > 0 ? paths[0] : null;
        MLog.info("PhotoEditController", "photodev : PhotoEditCtrl onresult, bmpPath = " + bmpPath);

        // A path without a dot has no extension to give the temp copy, so it is rejected along
        // with null or empty paths.
        if (FP.empty(bmpPath) || bmpPath.lastIndexOf(".") == -1) {

            MLog.error("PhotoEditController", "onResult bmtppath is NULL");
            finishWithError();
            return;
        }

        // The copy keeps the source extension. For example, /sdcard/a.png becomes bmp_temp_name
        // plus the current seconds plus .png in the temp directory.
        File temp = YYFileUtils.getTempFile(activity, "bmp_temp_name" + TimeUtils.curSec() + bmpPath.substring(bmpPath.lastIndexOf(".")));
        String tempPath = temp.getAbsolutePath();

        if (YYFileUtils.copyFile(bmpPath, tempPath)) {
            tempImagePath = tempPath;
        } else {

            MLog.error("PhotoEditController", "copy file not successful, onResult bmpPath = " + bmpPath);
            finishWithError();
            return;
        }

        Bitmap bmp = ImageUtil.decodeSampledBitmapFile(tempImagePath, ImageConfig.defaultImageConfig(), true);
        if (bmp != null) {
            // cropView comes from createView, so onResult must follow createView, as
            // PictureTakerActivity.onCreate ensures.
            cropView.setImageBitmap(bmp);
        } else {

            MLog.error("PhotoEditController", "decodeSampledBitmapFile not successful, onResult bmpPath = " + bmpPath);
            finishWithError();
        }
    }

    /**
     * Finishes without calling setResult, so the caller gets whatever result was set earlier,
     * which is RESULT_CANCELED by default.
     */
    private void finishWithError() {
        if (activity != null) {
            activity.finish();
        }
    }
}
