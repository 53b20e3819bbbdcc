/*
 * Serializable upload-edit result with a status code, an error message that defaults to empty, and
 * a list of string data.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoTextUploadEditResult implements  Serializable {

    public int code;//状态码
    public String msg = "";//错误信息描述
    public ArrayList<String> data;//返回种草内容
}
