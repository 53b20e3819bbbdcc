/*
 * Uploads up to three local images, then saves a custom material that points to their uploaded
 * URLs. run() starts one upload per non-empty path and counts each in pendingUploads. Each
 * onSuccess matches the returned path to its slot, stores a sized URL and lowers the count, and
 * the callback that brings the count to zero calls submitMaterial. submitMaterial sends the image
 * URLs, the material list as JSON, the user id and publishFlag, then posts the server's code and
 * message as an IntTextEvent.
 */
package com.duowan.bi.tool;

import android.text.TextUtils;

import com.duowan.bi.ebevent.IntTextEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.SaveCustomMaterialRequest;
import com.duowan.bi.tool.bean.CustomMaterialInfo;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.UploadResourceUtil;
import com.ixtebex.lang.wup.CachePolicy;
import com.google.gson.Gson;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CustomMaterialUploadTask implements Runnable, DownloadListener2 {
    private String firstImagePath;
    private String secondImagePath;
    private String thirdImagePath;
    private String firstImageUrl;
    private String secondImageUrl;
    private String thirdImageUrl;
    private ArrayList<CustomMaterialInfo> customMaterials;
    private boolean publishFlag;

    /**
     * Counts started uploads not yet confirmed. If every path is empty it stays 0 and no upload
     * starts, so submitMaterial is never reached.
     */
    private volatile int pendingUploads = 0;

    public CustomMaterialUploadTask(String first, String second, String third, ArrayList<CustomMaterialInfo> customMaterials, boolean publishFlag){
        this.firstImagePath = first;
        this.secondImagePath = second;
        this.thirdImagePath = third;

        this.customMaterials = customMaterials;
        this.publishFlag = publishFlag;
        LogUtil.logDebug((Object) (first + "; " + second + "; "+ third));
    }

    @Override
    public void onStart3(String imageUri) {

    }

    @Override
    public void onProgress(String s, int progress) {

    }

    /**
     * A failure posts code -10 with the message but leaves pendingUploads unchanged. The count
     * therefore cannot reach zero and the material is not submitted.
     */
    @Override
    public void onFailure(String imageUri, String message) {
        LogUtil.logDebug("CustomMaterialUploadRunnable onLoadingFailed 失败" + message);
        EventBus.getDefault().post(new IntTextEvent(-10, "上传图片失败:" + message));
    }

    @Override
    public void onSuccess(String imageUri, String fileId) {
        // Slots are matched by path, so the order in which uploads finish does not matter. Each
        // returned fileId becomes a URL through CommonUtils.getPicUrlWithSize.
        if (imageUri.equals(firstImagePath)) {
            pendingUploads--;
            firstImageUrl = CommonUtils.getPicUrlWithSize(fileId);
        }
        if (imageUri.equals(thirdImagePath)) {
            pendingUploads--;
            thirdImageUrl = CommonUtils.getPicUrlWithSize(fileId);
        }
        if (imageUri.equals(secondImagePath)) {
            pendingUploads--;
            secondImageUrl = CommonUtils.getPicUrlWithSize(fileId);
        }
        // Example: with the first and third paths set, run() raises the count to 2. The first
        // success leaves 1 and the second leaves 0, which triggers the save.
        if (pendingUploads <= 0) {
            LogUtil.logDebug((Object) "CustomMaterialUploadRunnable onLoadingComplete 成功");
            submitMaterial();
        }
    }

    @Override
    public void run() {
        String appKey = UploadResourceUtil.getPictureUploadUrl();
        HashMap<String, String> args = UploadResourceUtil.getUploadHeaders();

        if (!TextUtils.isEmpty(firstImagePath)) {
            ++pendingUploads;
            FileLoader.INSTANCE.uploadFile(firstImagePath, appKey, args, true, this);
        }

        if (!TextUtils.isEmpty(secondImagePath)) {
            ++pendingUploads;
            FileLoader.INSTANCE.uploadFile(secondImagePath, appKey, args, true, this);
        }

        if (!TextUtils.isEmpty(thirdImagePath)) {
            ++pendingUploads;
            FileLoader.INSTANCE.uploadFile(thirdImagePath, appKey, args, true, this);
        }
    }

    private void submitMaterial() {
        Gson gson = new Gson();
        String params = gson.toJson(customMaterials);
        String uid = null;
        // A uid of 0 or less is sent as null.
        if (UserModel.getUid() > 0) {
            uid = UserModel.getUid() + "";
        }
        SaveCustomMaterialRequest request = new SaveCustomMaterialRequest(firstImageUrl, secondImageUrl, thirdImageUrl, params, uid, publishFlag);

        HttpRequests.newRequest(hashCode(), request).execute(CachePolicy.ONLY_NET, new ResultCallback() {

            @Override
            public void onResult(NetResult rsp) {
                // A null reply posts no event, so listeners hear nothing in that case.
                if (rsp != null) {
                    EventBus.getDefault().post(new IntTextEvent(rsp.code, rsp.message));
                    LogUtil.logDebug((Object) ("CustomMaterialUploadRunnable ProSaveCustomMaterial code:" + rsp.code + " msg:" + rsp.message));
                }

            }
        });
    }

}
