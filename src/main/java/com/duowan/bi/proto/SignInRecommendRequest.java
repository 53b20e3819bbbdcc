/*
 * POSTs a request for sign-in recommendations for a constellation. When a profile with a tId is
 * available, the request also carries a per-user cache key and that user's access token.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.SignRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

/**
 * com.duowan.bi.proto.SignInRecommendRequest
 * 签到推荐
 */
public class SignInRecommendRequest extends NetRequest<SignRsp> {
    private String constellation;

    public SignInRecommendRequest(String constellation) {
        this.constellation = constellation;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.method = RequestMethod.POST;
        requestParams.apiName = "commom/apiSignInRecommend.php";
        requestParams.putParam("funcName", "GetSignInRecommend");
        requestParams.putParam("constellation", constellation);
        // Both the profile and its tId must be non-null; otherwise the request goes out with
        // neither a cache key nor an access token set here.
        if (UserModel.getProfile() != null && UserModel.getProfile().tId != null) {
            // For example, uid 42 gives "GetSignInRecommend_42". The constellation is not part of
            // the key.
            requestParams.cacheKey = "GetSignInRecommend_" + UserModel.getProfile().tId.lUid;
            requestParams.accessToken = UserModel.getProfile().tId.sAccessToken;
        }
    }
}
