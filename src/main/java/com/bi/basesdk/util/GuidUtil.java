/*
 * Lazily resolves a GUID: the static field first, then the value saved under GUID_KEY in
 * CommonPref, and, only if both fail the FP.empty check, a new random UUID saved back so later
 * calls and launches reuse it.
 */
package com.bi.basesdk.util;

import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.FP;

import java.util.UUID;

/**
 * Guid获取
 */
public class GuidUtil {
    /**
     * 用UUID生成唯一的GUID，并进行持久化；
     * 1.执行一次：uuid会存在
     * 2.重启一次和无数次：uuid已存在
     */
    public static String guid;

    public static String getGuid() {
        if (FP.empty(guid)) {
            guid = CommonPref.instance().getString("GUID_KEY");
        }

        if (FP.empty(guid)) {
            guid = UUID.randomUUID().toString();
            CommonPref.instance().putString("GUID_KEY", guid);
        }

        return guid;
    }
}
