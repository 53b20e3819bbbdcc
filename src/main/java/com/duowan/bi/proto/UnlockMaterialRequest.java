/*
 * Asks commom/apiMaterial.php to unlock a material for a user via unlockMaterial, sending uid as a
 * long and bi_id; no cache key is set, and the reply is Void.
 */
package com.duowan.bi.proto;

import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * <p>
 * Desc:解锁物料
 * </p>
 */
public class UnlockMaterialRequest extends NetRequest<Void> {
    public long userId;
    public String biId;

    public UnlockMaterialRequest(long userId, String biId) {
        this.userId = userId;
        this.biId = biId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiMaterial.php";
        requestParams.putParam("funcName", "unlockMaterial");
        requestParams.putParam("uid", userId);
        requestParams.putParam("bi_id", biId);
    }
}
