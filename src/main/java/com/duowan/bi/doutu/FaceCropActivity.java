/*
 * Lets the user position a photo under a square crop frame with a dimmed overlay image. It then
 * crops the photo and hands the resulting files back to its caller. readIntent loads the input,
 * output and overlay URIs from the launching intent, and the views it uses must already be bound
 * by initView. Tapping the right-hand title text crops and saves the image, writes a second PNG
 * beside it, and bundles both paths into one ResultPathInfo. finishWithResult reports either over
 * EventBus or through setResult, depending on the caller's source.
 */
package com.duowan.bi.doutu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.faceclip.AreaType;
import com.duowan.bi.biz.faceclip.EffectType;
import com.duowan.bi.biz.faceclip.FaceCropView;
import com.duowan.bi.biz.faceclip.ImageOverlayView;
import com.duowan.bi.biz.faceclip.ResultPathInfo;
import com.duowan.bi.ebevent.EmptyEventH;
import com.duowan.bi.ebevent.ResultPathEvent;
import com.duowan.bi.utils.BitmapUtils2;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.ThreadUtils;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FaceCropActivity extends BaseActivity {
    /**
     * Format for the cropped output; outputFormat starts with it and is never reassigned in this
     * class.
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private FaceCropView cropView;
    private GestureCropImageView cropImageView;
    private ImageOverlayView overlayView;
    private TextView confirmButton;

    private Bitmap.CompressFormat outputFormat = DEFAULT_COMPRESS_FORMAT;
    private int outputQuality = 100;
    /**
     * Caller source from the ext_from extra, defaulting to 2; finishWithResult uses it to choose
     * how to reply.
     */
    private int fromSource = 2;
    /**
     * Echoed back in the ResultPathEvent; -1 when the launcher gave no request_code.
     */
    private int requestCode;
    /**
     * Path of the input image, or the empty string when no input URI was supplied; sent back with
     * the event.
     */
    private String inputPath;

    /**
     * Latest runnable posted to the main handler; onDestroy removes it so a queued result is not
     * delivered after teardown.
     */
    private Runnable pendingTask;

    /**
     * A missing input or output URI closes the screen without a result. If loading throws, the
     * exception is stored under result code 111 before finishing. The overlay image is optional.
     */
    private void readIntent(@NonNull Intent intent) {
        Uri inputUri = intent.getParcelableExtra("com.duowan.android.faceclipper.InputUri");
        Uri outputUri = intent.getParcelableExtra("com.duowan.android.faceclipper.OutputUri");
        Uri overlayUri = intent.getParcelableExtra("com.duowan.android.faceclipper.OverlayImageInputUri");
        fromSource = intent.getIntExtra("ext_from", 2);
        requestCode = intent.getIntExtra("request_code", -1);
        inputPath = (inputUri == null) ? "" : inputUri.getPath();

        // Crop limits are applied before the URIs are checked, so they run even when the activity
        // is about to finish.
        applyCropSettings(intent);

        if (inputUri == null || outputUri == null) {
            finish();
        } else {
            try {
                cropImageView.setImageUri(inputUri, outputUri);
                if (overlayUri != null) {
                    overlayView.setImageUri(overlayUri);
                }
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }
        }
    }

    /**
     * Binds the crop widgets and fixes the crop frame at a 1:1 aspect ratio. readIntent and
     * applyCropSettings dereference cropImageView and overlayView, so this has to run first.
     */
    private void bindTitleBar() {
        cropView = (FaceCropView) findViewById(R.id.face_crop_view);
        cropImageView = cropView.getGestureCropImageView();
        cropImageView.setTargetAspectRatio(1);
        overlayView = cropView.getImageOverlayView();
        overlayView.setDrawDimmedLayer(true);
        overlayView.setDimmedColor(Color.parseColor("#30000000"));
    }

    @Override
    protected void onBackClick() {
        // Both the title-bar back action and the system back key report MODE_SHARE with no paths.
        finishWithResult(ResultPathEvent.MODE_SHARE, null);
    }

    @Override
    public void initData() {
        readIntent(getIntent());
        CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
    }

    @Override
    public void bindListeners() {
        // Registered here and unregistered in onDestroy so that onEventMainThread receives
        // EmptyEventH.
        EventBus.getDefault().register(this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shouldReturnToMain();
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.bi_face_crop_activity);
        setTitleText("手动识别");
        // setRightText returns the title text view, which serves as the confirm button wired in
        // bindListeners.
        confirmButton = setRightText("完成");
        bindTitleBar();
        return true;
    }

    protected void shouldReturnToMain() {
        showLoadingWithMessage("识别中...");
        // Crops to the output URI given at launch. On failure, MODE_MULTI with null paths is
        // posted and the activity finishes.
        cropImageView.cropAndSaveImage(outputFormat, outputQuality, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull Uri output, int faceX, int faceY, int faceW, int faceH) {
                if (output.getPath() == null) {
                    return;
                }
                String path = output.getPath();
                // The extension is replaced by "bw.png", so /cache/face_crop_17.jpg also yields
                // /cache/face_crop_17bw.png.
                final String bwPath = path.substring(0, path.lastIndexOf(".")) + "bw.png";
                BitmapUtils2.compressAndSave(path, bwPath, new BitmapUtils2.CompressCallback() {

                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        final ResultPathInfo info = new ResultPathInfo();
                        // One ResultPathInfo carries three entries: the cropped file as the
                        // colourful head and face, and the derived file as the gray face.
                        info.appendFilePath(AreaType.HEAD, EffectType.COLORFUL, path);
                        info.appendFilePath(AreaType.FACE, EffectType.GRAY, bwPath);
                        info.appendFilePath(AreaType.FACE, EffectType.COLORFUL, path);
                        final ArrayList<ResultPathInfo> paths = new ArrayList<ResultPathInfo>();
                        paths.add(info);
                        // finishWithResult is posted to the main handler rather than called here,
                        // and kept in pendingTask so onDestroy can cancel it.
                        pendingTask = new Runnable() {
                            @Override
                            public void run() {
                                finishWithResult(ResultPathEvent.MODE_SINGLE, paths);
                            }
                        };
                        ThreadUtils.getMainHandler().post(pendingTask);
                    }

                    @Override
                    public void onFailure() {
                        // The loading dialog is dismissed on both outcomes; on failure the screen
                        // stays open for another try.
                        dismissLoading();
                        ToastHelper.showError("识别失败");
                    }
                });

            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult(ResultPathEvent.MODE_MULTI, null);
                    }
                };
                ThreadUtils.getMainHandler().post(pendingTask);
                FaceCropActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithResult(ResultPathEvent.MODE_SHARE, null);
    }

    @Override
    protected void onDestroy() {
        if (pendingTask != null) {
            ThreadUtils.getMainHandler().removeCallbacks(pendingTask);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Any EmptyEventH posted on the bus closes this screen without setting a result.
     */
    @Subscribe
    public void onEventMainThread(EmptyEventH event) {
        finish();
    }

    /**
     * Maximum zoom is 15 times. The crop_img_overlay_padding extra is subtracted from the screen
     * width and clamped at zero. For example, a 1080 px screen with an extra of 600 gives 480,
     * while an extra of 1200 gives 0. Without the extra, the full screen width is used.
     */
    private void applyCropSettings(@NonNull Intent intent) {
        cropImageView.setMaxScaleMultiplier(15);
        final int paddin = intent.getIntExtra("crop_img_overlay_padding", 0);
        final int paddin_last = ScreenUtils.getScreenWidth() - paddin;
        overlayView.setPaddingInCropRect(paddin_last < 0 ? 0 : paddin_last);
    }

    protected void setErrorResult(@NonNull Throwable throwable) {
        setResult(111, new Intent().putExtra("com.duowan.android.faceclipper.Error", throwable));
    }


    /**
     * Reports the outcome and then finishes. The event carries requestCode, mode, source, a false
     * flag, inputPath and the paths. For any other source, mode becomes the activity result code,
     * with the paths, possibly null, under crop_detect_result.
     */
    private void finishWithResult(int mode, ArrayList<ResultPathInfo> pathInfos) {
        // sources 2 and 4 get the result over the event bus instead of setResult
        if (this.fromSource == 2 || this.fromSource == 4) {
            EventBus.getDefault().post(new ResultPathEvent(requestCode, mode, fromSource, false, inputPath, pathInfos));
        } else {
            setResult(mode, new Intent().putExtra("crop_detect_result", pathInfos));
        }
        finish();
    }

    @Override
    public int getPageId() {
        return 0;
    }
}
