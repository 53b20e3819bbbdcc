/*
 * Takes a picked image, shows it in a preview, then opens FaceCropActivity with a face template
 * overlay and relays the crop outcome. initData reads the pick result from the intent and branches
 * on its result and request codes. An EXIF-rotated image is first rewritten to the cache in a
 * submitted task. Each later step is a Runnable stored in pendingTask and posted to the main
 * handler or to ThreadUtils.submitTask. ModelGenerateTask writes the template PNG into the temp
 * cache the first time it is needed. postResult posts a ResultPathEvent of type 65464 and source 4
 * and finishes.
 */
package com.duowan.bi.doutu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import bi.photo.draweeview.PhotoDraweeView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.faceclip.ResultPathInfo;
import com.duowan.bi.ebevent.EmptyEventH;
import com.duowan.bi.ebevent.ResultPathEvent;
import com.duowan.bi.utils.BitmapUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FaceSelectActivity extends BaseActivity {

    private PhotoDraweeView picView;
    private ImageView faceIconView;
    private ImageView faceDetectView;
    /**
     * Drawable of faceDetectView, taken in initView; stopped before the crop screen opens.
     */
    private AnimationDrawable detectAnimation;

    private int requestCode;
    private int resultCode;

    private Uri inputUri;
    /**
     * Latest queued step; package-private because ModelGenerateTask replaces it with its follow-up
     * tasks.
     */
    Runnable pendingTask;
    /**
     * Path of the image being processed; read by ModelErrorTask and sent with the results.
     */
    String imagePath;

    /**
     * With an image path, loads it into picView and queues the step that leads to the crop screen.
     * With none, reports MODE_EXPORT and finishes.
     */
    private void shouldReturnToMain() {
        if (!TextUtils.isEmpty(imagePath)) {
            FrescoUtils.loadImage(picView, imagePath);
            initStatusBar();
        } else {
            postResult(ResultPathEvent.MODE_EXPORT, true, imagePath, null);
        }

    }


    /**
     * Needs a non-empty image path and an existing temp cache directory; otherwise it reports
     * MODE_EXPORT. If face_model_.png already exists, the crop screen opens at once with the
     * drawable's intrinsic width as padding. Otherwise ModelGenerateTask creates the file in a
     * submitted task and passes the decoded bitmap width.
     */
    private void bindTitleBar() {
        final File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        if (TextUtils.isEmpty(imagePath) || cacheDir == null || !cacheDir.exists()) {
            postResult(ResultPathEvent.MODE_EXPORT, true, imagePath, null);
            return;
        }

        String faceModelPath = cacheDir.getAbsolutePath() + File.separator + "face_model_.png";
        final File modleFile = new File(faceModelPath);
        if (!modleFile.exists()) {
            pendingTask = new ModelGenerateTask(this, faceModelPath, cacheDir, modleFile);
            ThreadUtils.submitTask(pendingTask);
        } else {
            pendingTask = new Runnable() {
                @Override
                public void run() {
                    launchCropActivity(cacheDir, modleFile, getResources().getDrawable(R.drawable.face_modle_bg).getIntrinsicWidth());
                }
            };
            ThreadUtils.getMainHandler().post(pendingTask);
        }
    }


    /**
     * Queues a main-thread step that stops the animation and hides the preview views before
     * bindTitleBar runs.
     */
    private void initStatusBar() {
        pendingTask = new Runnable() {
            @Override
            public void run() {
                detectAnimation.stop();
                faceDetectView.clearAnimation();
                faceIconView.setVisibility(View.GONE);
                faceDetectView.setVisibility(View.GONE);
                picView.setVisibility(View.GONE);
                bindTitleBar();
            }
        };
        ThreadUtils.getMainHandler().post(pendingTask);
    }

    private void setImagePath(String path) {
        imagePath = path;
    }

    /**
     * Only the first path becomes inputUri. A missing result_code defaults to -1, which equals
     * Activity.RESULT_OK, so it is handled as success. A null intent shows an error toast and
     * finishes.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            intent.getIntExtra("max_img_x", 300);
            intent.getIntExtra("max_img_y", 300);
            requestCode = intent.getIntExtra("request_code", -1);
            resultCode = intent.getIntExtra("result_code", -1);

            ArrayList<String> paths = intent.getStringArrayListExtra("ext_result_image_path");
            CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);

            if (null != paths && paths.size() > 0) {
                inputUri = Uri.parse(paths.get(0));
            }
            checkResultCode(requestCode, resultCode, paths);

        } else {
            ToastHelper.showError("参数错误");
            finish();
        }
    }

    @Override
    public void bindListeners() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.face_select_activity);
        picView = (PhotoDraweeView) findViewById(R.id.pic_pdv);
        faceIconView = (ImageView) findViewById(R.id.face_icon_iv);

        faceDetectView = (ImageView) findViewById(R.id.face_detect_iv);
        faceDetectView.setImageResource(R.drawable.face_detect_anim);
        detectAnimation = (AnimationDrawable) faceDetectView.getDrawable();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 65464 is the request code launchCropActivity puts in the crop intent; other results are
        // ignored.
        if (requestCode == 65464) {
            handleCropResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Each step overwrites pendingTask, so only the most recent one is removed from the main
        // handler.
        if (pendingTask != null) {
            ThreadUtils.getMainHandler().removeCallbacks(pendingTask);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only events with type 65464 and position 2 are forwarded, with getTotal as the mode and the
     * event's own flag. launchCropActivity sends the crop screen request code 65464 and source 2.
     */
    @Subscribe
    public void onEventMainThread(ResultPathEvent pathEvent) {
        if (pathEvent == null) {
            return;
        }
        if (pathEvent.getFromType() == 65464 && pathEvent.getPosition() == 2) {
            postResult(pathEvent.getTotal(), pathEvent.isOk(), imagePath, pathEvent.getPathInfos());
        }
    }

    /**
     * Request code 2 uses the last path of the list: an empty list does nothing, and a null list
     * reports MODE_MULTI. Request code 4 uses inputUri, the first path. When its EXIF rotation is
     * non-zero, the image is re-encoded with that rotation into a cache file before continuing;
     * otherwise the source path is used as is.
     */
    private void handlePickResult(int requestCode, int resultCode, List<String> paths) {

        switch (requestCode) {
            case 2:
                if (null != paths) {
                    if (paths.size() > 0) {
                        setImagePath(paths.get(paths.size() - 1));
                        shouldReturnToMain();
                    }
                } else {
                    postResult(ResultPathEvent.MODE_MULTI, true, imagePath, null);
                }
                break;
            case 4:
                if (null != inputUri) {
                    final String srcPath = inputUri.getPath();
                    final int rotation = BitmapUtils.getExifRotation(srcPath);
                    if (rotation != 0) {
                        final File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
                        if (cacheDir == null || !cacheDir.exists()) {
                            return;
                        }
                        pendingTask = new Runnable() {
                            @Override
                            public void run() {
                                // The file name is the current time in milliseconds, with no
                                // extension.
                                File f = new File(cacheDir, "" + System.currentTimeMillis());
                                boolean rst = BitmapUtils.compressBitmapToFile(srcPath, rotation,
                                        f.getAbsolutePath());
                                if (rst) {
                                    inputUri = Uri.fromFile(f);
                                } else {
                                    // If re-encoding fails, the task stops and nothing further is
                                    // posted.
                                    return;
                                }
                                String imgPath = inputUri.getPath();
                                setImagePath(imgPath);
                                // shouldReturnToMain touches views, so it is posted back to the
                                // main handler.
                                pendingTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        shouldReturnToMain();
                                    }

                                };
                                ThreadUtils.getMainHandler().post(pendingTask);
                            }
                        };
                        ThreadUtils.submitTask(pendingTask);
                    } else {
                        setImagePath(srcPath);
                        shouldReturnToMain();
                    }
                } else {
                    postResult(ResultPathEvent.MODE_MULTI, true, imagePath, null);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EmptyEventH event) {
        finish();
    }


    /**
     * Unpacks the crop_detect_result list and forwards the crop result code as the mode, with the
     * flag false.
     */
    private void handleCropResult(int requestCode, int resultCode, Intent data) {

        final ArrayList<ResultPathInfo> pathInfos = (ArrayList<ResultPathInfo>) data.getSerializableExtra("crop_detect_result");
        postResult(resultCode, false, imagePath, pathInfos);
    }

    /**
     * Only Activity.RESULT_OK continues the flow; any other code reports MODE_SHARE with the flag
     * set and finishes.
     */
    private void checkResultCode(int requestCode, int resultCode, List<String> paths) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                handlePickResult(requestCode, resultCode, paths);
                break;
            default:
                postResult(ResultPathEvent.MODE_SHARE, true, imagePath, null);
                break;
        }
    }


    /**
     * Passes the current image, a new face_crop_<millis>.jpg output in the cache, the template as
     * overlay and cropWidth as padding. It uses startActivity with ext_from 2, so FaceCropActivity
     * answers over EventBus and onEventMainThread receives the reply.
     */
    void launchCropActivity(File cacheDir, File overlayFile, int cropWidth) {
        Intent intent = new Intent(FaceSelectActivity.this, FaceCropActivity.class);
        intent.putExtra("com.duowan.android.faceclipper.InputUri", Uri.fromFile(new File(imagePath)));
        String gifPath = cacheDir.getAbsolutePath() + File.separator + "face_crop_" + System.currentTimeMillis() + ".jpg";
        intent.putExtra("com.duowan.android.faceclipper.OutputUri", Uri.fromFile(new File(gifPath)));
        intent.putExtra("com.duowan.android.faceclipper.OverlayImageInputUri", Uri.fromFile(overlayFile));
        intent.putExtra("crop_img_overlay_padding", cropWidth);
        intent.putExtra("ext_from", 2);
        intent.putExtra("request_code", 65464);
        startActivity(intent);
    }

    /**
     * Posts a ResultPathEvent with type 65464, source 4 and total as the mode, then finishes this
     * screen.
     */
    void postResult(int total, boolean isback, String imgPath, ArrayList<ResultPathInfo> pathInfos) {
        ResultPathEvent resultPathEvent = new ResultPathEvent(65464,
                total, 4, isback, imgPath, pathInfos);
        EventBus.getDefault().post(resultPathEvent);
        finish();
    }

    /**
     * Non-positive sizes fall back to 300, so a maxImgX of 0 is sent as 300. The activity opens
     * with a fade.
     */
    public static void startWithParams(Activity context, int maxImgX, int maxImgY, int requestCode, int resultCode, ArrayList<String> paths) {

        context.startActivity(new Intent(context, FaceSelectActivity.class)
                .putExtra("request_code", requestCode)
                .putExtra("max_img_x", maxImgX <= 0 ? 300 : maxImgX)
                .putExtra("max_img_y", maxImgY <= 0 ? 300 : maxImgY)
                .putExtra("result_code", resultCode)
                .putExtra("ext_result_image_path", paths));
        context.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    public static void start(Activity context, int requestCode, int resultCode, ArrayList<String> paths) {
        startWithParams(context, 300, 300, requestCode, resultCode, paths);
    }
}
