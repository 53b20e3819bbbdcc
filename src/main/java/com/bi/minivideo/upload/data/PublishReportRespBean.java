/*
 * Holds a publish-report response: a code, a message and an empty result object under data.
 */
package com.bi.minivideo.upload.data;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class PublishReportRespBean {
    public DataBean data;

    @DontProguardClass
    public static class DataBean {
        public int code;
        public String message;
        public ResultBean result;

        @DontProguardClass
        public static class ResultBean {

        }
    }
}
