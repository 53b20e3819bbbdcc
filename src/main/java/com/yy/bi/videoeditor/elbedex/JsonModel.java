/*
 * Model base whose toJson serializes the object through GsonUtil; three numeric code constants sit
 * alongside.
 */
package com.yy.bi.videoeditor.elbedex;

import com.bi.utils.GsonUtil;

public class JsonModel {

    public static int CODE_10 = 10;
    public static int CODE_11 = 11;
    public static int CODE_14 = 14;


    public String toJson() {
        return GsonUtil.toJson(this);
    }
}
