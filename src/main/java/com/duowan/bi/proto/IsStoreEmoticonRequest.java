/*
 * Checks whether a user has stored a given emoticon. checkStored sends the request with the
 * ONLY_NET policy and passes the EmoticonIsStoreRsp result to the callback.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.EmoticonIsStoreRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class IsStoreEmoticonRequest extends NetRequest<EmoticonIsStoreRsp> {

    private long userId;
    private String emoticonId;

    public IsStoreEmoticonRequest(long userId, String emoticonId) {
        this.userId = userId;
        this.emoticonId = emoticonId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        // funcName travels in the URL query, while uId and id go in the POST body.
        requestParams.apiName = "doutu/apiEmoticon.php?funcName=IsStoreEmoticonImg";
        requestParams.method = RequestMethod.POST;
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("id", emoticonId);
    }

    public static void checkStored(long userId, String emoticonId, ResultCallback callback) {
        IsStoreEmoticonRequest request = new IsStoreEmoticonRequest(userId, emoticonId);
        // The request tag is CreateEmoticonRequest's class hash, shared with the create and list
        // helpers. ONLY_NET is fixed here, so callers cannot choose a cache policy.
        HttpRequests.newRequest(CreateEmoticonRequest.class.hashCode(), request).execute(CachePolicy.ONLY_NET, callback);
    }
}
