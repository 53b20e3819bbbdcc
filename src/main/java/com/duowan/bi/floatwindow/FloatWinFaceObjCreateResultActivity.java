/*
 * Shows the face found in a photo and turns it into a face object saved on the server, in two
 * stages. start() passes the detection results as intent extras, and fillFromPathInfo builds the
 * upload bean from the first result and previews its head image. On confirm, startUpload sends the
 * needed local images from a worker thread through FileLoader. Its callbacks count
 * pendingUploadCount down in onUploadFinished, and at zero uploadToServer sends the bean and, on
 * success, opens the recommend page. A manual re-crop path launches FaceCropActivity and takes its
 * result back over EventBus, so initView registers this screen and onDestroy unregisters it.
 */
package com.duowan.bi.floatwindow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.faceclip.AreaType;
import com.duowan.bi.biz.faceclip.EffectType;
import com.duowan.bi.biz.faceclip.ResultPathInfo;
import com.duowan.bi.doutu.FaceCropActivity;
import com.duowan.bi.ebevent.EmptyEventH;
import com.duowan.bi.ebevent.ManageFaceEvent;
import com.duowan.bi.ebevent.ResultPathEvent;
import com.duowan.bi.entity.FaceObjUploadBean;
import com.duowan.bi.entity.ManageMyFaceObjListRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.ManageFaceObjListRequest;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.UploadResourceUtil;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FloatWinFaceObjCreateResultActivity extends BaseActivity implements View.OnClickListener, DownloadListener2 {
    private FaceObjUploadBean faceObjUploadBean;
    private SimpleDraweeView faceImageView;
    private TextView errorTextView;
    private TextView completeTextView;
    private String fromSource;
    private String detectSrc;
    private ArrayList<ResultPathInfo> resultPathInfos;
    /**
     * Number of image uploads still running. A value above zero also marks an upload round in
     * progress, which makes startUpload refuse to start another.
     */
    private volatile int pendingUploadCount;
    /**
     * Set when file or server uploading starts and cleared only when the server request answers.
     * onBackClick asks for confirmation while it is set.
     */
    private boolean uploading = false;
    /**
     * Latest runnable handed to a worker thread or the main handler in the manual crop flow.
     * OverlayWriteTask also assigns it from its worker thread.
     */
    Runnable pendingTask;

    @Override
    public void initData() {
        setTitleText("新建斗图对象");
        Intent data = getIntent();
        if(data != null) {
            fromSource = data.getStringExtra("ext_from");
            detectSrc = data.getStringExtra("detect_src");
            resultPathInfos = (ArrayList<ResultPathInfo>) data.getSerializableExtra("ext_detect_result");
            // The "from_fw" source changes only this button label and the back behaviour in
            // onBackClick.
            completeTextView.setText("from_fw".equals(fromSource) ? "GO" : "完成");
        }
        // Any of three cases closes the screen: no results extra, an empty list, or a first result
        // missing one of the images fillFromPathInfo requires. Only the first result is ever used.
        if(resultPathInfos == null || resultPathInfos.size() <= 0 || !fillFromPathInfo(resultPathInfos.get(0))) {
            ToastHelper.showError("人脸识别失败\n请重新生成");
            finish();
        }
    }

    @Override
    public void bindListeners() {
        errorTextView.setOnClickListener(this);
        completeTextView.setOnClickListener(this);
    }

    @Override
    public boolean initView() {
        // Registered before the views exist, so crop results sent over EventBus reach this screen
        // for its whole life until onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.new_create_face_obj_activity);
        faceImageView = (SimpleDraweeView) findViewById(R.id.face_clip_img);
        errorTextView = (TextView) findViewById(R.id.face_clip_error_tv);
        errorTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        completeTextView = (TextView) findViewById(R.id.complete_tv);
        return true;
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public void onClick(View v) {
        // The error link starts manual cropping. The complete button uploads the bean built from
        // the current detection result.
        if(v == errorTextView) {
            bindTitleBar();
            EventReporter.reportEvent(this, "ContactGuideDiscernResultPageFailBtnClink");
        } else if(v == completeTextView) {
            startUpload(faceObjUploadBean);
            EventReporter.reportEvent(this, "ContactGuideDiscernResultPageGoBtnClick");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ResultPathEvent evt) {
        // Only failed, non-save events are handled. Events reporting isOk() or MODE_SAVE are
        // ignored here.
        if(evt == null || evt.isOk()
                || evt.getTotal() == ResultPathEvent.MODE_SAVE) {
            return;
        }

        // Accepts only events carrying REQUEST_CODE_PICK and position 4, the same values
        // startFaceCrop puts in its intent.
        if(evt.getFromType() != ResultPathEvent.REQUEST_CODE_PICK ||
                evt.getPosition() != 4) {
            return;
        }

        // A single-mode result with a complete first entry replaces the bean and the preview.
        // Every other case falls through to the error toast.
        if(evt.getTotal() == ResultPathEvent.MODE_SINGLE) {
            ArrayList<ResultPathInfo> resultPathList = evt.getPathInfos();
            if (resultPathList != null && resultPathList.size() > 0 && fillFromPathInfo(resultPathList.get(0))) {
                return;
            }
        }

        ToastHelper.showError("手动识别失败\n请尝试重新生成");
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
    }

    protected void startUpload(final FaceObjUploadBean bean) {
        // Three checks run in order: no network, a round still counting down, then a destroyed
        // activity. Each returns before any state changes.
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            ToastHelper.showNetworkError(R.string.net_null);
            return;
        }
        if (shouldReturnToMain()) {
            ToastHelper.showError("正在上传\n斗图头像");
            return;
        }
        if (isDestroyed()) {
            return;
        }
        showLoading();
        // Example: a bean reporting 2 needs both head and gray face uploads, and the second
        // callback brings the count to 0 and triggers uploadToServer. A count of 0 skips file
        // uploads and goes straight to the server.
        pendingUploadCount = bean.getNeedUploadCount();

        if(pendingUploadCount <= 0) {
            uploadToServer(bean);
            return;
        }
        uploading = true;
        // One worker task starts both uploads. FileLoader reports each one back to this activity
        // through onSuccess or onFailure, and each of those calls onUploadFinished once.
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                //上传头像
                if (bean.needUploadHead()) {
                    FileLoader.INSTANCE.uploadFile(bean.getHeadFilePath(), UploadResourceUtil.getPictureUploadUrl(),
                            UploadResourceUtil.getUploadHeaders(), true, FloatWinFaceObjCreateResultActivity.this);
                }
                //上传人脸
                if (bean.needUploadGrayFace()) {
                    FileLoader.INSTANCE.uploadFile(bean.getGrayFaceFilePath(), UploadResourceUtil.getPictureUploadUrl(),
                            UploadResourceUtil.getUploadHeaders(), true, FloatWinFaceObjCreateResultActivity.this);
                }
            }
        });
    }

    /**
     * Returns false and leaves the current bean alone when the colourful head, gray face or
     * colourful face path is empty. A failed manual crop therefore keeps the earlier result
     * usable.
     */
    private boolean fillFromPathInfo(ResultPathInfo pathInfo) {
        String imgPath = pathInfo.getFilePath(AreaType.HEAD, EffectType.COLORFUL);
        String grayFacePath = pathInfo.getFilePath(AreaType.FACE, EffectType.GRAY);
        String colorFacePath = pathInfo.getFilePath(AreaType.FACE, EffectType.COLORFUL);
        if(TextUtils.isEmpty(imgPath) || TextUtils.isEmpty(grayFacePath) || TextUtils.isEmpty(colorFacePath)) {
            return false;
        }

        faceObjUploadBean = new FaceObjUploadBean(imgPath,
                grayFacePath, colorFacePath);
        FrescoUtils.loadImage(faceImageView, imgPath);
        return true;
    }

    @Subscribe
    public void onEventMainThread(EmptyEventH evt) {
        finish();
    }

    /**
     * Sends the bean for the current user. The callback handles the answer only while the activity
     * is still alive.
     */
    protected void uploadToServer(final FaceObjUploadBean bean) {
        uploading = true;
        showLoading();
        ManageFaceObjListRequest.uploadFaceObj(UserModel.getUid(), bean, new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (isDestroyed()) {
                    return;
                }
                uploading = false;
                dismissLoading();

                ArrayList<ManageMyFaceObjListRsp> doutuInfoList = result.getData(ManageFaceObjListRequest.class);
                // A code below CODE_OK or an empty list shows the retry dialog with retry false.
                // That choice repeats only this server call and keeps the image URLs already
                // uploaded.
                if (result.code < ErrorCode.CODE_OK || doutuInfoList == null || doutuInfoList.size() <= 0) {
                    showRetryDialog(false);
                } else {
                    ToastHelper.showSuccess("新建成功");
                    // The first returned entry is given the bean's uploaded URLs and local paths.
                    // It is then passed to the recommend page and posted as a ManageFaceEvent.
                    doutuInfoList.get(0).imgUrl = bean.imgUrl;
                    doutuInfoList.get(0).faceColorUrl = bean.colorFaceUrl;
                    doutuInfoList.get(0).faceUrl = bean.grayFaceUrl;
                    doutuInfoList.get(0).grayFacePath = bean.grayFacePath;
                    doutuInfoList.get(0).colorFacePath = bean.colorFacePath;
                    doutuInfoList.get(0).imgPath = bean.imgPath;
                    openResultPage(doutuInfoList.get(0));
                    EventBus.getDefault().post(new ManageFaceEvent(doutuInfoList.get(0)));
                }
            }
        });
    }

    @Override
    public void onStart3(String md5) {
    }

    @Override
    public void onProgress(String md5, int completedSize) {
    }

    @Override
    public void onSuccess(String md5, String path) {
        if (isDestroyed()) {
            return;
        }
        // The URL is stored together with the md5 the loader reports for this file. An empty URL
        // is skipped, but the upload still counts as finished.
        String picUrl = CommonUtils.getPicUrlWithSize(path);
        if(!TextUtils.isEmpty(picUrl)) {
            faceObjUploadBean.setUrl(md5, picUrl);
        }
        onUploadFinished();
    }

    private void openResultPage(ManageMyFaceObjListRsp rsp) {
        // finish() follows the launch, so this screen is closed once the recommend page opens.
        NewCreateFaceObjRecommendActivity.start(this, rsp, detectSrc, fromSource);
        finish();
    }

    @Override
    public void onFailure(String md5, String error) {
        if (isDestroyed()) {
            return;
        }
        // A failed file still counts down. The round can then end, and hasUploadSuccess decides
        // between the server call and the retry dialog.
        onUploadFinished();
    }

    private boolean shouldReturnToMain() {
        return pendingUploadCount > 0;
    }

    /**
     * Synchronized so the decrement and the zero check of two callbacks never interleave; volatile
     * alone does not make the decrement atomic.
     */
    private synchronized void onUploadFinished() {
        --pendingUploadCount;
        if(shouldReturnToMain()) {
            return;
        }

        // Example: with two uploads, the first call leaves 1 and returns, and the second leaves 0.
        // If the bean reports success it goes to the server; otherwise the retry dialog opens with
        // retry true, which restarts the file uploads through startUpload.
        if (faceObjUploadBean.hasUploadSuccess()) {
            uploadToServer(faceObjUploadBean);
            return;
        }

        dismissLoading();
        showRetryDialog(true);
    }

    private void showRetryDialog(final boolean retry) {
        AlertDialogWrapper alertDialogWrapper = new AlertDialogWrapper(this);
        alertDialogWrapper.setTitle("斗图对象新建失败，\n要再试一下吗？")
                .setCancelText("放弃")
                .setOkText("继续上传")
                .setCancelTextColor(0xff999999)
                .setOkTextColor(0xff333333);
        alertDialogWrapper.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Button 0 closes the screen. Any other choice with no network shows a toast and
                // reopens the same dialog with the same retry flag; with a network, it retries the
                // stage the flag selects.
                if (which == 0) {
                    finish();
                } else {
                    if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                        ToastHelper.showNetworkError(R.string.net_null);
                        showRetryDialog(retry);
                    } else {
                        if (retry) {
                            startUpload(faceObjUploadBean);
                        } else {
                            uploadToServer(faceObjUploadBean);
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        alertDialogWrapper.show();
    }

    @Override
    protected void onBackClick() {
        // While uploading, back asks for confirmation: button 0 finishes, and any other choice
        // keeps waiting.
        if (uploading) {
            AlertDialogWrapper alertDialogWrapper = new AlertDialogWrapper(this);
            alertDialogWrapper.setTitle("正在创建中，是否放弃？")
                    .setCancelText("是")
                    .setOkText("继续等待")
                    .setCancelTextColor(0xff999999)
                    .setOkTextColor(0xff333333);
            alertDialogWrapper.setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        finish();
                    }
                }
            });
            alertDialogWrapper.show();
            return;
        }

        // Floating-window launches get a leave-or-continue dialog instead of the default back
        // handling.
        if("from_fw".equals(fromSource)) {
            initStatusBar();
            EventReporter.reportEvent(this, "ContactGuideDiscernResultPageCancleBtnClick");
        } else {
            super.onBackClick();
        }
    }

    /**
     * Button 0 closes the screen. Any other choice starts the upload with the current bean.
     */
    private void initStatusBar() {
        AlertDialogWrapper alertDialogWrapper = new AlertDialogWrapper(this);
        alertDialogWrapper.setTitle("还差1步！表情立刻换脸！")
                .setCancelText("离开")
                .setOkText("那就继续吧~")
                .setCancelTextColor(0xff999999)
                .setOkTextColor(0xff333333);
        alertDialogWrapper.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    finish();
                } else {
                    startUpload(faceObjUploadBean);
                }
                dialog.dismiss();
            }
        });
        alertDialogWrapper.show();
    }

    /**
     * Starts manual cropping. With no detection source image, or no existing temp cache directory,
     * it closes the screen through onCropCanceled.
     */
    private void bindTitleBar() {
        File facePath = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        if(TextUtils.isEmpty(detectSrc) || facePath == null || !facePath.exists()) {
            onCropCanceled(0, false, null, null);
            return;
        }
        final File cacheDir = facePath;
        // The overlay is cached under a fixed name, so OverlayWriteTask writes it once on a worker
        // thread and later calls reuse the file.
        facePath = new File(facePath.getAbsolutePath() + File.separator+"face_model_"+".png");

        if(!facePath.exists()) {
            pendingTask = new OverlayWriteTask(this, facePath.getAbsolutePath(), cacheDir, facePath);
            ThreadUtils.submitTask(pendingTask);
            return;
        }
        final File overlayImgFile = facePath;
        pendingTask = new Runnable() {
            @Override
            public void run() {
                // Here the padding is the drawable's intrinsic width; the OverlayWriteTask path
                // uses the decoded bitmap's width instead.
                startFaceCrop(cacheDir, overlayImgFile, getResources().getDrawable(R.drawable.face_modle_bg).getIntrinsicWidth());
            }
        };
        ThreadUtils.getMainHandler().post(pendingTask);
    }

    void startFaceCrop(File cacheDir, File overlayImgFile, int padding) {
        Intent data = new Intent(this, FaceCropActivity.class);
        data.putExtra("com.duowan.android.faceclipper.InputUri", Uri.fromFile(new File(detectSrc)));
        // The timestamp gives each crop its own output file in the cache directory.
        String path = cacheDir.getAbsolutePath() + File.separator + "face_crop_" + System.currentTimeMillis() + ".jpg";
        Uri out = Uri.fromFile(new File(path));
        data.putExtra("com.duowan.android.faceclipper.OutputUri", out);
        data.putExtra("com.duowan.android.faceclipper.OverlayImageInputUri", Uri.fromFile(overlayImgFile));

        data.putExtra("crop_img_overlay_padding", padding);
        // 4 and REQUEST_CODE_PICK are the position and source values that
        // onEventMainThread(ResultPathEvent) checks before accepting a result.
        data.putExtra("ext_from", 4);
        data.putExtra("request_code", ResultPathEvent.REQUEST_CODE_PICK);

        startActivity(data);
    }

    /**
     * All arguments are ignored, and every call here simply closes the screen.
     */
    void onCropCanceled(int reqCode, boolean todo, ArrayList<String> maskPaths, ArrayList<String> todo2) {
        finish();
    }

    public static void start(Context context, String fromSource, String detectSrc, ArrayList<ResultPathInfo> pathInfoList) {
        Intent intent = new Intent(context, FloatWinFaceObjCreateResultActivity.class);
        intent.putExtra("ext_from", fromSource);
        intent.putExtra("detect_src", detectSrc);
        intent.putExtra("ext_detect_result", pathInfoList);
        // NEW_TASK allows a context that is not an activity to launch this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getPageId() {
        return 1;
    }
}
