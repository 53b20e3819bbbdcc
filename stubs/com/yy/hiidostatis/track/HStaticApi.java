package com.yy.hiidostatis.track;

import android.content.Context;

import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.inner.util.log.L;

import java.util.Map;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the channel for builds abroad; it reports only once init has run.
 * It records nothing remote.
 */
public enum HStaticApi {
    instante;

    private volatile StatisOption option;

    public void init(Context context, StatisOption option, String testServer) {
        this.option = option;
    }

    public void reportReg(String act, String partner, String id, Map<String, String> facemd) {
        if (option == null) {
            return;
        }
        L.brief("abroad reg act=%s partner=%s id=%s", act, partner, id);
    }
}
