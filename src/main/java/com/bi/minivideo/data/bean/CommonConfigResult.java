package com.bi.minivideo.data.bean;

import com.google.gson.m;
import com.yy.mobile.util.DontProguardClass;

/**
 * 外部配置数据解析BEAN
 */
@DontProguardClass
public class CommonConfigResult {
    public int code;
    public String message;
    /**
     * Raw JSON element from Gson, kept as it is so callers can read any config key.
     */
    public m configs;
}
