/*
 * Holds the response to a video info upload, whose result carries the video id, resource id and
 * upload status.
 */
package com.bi.minivideo.upload.data;

import com.bi.basesdk.http.HttpResult;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class VideoInfoUploadRespBean {
    public DataBean data;


    @DontProguardClass
    public static class DataBean extends HttpResult<DataBean.ResultBean> {
        @DontProguardClass
        public static class ResultBean {

            public String videoid;
            public long resid;
            public int uploadedStatus;

            /**
             * Success means a positive resid; 0 or a negative value counts as failure.
             */
            public boolean isSuccess() {
                return resid > 0;
            }
        }
    }
}
