/*
 * Records one use of a material. recordUsedCount reads the current user id, returns early when it
 * is zero or negative, and otherwise posts the user id and material id. On a non-negative result
 * code it posts a NameEvent carrying the material id on the default EventBus, while a negative
 * code is only logged.
 */
package com.duowan.bi.proto;

import com.duowan.bi.ebevent.NameEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.dralavo.commonutil.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class IncMaterialUsedCountReq extends NetRequest<Void> {
    private long userId;
    private String biId;

    public IncMaterialUsedCountReq(long userId, String biId) {
        this.userId = userId;
        this.biId = biId;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.method = RequestMethod.POST;
        // The function name is embedded in the API name here instead of being added as a funcName
        // parameter.
        params.apiName = "/commom/apiCustomMaterial.php?funcName=incNumAndMakeLog";
        params.putParam("uId", userId);
        params.putParam("bi_id", biId);
    }

    public static void recordUsedCount(final String biId, Object tag) {
        final long userId = UserModel.getUid();
        // For a user id of zero or below, no request is sent and no event is posted.
        if (userId <= 0) {
            return;
        }
        HttpRequests.newRequest(tag, new IncMaterialUsedCountReq(userId, biId)).execute(new ResultCallback() {
            @Override
            public void onResult(NetResult r) {
                // A null result is dropped without logging. Code 0 counts as success, like any
                // positive code.
                if (r != null) {
                    if (r.code >= 0) {
                        LogUtil.logDebug("recordMaterialUsedCount success");
                        EventBus.getDefault().post(new NameEvent(biId));
                    } else {
                        LogUtil.logDebug("recordMaterialUsedCount failed (" + r.code + "), " + r.message);
                    }
                }
            }
        });
    }
}
