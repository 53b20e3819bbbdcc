/*
 * Response holder with a status code, a message and configs kept as a raw Gson JsonObject.
 */
package com.bi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;
import com.google.gson.JsonObject;

/**
 * 外部配置数据解析BEAN
 */
@DontProguardClass
public class CommonConfigResult {
    public int code;
    public String message;
    public JsonObject configs;
}
