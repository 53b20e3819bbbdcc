/*
 * Records that the signed-in user used a material by posting its id, name, image and optional
 * category to the material draft API. saveUsedMaterial is the entry point: it checks login first,
 * reads the uid, sends the request and only logs on success.
 */
package com.duowan.bi.proto;

import android.text.TextUtils;

import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.dralavo.commonutil.util.LogUtil;

public class SaveUsedMaterialRequest extends NetRequest<Void> {

    private long userId;

    private String biId;

    private String biName;

    private String biImg;

    private String biCateType;

    public SaveUsedMaterialRequest(long userId, String biId, String biName, String biImg, String biCateType) {
        this.userId = userId;
        this.biId = biId;
        this.biName = biName;
        this.biImg = biImg;
        this.biCateType = biCateType;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.method = RequestMethod.POST;
        requestParams.apiName = "/commom/apiMaterialDraft.php?funcName=SaveUsedMaterial";
        requestParams.putParam("uId", userId);
        requestParams.putParam("bi_id", biId);
        requestParams.putParam("bi_name", biName);
        requestParams.putParam("bi_img", biImg);
        // bi_cate_type is left out when the category is null or empty.
        if (!TextUtils.isEmpty(biCateType)) {
            requestParams.putParam("bi_cate_type", biCateType);
        }
    }

    public static void saveUsedMaterial(String biId, String biName, String biImg, String cateType) {
        // Both a login and a loaded profile are needed. Without them nothing is sent, and the
        // caller gets no signal.
        if (!UserModel.isLoggedIn() || UserModel.getProfile() == null) {
            return;
        }
        long currentUserId = UserModel.getUid();
        SaveUsedMaterialRequest request = new SaveUsedMaterialRequest(currentUserId, biId, biName, biImg, cateType);
        // No tag and no cache policy are given here.
        HttpRequests.newRequest(request).execute(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // A null result or a negative code is ignored without any message, and a code of 0
                // counts as success.
                if (result != null && result.code >= 0) {
                    LogUtil.logDebug((Object) "请求成功");
                }
            }
        });
    }

}
