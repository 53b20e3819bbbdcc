/*
 * Plain response holder: an int code, a message, and a nested Data with two boolean flags.
 */
package com.bi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class WhiteListResult {
    public int code;
    public String message;
    public WhiteListResult.Data data;

    public static class Data {
        public boolean code265;
        public boolean code265HardDec;
    }
}
