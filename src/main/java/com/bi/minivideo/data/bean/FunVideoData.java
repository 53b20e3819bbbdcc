/*
 * Entry pairing a type string with an untyped data payload and an int position.
 */
package com.bi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class FunVideoData {
    public String type;
    public Object data;
    public int position;

    @Override
    public String toString() {
        return "FunVideoData{" +
                "type='" + type + '\'' +
                ", data=" + data +
                ", position=" + position +
                '}';
    }
}
