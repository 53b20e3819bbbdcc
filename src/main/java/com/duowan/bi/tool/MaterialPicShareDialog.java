package com.duowan.bi.tool;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.entity.MaterialPicLockShareRsp;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.ShareImgRequest;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.LoadingOverlay;
import com.duowan.bi.view.ShareLayout;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.Callbacks;

import java.io.File;

/**
 * A share sheet for a picture. Choosing QQ Zone (1) or WeChat Moments (2) fetches an image URL
 * from the server, downloads it to the temp cache, then shares the file. This one object acts as
 * the close callback, the share-click callback and the network callback.
 */
public class MaterialPicShareDialog extends Dialog implements Callbacks.ResultCallback<Integer, Void>,
        Callbacks.ActionCallback<Void>, ResultCallback {
    private Activity activity;
    private ShareLayout shareLayout;
    private LoadingOverlay loadingView;
    private int shareType;
    private File picFile;

    public MaterialPicShareDialog(Activity activity) {
        super(activity, R.style.bi_dialog);
        this.activity = activity;

        shareLayout = new ShareLayout(activity, null);
        // Resource 0 removes the layout's background.
        shareLayout.setBackgroundResource(0);
        this.setContentView(shareLayout);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretches the dialog to the full screen width, which the dialog style does not do on its
        // own.
        lp.width = ScreenUtils.getScreenWidth();
        getWindow().setAttributes(lp);

        shareLayout.setOnShareClickListener(this);
        shareLayout.setonCloseListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The downloaded picture is deleted off the main thread once the window goes away. picFile
        // is only set after a download started, so dismissing before any share deletes nothing.
        if (picFile != null) {
            ThreadUtils.submitTask(new FileDeleteTask(this, picFile));
        }
    }

    public void setLoadingView(LoadingOverlay loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public Void invoke() {
        dismiss();
        return null;
    }

    /**
     * Only types 1 and 2 trigger a request. Any other value is stored but does nothing.
     */
    @Override
    public Void invoke(Integer shareType) {
        this.shareType = shareType;
        if (shareType == 1 || shareType == 2) {
            requestShareData();
        }
        return null;
    }

    private void requestShareData() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
        // hashCode() is the request tag, tying the request to this dialog instance. ONLY_NET skips
        // any cached response.
        HttpRequests.newRequest(hashCode(), new ShareImgRequest()).execute(CachePolicy.ONLY_NET, this);
    }

    @Override
    public void onResult(NetResult netResult) {
        int code = netResult.code;
        MaterialPicLockShareRsp rsp = netResult.getData(ShareImgRequest.class);
        // With no network, two error toasts are shown: this one and "分享失败" from the failure branch
        // below. This toast appears only when a loading view was set.
        if (code == ErrorCode.ERR_NO_NETWORK) {
            if (loadingView != null) {
                loadingView.dismiss();
                ToastHelper.showError("网络不给力~");
            }
        }
        if (code > 0 && rsp != null) {
            downloadPic(rsp.img);
        } else {
            ToastHelper.showError("分享失败");
            if (loadingView != null) {
                loadingView.dismiss();
            }
        }
    }

    private void downloadPic(String picUrl) {
        final File baseFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        String fileName = UrlStringUtils.getFileName(picUrl);
        // The file name comes from the URL, so two images with the same name overwrite each other
        // in the temp dir.
        picFile = new File(baseFile, fileName);
        FileLoader.INSTANCE.downloadFile(picFile.getAbsolutePath(),
                picUrl, true, true, new DownloadListener2() {
                    @Override
                    public void onStart3(String s) {

                    }

                    @Override
                    public void onSuccess(String url, String file) {
                        if (loadingView != null) {
                            loadingView.dismiss();
                        }
                        // The field is used rather than the callback's path, so a newer download
                        // started before this one finishes would change which file is shared.
                        shareFile(picFile);
                    }

                    @Override
                    public void onFailure(String url, String msg) {
                        // A failed download only hides the loading view. No message is shown.
                        if (loadingView != null) {
                            loadingView.dismiss();
                        }
                    }

                    @Override
                    public void onProgress(String key, int percent) {

                    }

                });
    }

    private void shareFile(File shareFile) {
        ShareEntity shareInfo = new ShareEntity();
        shareInfo.shareObjectType = ShareEntity.ObjectType_Pic;
        shareInfo.file = shareFile;
        // shareType still holds the value chosen when the request began. 1 maps to QQ Zone and 2
        // to WeChat Moments.
        if (shareType == 1) {
            shareInfo.appTarget = ShareEntity.APP_QQ;
            shareInfo.qqTarget = ShareEntity.QQ_ZONE;
        } else if (shareType == 2) {
            shareInfo.appTarget = ShareEntity.APP_WX;
            shareInfo.wxTarget = ShareEntity.WX_QUAN;
        }
        shareInfo.shareFrom = ShareEntity.SHARE_FROM_MATERIAL_SHARE_LOCK;
        try {
            ShareUtils.share(activity, shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the share call is caught here and reported as error code 1938, so
            // the dialog stays usable.
            ToastHelper.showError("错误代码：1938");
        }
    }

    /**
     * Keeps only a weak reference to the dialog. The delete still runs after the dialog is
     * collected, because the file itself is held strongly.
     */
    private static class FileDeleteTask extends WeakReferenceHolder<MaterialPicShareDialog> implements Runnable {
        File file;

        public FileDeleteTask(MaterialPicShareDialog holder, File file) {
            super(holder);
            this.file = file;
        }

        @Override
        public void run() {
            if (file != null) {
                file.delete();
            }
        }
    }
}
