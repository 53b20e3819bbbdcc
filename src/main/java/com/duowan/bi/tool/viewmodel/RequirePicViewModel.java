/*
 * Sends a title and a list of picture strings as one network-only request, and publishes success
 * or failure through the LiveData that getUploadResult exposes. A boolean flag turns away a second
 * upload while one is pending, and the callback clears that flag. Every request is tagged with
 * this model's hashCode, so onCleared can cancel the ones still pending.
 */
package com.duowan.bi.tool.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bi.baseui.utils.ToastUtils;
import com.duowan.bi.R;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.CollectMessageRequest;
import com.ixtebex.lang.wup.CachePolicy;

import java.util.List;

public class RequirePicViewModel extends AndroidViewModel {

    private MutableLiveData<Boolean> uploadResult = new MutableLiveData<>();
    private boolean uploading;

    public RequirePicViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        // Uses the same hashCode tag that executeRequest attaches to each request.
        HttpRequests.cancelByTag(hashCode());
        super.onCleared();
    }

    public LiveData<Boolean> getUploadResult() {
        if (uploadResult == null) {
            uploadResult = new MutableLiveData<>();
        }
        return uploadResult;
    }

    public void uploadPics(String title, List<String> picArr) {
        // A call made while an upload is pending only shows a toast. Its title and pictures are
        // dropped, not queued.
        if(uploading){
            ToastUtils.showToast(R.string.str_uploading);
            return;
        }
        uploading = true;
        executeRequest(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // Any code at or above CODE_OK posts true. Every lower code posts false.
                if(result.code >= ErrorCode.CODE_OK){
                    uploadResult.setValue(true);
                }else{
                    uploadResult.setValue(false);
                }
                // Cleared only here, so a request that never calls back leaves every later upload
                // blocked.
                uploading = false;
            }
        },new CollectMessageRequest(title,picArr));
    }

    protected void executeRequest(ResultCallback resultCallback, @NonNull NetRequest request) {
        HttpRequests
                .newRequest(hashCode(), request)
                .execute(CachePolicy.ONLY_NET, resultCallback);
    }
}
