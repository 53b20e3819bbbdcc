/*
 * Wraps one icon string and compares instances by it.
 */
package com.duowan.bi.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class GetFloatWindowIconRsp implements Serializable {
    public String icon;
    @Override
    public boolean equals(Object o){
        // Never equal when this icon is empty, even to an instance with the same empty icon.
        if(o==null||TextUtils.isEmpty(icon)){
            return false;
        }
        GetFloatWindowIconRsp rsp = (GetFloatWindowIconRsp) o;
        if(icon.equals(rsp.icon)){
            return true;
        }
        return false;
    }
}
