package com.duowan.bi.proto;

import com.duowan.bi.entity.MainRsp;
import com.duowan.bi.net.Address.AddressType;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class MainPageRequest extends NetRequest<MainRsp> {

    private String mainTag;
    private int positionState;

    public MainPageRequest() {
    }

    public MainPageRequest(int positionState) {
        this.positionState = positionState;
    }

    public MainPageRequest(String mainTag) {
        this.mainTag = mainTag;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "apiMain_new.php";
        requestParams.addressType = AddressType.NORMAL;
        // With the no-arg or int constructor mainTag is null, so the key becomes "mainnull"; a
        // non-zero positionState is appended so each position state has its own cache entry.
        requestParams.cacheKey = "main" + mainTag + (positionState != 0 ? "_" + positionState : "");

        requestParams.putParam("positionState", positionState);
    }

}
