/*
 * Uploads a local video's cover and file, then publishes its info. run checks network, duration
 * and both files, reports start, then reuses complete preloaded OSS parameters or queries new ones
 * and launches UploadService. Results come back through onStatus, which routes an upload finish to
 * publishing the video info, then to checking and saving the returned resource id, and then to
 * onSuccess. Every failure ends as status 35, which cancels the 120-second timer and calls
 * onError. RxJava subscriptions share one CompositeDisposable that is disposed on success.
 */
package com.bytedance.bdtracker;

import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.bi.basesdk.util.NetworkUtil;
import com.bi.minivideo.expose.ExposeTask;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.minivideo.upload.UploadService;
import com.bi.minivideo.upload.data.OssInfoBean;
import com.bi.minivideo.upload.data.OssUploadParams;
import com.bi.minivideo.upload.data.PublishVideoParams;
import com.bi.minivideo.upload.data.VideoInfoUploadRespBean;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CollectionsHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import tv.athena.klog.api.KLog;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VideoUploadTask extends ExposeTask {
    private static final String TAG = VideoUploadTask.class.getSimpleName();

    /**
     * Target of the video's expose, read once in the constructor, and where upload names, tokens,
     * URLs and timestamps are written.
     */
    private ExposePrivate expose;

    private int publishType;

    private LocalVideoAccessor videoStore;
    /**
     * Set by startTimeout and disposed by cancelTimeout on the first progress or on error.
     */
    private io.reactivex.disposables.Disposable timeoutTimer;

    private OssUploadParams preloadParams;

    /**
     * Holds the parameter query and publish subscriptions so onSuccess can dispose them together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables =
            new io.reactivex.disposables.CompositeDisposable();



    private void startUpload(OssUploadParams prepare) {
        // Expects at least two file names: index 0 is the cover and index 1 the video, and both
        // use the same security token.
        expose.upCoverFileName = prepare.fileNameList.get(0);
        expose.upCoverToken = prepare.securityToken;

        expose.upSrcFileName = prepare.fileNameList.get(1);
        expose.upSrcToken = prepare.securityToken;

        // 启动上传
        prepare.filePathList = new ArrayList<String>(2);
        // Path order matches fileNameList, cover first and then video.
        prepare.filePathList.add(expose.cover);
        prepare.filePathList.add(expose.dst);
        UploadService.launch(BasicConfig.getInstance().getAppContext(), receiver, prepare);
        // The first onProgress cancels this timer, so it only reports status 35 for an upload that
        // gives no progress for 120 seconds.
        startTimeout();
    }

    private void onUploadFinished(Bundle extras) {
        // A finish without extras carries no URLs, so it is reported as error status 35.
        if (extras == null) {
            onStatus(35, new Bundle());
            return;
        }

        uploadVideoInfo(extras);

    }

    private void onUploadError() {
        // Disposing the timer first keeps it from reporting a second status 35 after this error.
        cancelTimeout();
        onError();
    }


    protected VideoUploadTask(LocalVideo video) {
        super(video);
        expose = video.expose.getTarget();
        videoStore = LocalVideoAccessor.getInstance();
    }

    private void queryUploadParams() {
        io.reactivex.Observable<OssInfoBean.DataBean> upLoadRequestApi;
        // A publishType of 2 uses the query with argument 2; any other value uses the no-argument
        // query.
        if (publishType == 2){
           upLoadRequestApi = UploadApiClient.getInstance().queryUploadParams(2);
        }else {
            upLoadRequestApi = UploadApiClient.getInstance().queryUploadParams();
        }

        // The request runs on the io scheduler, the result is mapped to OssUploadParams, and it is
        // handled on the main thread.
        disposables.add(upLoadRequestApi
                .subscribeOn(Schedulers.io())
                .map(dataBeanMyResponse -> OssUploadParams.obtain(dataBeanMyResponse))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ossUploadParams -> {
                    // Fewer than two names can't cover both the cover and the video, so the fetch
                    // is treated as failed.
                    if (ossUploadParams == null || ossUploadParams.fileNameList.size() < 2) {
                        onFetchParamsFailed("params is error!");
                        return;
                    }
                    startUpload(ossUploadParams);
                }, throwable -> {
                    onFetchParamsFailed(throwable.getMessage());
                    throwable.printStackTrace();
                }));
    }

    private void cancelTimeout() {
        // Copied to a local so the check and dispose act on the same reference.
        io.reactivex.disposables.Disposable temp = timeoutTimer;
        if (temp != null && !temp.isDisposed()) {
            MLog.info(TAG, "onProgress disposable timer!");
            temp.dispose();
        }
    }

    private void startTimeout() {
        // Single.timer fires on RxJava's computation scheduler, so this status 35 reaches onStatus
        // off the main thread.
        timeoutTimer = io.reactivex.Single.timer(120L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override public void accept(Long throwable) {
                        MLog.info(TAG, "timeoutStart Service upload time out!");
                        onStatus(35, new Bundle());
                    }
                });
    }


    /**
     * The base class sees every status first; after a cancel nothing more happens here. Handled
     * codes are 33 start, 35 error, 36 upload finished, 37 info uploaded and 40 publish finished.
     * Any other code, such as the 39 sent when the server returns no data, reaches only the base
     * class.
     */
    @Override @CallSuper public void onStatus(int status, Bundle extras) {
        super.onStatus(status, extras);
        if (isCanceled()) {
            return;
        }
        if (status == 33) {
            MLog.info(TAG, "onStatus STATUS_START id:" + video.id);
            // The modify time is stamped on both video and expose for start, error and publish
            // finish, but not for 36 or 37.
            video.modify = expose.modify = System.currentTimeMillis();
            onStart();
        } else if (status == 35) {
            MLog.info(TAG, "onStatus STATUS_ERROR id:" + video.id);
            video.modify = expose.modify = System.currentTimeMillis();
            onUploadError();
        } else if (status == 36) {
            MLog.info(TAG, "onStatus STATUS_UPLOAD_FINISH id:" + video.id);
            onUploadFinished(extras);
        } else if (status == 37) {
            MLog.info(TAG, "onStatus STATUS_VIDEOINFO_UPLOAD id:" + video.id);
            onVideoInfoUploaded(extras);
        } else if (status == 40) {
            MLog.info(TAG, "onStatus STATUS_PUBLISH_FINISH id:" + video.id);
            video.modify = expose.modify = System.currentTimeMillis();
            onSuccess(extras);
        }
    }


    @Override public void onProgress(int progress) {
        super.onProgress(progress);
        // Any progress means the upload is alive, so the timeout is dropped.
        cancelTimeout();
    }

    @Override
    public void run() {
        // Checks run in order: cancel, network, duration, cover file, then video file. Each
        // failure reports 35 without ever sending 33; for example, a duration of 1.5 fails the 1.9
        // test.
        if (isCanceled()) {
            MLog.error(TAG, "cancel");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            MLog.error(TAG, "network invailiable!");
            onStatus(35, new Bundle());
            return;
        }
        //时间太短
        if (expose.duration < 1.9f) {
            MLog.error(TAG, "expose.upDuration < 2 Dur:" + expose.upDuration);
            onStatus(35, new Bundle());
            return;
        }
        String coverPath = expose.cover;
        if (FP.empty(coverPath) || !new File(coverPath).exists()) {
            MLog.error(TAG, "cover is empty! Cover: " + coverPath);
            onStatus(35, new Bundle());
            return;
        }

        String src = expose.dst;
        if (FP.empty(src) || !new File(src).exists()) {
            MLog.error(TAG, "src is empty! SRC: " + src);
            onStatus(35, new Bundle());
            return;
        }

        // Checked again before announcing start, since the file checks above touch the disk.
        if (isCanceled()) {
            MLog.error(TAG, "cancel");
            return;
        }
        onStatus(33, new Bundle());

        // Preloaded parameters are used only when the token, file names and URL list are all
        // non-empty; otherwise new ones are fetched.
        if (preloadParams == null || FP.empty(preloadParams.securityToken)
                || CollectionsHelper.isNullOrEmpty(preloadParams.fileNameList)
                || CollectionsHelper.isNullOrEmpty(preloadParams.urlList)) {
            MLog.info(TAG, "mPreLoadParams is Unusable , need queryUploadParams ");
            //请求上传参数
            queryUploadParams();
        } else {
            startUpload(preloadParams);
        }
    }


    private void uploadVideoInfo(Bundle extras) {
        // Missing keys give null strings and a 0 upload time.
        final String coverUrl = extras.getString("key_cover_url");
        final String videoUrl = extras.getString("key_video_url");
        final long useTime = extras.getLong("key_bs2_upload");
        MLog.info(TAG, "uploadVideoInfo mPublishType = %s, start videoUrl :%s", publishType, videoUrl);
        expose.bs2UploadTime = useTime;
        expose.upSnapshotUrl = coverUrl;
        // A null video URL is stored as an empty string; the cover URL is stored as received.
        expose.upResUrl = videoUrl == null ? "" : videoUrl;
        // Saved before the publish request, so the uploaded URLs persist even if publishing fails.
        videoStore.saveLocalVideo(video);
        //上报服务器
        disposables.add(UploadApiClient.getInstance()
                .publishVideoInfo(buildPublishParams(1, 2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataBeanMyResponse -> {

                    VideoInfoUploadRespBean.DataBean.ResultBean data = dataBeanMyResponse.data;
                    // Null data leads to status 39 with the server's message and code; otherwise
                    // 37 carries resId, message, code and uploaded status. A request failure
                    // becomes 35.
                    if (data == null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", dataBeanMyResponse.message);
                        bundle.putInt("code", dataBeanMyResponse.code);
                        onStatus(39, bundle);
                        MLog.error(TAG, "uploadVideoInfo onError! Code: %s Msg: %s ", dataBeanMyResponse.code, dataBeanMyResponse.message);
                    } else {
                        MLog.info(TAG, "uploadVideoInfo onSuc:" + data);
                        Bundle bundle = new Bundle();
                        bundle.putLong("resId", data.resid);
                        bundle.putString("message", dataBeanMyResponse.message);
                        bundle.putInt("code", dataBeanMyResponse.code);
                        bundle.putLong("status", data.uploadedStatus);
                        onStatus(37, bundle);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    MLog.error(TAG, "uploadVideoInfo onFail:" + throwable.getMessage());
                    onStatus(35, new Bundle());
                }));
    }

    public void onVideoInfoUploaded(Bundle extras) {
        if (extras == null) {
            MLog.error(TAG, "onVideoInfoUpload extras = null!");
            onStatus(35, new Bundle());
            return;
        }
        // -100 is the default that marks a missing code, separate from a real nonzero error code.
        int code = extras.getInt("code", -100);
        String msg = extras.getString("message", "");

        if (code == -100) {
            MLog.error(TAG, "onVideoInfoUpload no return code, error:" + msg);
            onStatus(35, new Bundle());
            return;
        }
        if (code != 0) {
            MLog.error(TAG, "onVideoInfoUpload error code:" + code + " msg:" + msg);
            onStatus(35, new Bundle());
            return;
        }

        long resId = extras.getLong("resId", 0L);
        // A resId of 0 counts as missing, even when the code is 0.
        if (resId == 0L) {
            MLog.error(TAG, "onVideoInfoUpload resId error code:" + code + " msg:" + msg + " resId:" + resId);
            onStatus(35, new Bundle());
            return;
        }

        // The id is written to the video and its expose target and saved before status 40 passes
        // the same extras on.
        video.resId = resId;
        video.expose.getTarget().resId = resId;
        videoStore.saveLocalVideo(video);


        onStatus(40, extras);
    }

    @CallSuper @Override public void onSuccess(Bundle extras) {
        super.onSuccess(extras);
        MLog.info(TAG, "onSuccess:" + extras);
        // A disposed CompositeDisposable also disposes anything added later, so this task's
        // subscriptions end here.
        disposables.dispose();
    }

    private PublishVideoParams buildPublishParams(int fromType, int uploadType) {
        final PublishVideoParams.PublishLocationInfo post_location_info =
                new PublishVideoParams.PublishLocationInfo(expose.locationLongitude,
                        expose.locationLatitude);
        String md5;
        try {
            // Base64 MD5 of the video file; if it can't be read, an empty string is sent instead.
            md5 = BinaryUtil.calculateBase64Md5(expose.dst);
        } catch (IOException e) {
            KLog.e(TAG, "get oss md5 error", e, new Object[0]);
            md5 = "";
        }

        // String fields go through safeString so null or empty becomes ""; numeric, material and
        // location fields pass as they are.
        PublishVideoParams pvp = new PublishVideoParams(safeString(expose.upResDesc),
                safeString(expose.upResUrl), safeString(expose.upSnapshotUrl),
                safeString(expose.upDpi),
                expose.upDuration, expose.upSize, uploadType, safeString(expose.upVideoMd5),
                safeString(expose.upExtendInfo),
                DeviceInfo.get(), fromType,
                safeString(expose.uploadWay), safeString(expose.templateId),
                expose.materialInfo, post_location_info, md5, expose.needSaveLocal);
        return pvp;
    }

    private String safeString(String src) {
        return FP.empty(src) ? "" : src;
    }

    private void onFetchParamsFailed(String msg) {
        // The failure message is passed under "message" with error status 35, which then cancels
        // the timer and calls onError.
        MLog.error(TAG, "fetchUploadParamsFail   msg:" + msg);
        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        onStatus(35, bundle);
    }
}
