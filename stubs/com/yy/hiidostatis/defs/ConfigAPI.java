package com.yy.hiidostatis.defs;

import android.content.Context;

import org.json.JSONObject;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the config that the SDK would fetch from its server. Nothing can be
 * fetched here, so every config is unknown (null).
 * It records nothing remote.
 */
public class ConfigAPI {
    private final Context context;
    private final String appkey;

    public ConfigAPI(Context context, String appkey) {
        this.context = context;
        this.appkey = appkey;
    }

    public JSONObject getDeviceConfig(Context context, String appkey, String configType, long uid, boolean cached) {
        return null;
    }

    public JSONObject getAppListConfig(Context context, boolean cached) {
        return null;
    }
}
