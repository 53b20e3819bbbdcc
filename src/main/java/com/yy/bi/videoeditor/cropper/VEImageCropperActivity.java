/*
 * Shows an image in a crop view and, on confirm, writes the cropped bitmap to a file, optionally
 * scaled and in a chosen format. start() packs the input URI, output URI and CropOption into
 * intent extras, and onCreate reads them back before initViews wires up the views. preDoCrop
 * cancels any earlier task, shows a loading dialog and hands a CropAsyncTask to the background
 * executor. The task posts its outcome to the main looper, where the callback dismisses the dialog
 * and then either returns RESULT_OK or shows an error toast. onDestroy only flags the running task
 * as cancelled.
 */
package com.yy.bi.videoeditor.cropper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bi.baseui.dialog.VeLoadingDialog;
import com.dralavo.commonutil.util.StorageUtils;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.util.TouchFeedbackListener;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.FileOutputStream;
import java.io.Serializable;

import tv.athena.klog.api.KLog;

public class VEImageCropperActivity extends AppCompatActivity {

    private CropImageView cropImageView;
    private ImageView closeButton;
    private ImageView doneButton;
    private Uri inputUri;
    private Uri outputUri;
    private VeLoadingDialog loadingDialog;
    private CropAsyncTask cropTask;
    private CropOption cropOption;

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.getShowsDialog())
            loadingDialog.dismiss();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        cropImageView = findViewById(R.id.cropImageView);
        // Loads the image asynchronously; the crop view's own progress bar shows until decoding
        // ends.
        cropImageView.setImageUriAsync(inputUri);
        cropImageView.setShowProgressBar(true);

        closeButton = findViewById(R.id.ve_image_crop_close);
        doneButton = findViewById(R.id.ve_image_crop_done);

        TouchFeedbackListener feedbackListener = new TouchFeedbackListener();
        closeButton.setOnTouchListener(feedbackListener);
        doneButton.setOnTouchListener(feedbackListener);
        closeButton.setOnClickListener((view)->finish());
        doneButton.setOnClickListener((view)-> preDoCrop());

        // With no option passed, the crop window stays free-form.
        if (cropOption == null)
            return;
        // Both values must be positive, so the default of -1 leaves the ratio free; for example,
        // 16 and 9 lock the window to 16:9.
        if (cropOption.aspectX > 0 && cropOption.aspectY > 0)
            cropImageView.setAspectRatio(cropOption.aspectX, cropOption.aspectY);
    }

    private void preDoCrop() {
        Bitmap cropped = cropImageView.getCroppedImage();
        // On a null crop the activity closes without setting a result, so the caller gets the
        // default RESULT_CANCELED.
        if (cropped == null){
            KLog.a(TAG, "preDoCrop cropped == null");
            VESrvMgr.getInstance().getToastSrv().error(this, R.string.video_ex_crop_image_fail);
            finish();
            return;
        }
        KLog.c(TAG, "preDoCrop begin");
        // Cancelling only sets a flag, which the older task checks between its steps.
        if (cropTask!= null && !cropTask.isCancelled())
            cropTask.cancel();

        // The callback runs on the main thread. On failure the activity stays open, so the user
        // can press done again.
        cropTask = new CropAsyncTask(cropped, cropOption, outputUri, (exception)->{
            dismissLoadingDialog();
            if (exception == null){
                setResult(Activity.RESULT_OK);
                finish();
            }else {
                KLog.errorWithDetails(TAG, "CropAsyncTask error",  "");
                VESrvMgr.getInstance().getToastSrv().error(this, "导出裁剪图片失败");
            }
        });

        showLoadingDialog();
        YYTaskExecutor.execute(cropTask);
    }

    private void showLoadingDialog() {
        // Skips showing a dialog on an activity that is already closing.
        if (isFinishing())
            return;

        if (loadingDialog == null) {
            loadingDialog = new VeLoadingDialog();
            loadingDialog.setTitleText(getString(R.string.video_progress_wait));
        }

        // Any exception from showing is printed and swallowed, and the crop still runs without a
        // dialog.
        try {
            String tag = "ve image loding progress";
            loadingDialog.show2(this, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extra keys must match the ones onCreate reads. The result arrives at the fragment under
     * requestCode.
     */
    public static void start(@NonNull Fragment fragment, @NonNull Uri inputVal, @NonNull Uri outputVal, CropOption option, int requestCode){
        KLog.a(TAG, "start inputUri=%s,outputUri=%s", inputVal.toString(), outputVal.toString());
        Intent intent = new Intent(fragment.getContext(), VEImageCropperActivity.class);
        intent.putExtra("INPUT_URI", inputVal);
        intent.putExtra("OUTPUT_URI", outputVal);
        intent.putExtra("OPTION", option);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.ve_image_cropper_activity);
        // Both URIs are dereferenced by the log call below, so a launch without them throws here.
        inputUri = getIntent().getParcelableExtra("INPUT_URI");
        outputUri = getIntent().getParcelableExtra("OUTPUT_URI");
        cropOption = (CropOption)getIntent().getSerializableExtra("OPTION");
        KLog.c(TAG, "onCreate mInputUri=%s, mOutputUri=%s", inputUri.toString(), outputUri.toString());

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task stops at its next flag check, so it won't write the file or report success if
        // it hasn't reached that point yet.
        if (cropTask != null && !cropTask.isCancelled())
            cropTask.cancel();
    }

    static String TAG = "VEImageCropperActivity";

    /**
     * Serializable so it can travel as an intent extra. A value of -1 means unset: the aspect
     * values are read by initViews, while the output size and format are read by CropAsyncTask.
     */
    public static class CropOption implements Serializable {
        public int aspectX = -1;
        public int aspectY = -1;
        public int outputX = -1;
        public int outputY = -1;
        /**
         * 输出的格式，1为png、2为jpg、3为webp
         */
        public int outputFormat = OUTPUT_FORMAT_PNG;

        public static final int OUTPUT_FORMAT_PNG = 1;
        public static final int OUTPUT_FORMAT_JPG = 2;
        public static final int OUTPUT_FORMAT_WEBP = 3;
    }

    /**
     * Runs on a worker thread and checks the cancelled flag between its steps. Its outcome is
     * reported back through the main-thread handler.
     */
    private static class CropAsyncTask implements Runnable {
        interface CropCallback {
            void onComplete(Exception e);
        }

        Bitmap bitmap;
        CropCallback callback;
        CropOption option;
        Uri outputUri;

        Handler handler = new Handler(Looper.getMainLooper());
        boolean cancelled = false;

        CropAsyncTask(Bitmap bitmap, CropOption option, Uri outputUri, CropCallback callback){
            this.bitmap = bitmap;
            this.option = option;
            this.callback = callback;
            this.outputUri = outputUri;
        }

        void cancel(){
            cancelled = true;
        }

        boolean isCancelled(){
            return cancelled;
        }

        @Override
        public void run() {
            if (cancelled)
                return;

            FileOutputStream outputStream = null;
            try{
                // Uses only the URI's path as a file-system path, and opens the file before the
                // first cancellation check.
                outputStream = new FileOutputStream(outputUri.getPath());
                long beginTime = System.currentTimeMillis();
                Bitmap tmp = bitmap;
                // Scaling happens only when both sizes are positive, and it ignores the crop's
                // proportions: for example, 1080 and 720 always yield 1080x720.
                if (option != null && option.outputX > 0 && option.outputY > 0)
                    tmp = Bitmap.createScaledBitmap(bitmap, option.outputX, option.outputY, false);

                if (cancelled)
                    return;

                // PNG is kept when the option is null, when the format is 1, or for any unknown
                // value.
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                if (option != null){
                    if (option.outputFormat == CropOption.OUTPUT_FORMAT_JPG)
                        format = Bitmap.CompressFormat.JPEG;
                    else if (option.outputFormat == CropOption.OUTPUT_FORMAT_WEBP)
                        format = Bitmap.CompressFormat.WEBP;
                }

                if (cancelled)
                    return;

                // The quality of 95 applies to JPEG and WEBP; PNG is lossless and ignores it.
                tmp.compress(format, 95, outputStream);
                long spendTime = System.currentTimeMillis() - beginTime;
                // Work under 5 s is padded by its own duration, so 300 ms of work finishes after
                // about 600 ms; longer work is not padded.
                if (spendTime < 5000){
                    SystemClock.sleep(spendTime);
                }
                // A null argument tells the callback the crop succeeded.
                if (!cancelled)
                    notifyError(null);
            }catch (Exception ex){
                ex.printStackTrace();
                notifyError(ex);
            }finally {
                // Runs on every path, including the early returns after a cancellation.
                StorageUtils.closeQuietly(outputStream);
            }
        }

        void notifyError(Exception e){
            // Posting to the main looper lets the callback touch the dialog and the activity.
            handler.post(() -> {
                if (callback!=null)
                    callback.onComplete(e);
            });
        }
    }
}
