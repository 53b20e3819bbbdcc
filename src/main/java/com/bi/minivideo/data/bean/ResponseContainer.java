/*
 * Serializable wrapper holding a sign value and a data payload, both typed as Object so any shape
 * fits.
 */
package com.bi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class ResponseContainer implements Serializable {
    public Object sign;

    public Object data;

    @Override
    public String toString() {
        return "ResponseContainer{" +
                "sign=" + sign +
                ", data=" + data +
                '}';
    }
}
