/*
 * Holds a response with a code, a message and a result made of two ints, white and duration.
 */
package com.bi.minivideo.upload.data;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class VideoMaxDurationRespBean {
    public DataBean data;

    @DontProguardClass
    public static class DataBean {
        public int code;
        public String message;
        public ResultBean result;

        @DontProguardClass
        public static class ResultBean {
            public int white;
            public int duration;
        }
    }
}
