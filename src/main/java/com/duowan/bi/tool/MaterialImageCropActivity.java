/*
 * Lets the user place a photo under a mask image and save the part inside a fixed crop rectangle
 * as a PNG. start() packs the photo URI, mask URI, crop rectangle and output path into the intent,
 * and initData() reads them back, then loads the photo into the zoom view and the mask through a
 * Fresco controller. When the mask arrives, its pixel size drives adjustImageSize(), which
 * computes the shared scale and sizes both views. On OK, the crop rectangle is multiplied by that
 * scale into view pixels, the zoom view produces the cropped bitmap, and the file is written
 * before a result is returned. scale stays 1 until the mask reports its size, so OK pressed
 * earlier crops with the unscaled rectangle.
 */
package com.duowan.bi.tool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.BiZoomImageView;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.FileOutputStream;
import java.io.IOException;

public class MaterialImageCropActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: start() writes all four and initData() reads them; the output path key is
     * also put on the result intent.
     */
    private static final String EXT_KEY_CROP_RECT = "ext_key_crop_rect";
    private static final String EXT_KEY_INPUT_URI = "ext_key_input_uri";
    private static final String EXT_KEY_MASK_URI = "ext_key_mask_uri";
    private static final String EXT_KEY_OUTPUT_PATH = "ext_key_output_path";

    private SimpleDraweeView maskImageView;
    private BiZoomImageView photoView;
    private CropState cropState = new CropState();
    private Uri inputUri, maskUri;
    private String outputPath;
    /**
     * Ratio from mask image pixels to on-screen pixels; only adjustImageSize() changes it.
     */
    private float scale = 1;

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    /**
     * Both a null ImageInfo and a load failure dismiss the loading indicator and show the same
     * error, leaving the view sizes and scale untouched.
     */
    private ControllerListener createControllerListener() {
        return new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                dismissLoading();
                if (imageInfo == null) {
                    ToastHelper.showError("噢~素材加载失败~请重新试试~");
                    return;
                }
                // The mask's pixel size, not the photo's, fixes the scale, so the crop rectangle
                // is read as mask-pixel coordinates.
                cropState.imageWidth = imageInfo.getWidth();
                cropState.imageHeight = imageInfo.getHeight();
                adjustImageSize();
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                dismissLoading();
                ToastHelper.showError("噢~素材加载失败~请重新试试~");
            }
        };
    }

    /**
     * Fits the mask inside the screen width and the screen height minus 45dp while keeping its
     * aspect ratio. For example, on a 1080x1920 screen where 45dp is 135 px, the space is
     * 1080x1785; a 540x600 mask gives ratios 2.0 and 2.975, so scale is 2.0, and the mask view
     * becomes 1080x1200.
     */
    private void adjustImageSize() {
        final int availableWidth = getResources().getDisplayMetrics().widthPixels;
        final int availableHeight = getResources().getDisplayMetrics().heightPixels - DensityUtils.dipToPx(this, 45.0);
        final int imageWidth = cropState.imageWidth;
        final int imageHeight = cropState.imageHeight;

        scale = Math.min(availableWidth / (float) imageWidth, availableHeight / (float) imageHeight);

        int h = (int) (imageHeight * scale);
        FrameLayout.LayoutParams mivlp = (FrameLayout.LayoutParams) maskImageView.getLayoutParams();
        mivlp.width = (int) (imageWidth * scale);
        mivlp.height = h;
        maskImageView.setLayoutParams(mivlp);
        FrameLayout.LayoutParams fivlp = (FrameLayout.LayoutParams) photoView.getLayoutParams();
        // The photo view spans the full width but takes the mask's scaled height h, so both views
        // have the same height.
        fivlp.width = availableWidth;
        fivlp.height = h;
        photoView.setLayoutParams(fivlp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                showDiscardDialog();
                break;
            // Flips the current matrix about x = 0 and then shifts it right by the view width, so
            // a point at x ends up at width - x and stays inside the view. A second tap restores
            // the original, because applying width - x twice gives back x.
            case R.id.tv_h_mirror:
                Matrix matrix = new Matrix();
                Matrix old = photoView.getImageMatrix();
                matrix.set(old);
                matrix.postScale(-1, 1);
                matrix.postTranslate(photoView.getWidth(), 0);
                photoView.setImageMatrix(matrix);
                break;
            case R.id.tv_ok:
                // realRect is the crop area in view pixels and sets where to cut; cropRect's own
                // width and height set the output bitmap size in mask pixels. Example: rect
                // (10,20,110,220) with scale 2 gives (20,40,220,440) on screen and a 100x200
                // output. The int casts truncate each edge.
                Rect realRect = cropState.getScaledRect(scale);
                Rect cropRect = cropState.getRect();
                // An empty or inverted rectangle, where right <= left or bottom <= top, gets a
                // toast and the screen stays open.
                if (cropRect.width() > 0 && cropRect.height() > 0
                        && realRect.width() > 0 && realRect.height() > 0) {
                    Bitmap bitmap = photoView.getCroppedBitmap(realRect, cropRect.width(), cropRect.height());
                    Intent data = new Intent();
                    data.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
                    // The result code depends on whether the save succeeded, but the output path
                    // is returned and the activity finishes in both cases.
                    setResult(saveBitmap(bitmap, outputPath) ? RESULT_OK : RESULT_CANCELED, data);
                    finish();
                } else {
                    ToastHelper.showError("裁剪尺寸不正确，请试试其它的吧~");
                }
                break;
        }
    }

    /**
     * Confirming finishes the activity and the other button only dismisses the dialog; an
     * exception while building or showing the dialog is printed and the screen stays as it was.
     */
    private void showDiscardDialog() {
        try {
            AlertDialogWrapper dialog = new AlertDialogWrapper(this);
            dialog.setMessage("是否放弃编辑？");
            dialog.setCancelText("否");
            dialog.setOkText("是");
            dialog.setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // the dialog reports its confirm button as 1
                    if (which == 1) {
                        MaterialImageCropActivity.this.finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initData() {
        Rect rect = getIntent().getParcelableExtra(EXT_KEY_CROP_RECT);
        inputUri = getIntent().getParcelableExtra(EXT_KEY_INPUT_URI);
        maskUri = getIntent().getParcelableExtra(EXT_KEY_MASK_URI);
        outputPath = getIntent().getStringExtra(EXT_KEY_OUTPUT_PATH);

        // All four extras are required; if any is missing, the user sees a toast and the activity
        // closes before any image is loaded.
        if (inputUri == null || maskUri == null || outputPath == null || rect == null) {
            ToastHelper.showError("图片无效，取消裁剪~");
            finish();
            return;
        }

        // The rectangle is stored before the loads start, so it is ready whenever the mask
        // listener or OK needs it.
        cropState.setRect(rect);
        photoView.setImageURI(inputUri);
        photoView.resetImage();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(maskUri)
                .setControllerListener(createControllerListener())
                .setAutoPlayAnimations(true)
                .build();
        maskImageView.setController(controller);
        // The loading indicator stays up until the mask listener dismisses it, on success or on
        // failure.
        showLoading();
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_h_mirror).setOnClickListener(this);
        // The mask turns partly transparent while a finger is down and goes back to opaque on
        // lift. Returning false lets the zoom view still receive and handle the same touch events.
        photoView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                maskImageView.setAlpha(0.7f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                maskImageView.setAlpha(1.0f);
            }
            return false;
        });
        super.bindListeners();
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.material_crop_activity);
        maskImageView = findViewById(R.id.mask_image_view);
        photoView = (BiZoomImageView) findViewById(R.id.my_face_image_view);
        return true;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    /**
     * Holds the crop rectangle in mask pixels and the mask's size. Each getter builds a new Rect,
     * so callers cannot change the stored edges.
     */
    private class CropState {
        int left = 0, top = 0, right = 0, bottom = 0;
        int imageWidth = 0;
        int imageHeight = 0;

        void setRect(Rect rect) {
            this.left = rect.left;
            this.top = rect.top;
            this.right = rect.right;
            this.bottom = rect.bottom;
        }

        /**
         * Each edge is multiplied by scale and truncated toward zero on its own.
         */
        Rect getScaledRect(float scale) {
            return new Rect(
                    (int) (left * scale),
                    (int) (top * scale),
                    (int) (right * scale),
                    (int) (bottom * scale));
        }

        Rect getRect() {
            return new Rect(left, top, right, bottom);
        }
    }

    /**
     * Launches the crop screen for a result; on return, the data intent carries the same output
     * path.
     */
    public static void start(Activity act, int requestCode, Uri inputUri, Uri maskUri, Rect cropRect, String outputPath) {
        Intent intent = new Intent(act, MaterialImageCropActivity.class);
        intent.putExtra(EXT_KEY_INPUT_URI, inputUri);
        intent.putExtra(EXT_KEY_MASK_URI, maskUri);
        intent.putExtra(EXT_KEY_CROP_RECT, cropRect);
        intent.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes the bitmap as PNG, which is lossless, so the quality value of 100 has no effect.
     * Returns true once the stream is flushed and closed; on an IOException it shows a toast and
     * returns false.
     */
    private boolean saveBitmap(Bitmap bitmap, String outPath) {
        try {
            FileOutputStream out = new FileOutputStream(outPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            ToastHelper.showError("噢~无法保存裁剪图片~~");
            return false;
        }
    }
}
