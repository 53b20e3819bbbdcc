package com.yy.hiidostatis.defs.controller;

import android.content.Context;

import com.yy.hiidostatis.api.OnLineConfigListener;
import com.yy.hiidostatis.defs.ConfigAPI;
import com.yy.hiidostatis.inner.util.log.L;

import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the online config parameters. The config server can't be reached
 * here, so no parameter is ever known and the listener never hears of an update.
 * It records nothing remote.
 */
public class OnLineConfigController {
    private final ConfigAPI configAPI;
    private final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
    private volatile OnLineConfigListener listener;

    public OnLineConfigController(ConfigAPI configAPI) {
        this.configAPI = configAPI;
    }

    public String getOnlineConfigParams(Context context, String key) {
        return key == null ? null : params.get(key);
    }

    public void setOnLineConfigListener(OnLineConfigListener listener) {
        this.listener = listener;
    }

    public void updateOnlineConfigs(Context context, String appkey) {
        L.brief("online config for %s not fetched (no config server here)", appkey);
    }
}
