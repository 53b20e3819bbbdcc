package com.yy.hiidostatis.pref;

import com.yy.hiidostatis.inner.AbstractConfig;

import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: one config object per appkey.
 * It records nothing remote.
 */
public class HdStatisConfig extends AbstractConfig {
    /** The version this stand-in reports itself as. */
    private static final String SDK_VER = "standin-1";
    private static final ConcurrentHashMap<String, HdStatisConfig> CONFIGS = new ConcurrentHashMap<>();

    private HdStatisConfig() {
        super(SDK_VER);
    }

    public static AbstractConfig getConfig(String appkey) {
        String key = appkey == null ? "" : appkey;
        HdStatisConfig config = CONFIGS.get(key);
        if (config == null) {
            CONFIGS.putIfAbsent(key, new HdStatisConfig());
            config = CONFIGS.get(key);
        }
        return config;
    }
}
