/*
 * Holds the parsed credential response for storage uploads: a sign string and a DataBean. The
 * DataBean's result carries the temporary token, keys, bucket, endpoint, expiry, status, and the
 * name and URL of each file. OssUploadParams.obtain copies this result into upload parameters,
 * taking the image from fileObjs index 0 and the video from index 1.
 */
package com.bi.minivideo.upload.data;

import com.bi.basesdk.http.HttpResult;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class OssInfoBean {

    public String sign;
    public DataBean data;

    public boolean isResultOK() {
        // Requires the outer bean, the DataBean and its result all to be present, then compares
        // the status as text: a StatusCode of "200" passes, while a missing one fails.
        return data != null && data.data != null && "200".equals(data.data.statusCode);
    }

    @Override
    public String toString() {
        return "OssInfoBean{" +
                "sign='" + sign + '\'' +
                ", data=" + data +
                '}';
    }

    @DontProguardClass
    public static class DataBean extends HttpResult<DataBean.ResultBean> {
        @Override
        public String toString() {
            return "DataBean{" +
                    "data=" + data +
                    ", code=" + code +
                    '}';
        }

        @DontProguardClass
        public static class ResultBean {

            /**
             * SerializedName maps the capitalized JSON keys onto these camel-case fields for Gson;
             * bucket and endpoint match by their plain field names.
             */
            @SerializedName("SecurityToken")
            public String securityToken;
            public String bucket;
            public String endpoint;
            @SerializedName("AccessKeyId")
            public String accessKeyId;
            @SerializedName("AccessKeySecret")
            public String accessKeySecret;
            @SerializedName("Expiration")
            public String expiration;
            @SerializedName("StatusCode")
            public String statusCode;
            /**
             * Ordered file slots: OssUploadParams.obtain reads index 0 as the image and index 1 as
             * the video.
             */
            public List<FileObjsBean> fileObjs;

            /**
             * Prints the access key secret and token.
             */
            @Override
            public String toString() {
                return "ResultBean{" +
                        "securityToken='" + securityToken + '\'' +
                        ", bucket='" + bucket + '\'' +
                        ", endpoint='" + endpoint + '\'' +
                        ", accessKeyId='" + accessKeyId + '\'' +
                        ", accessKeySecret='" + accessKeySecret + '\'' +
                        ", expiration='" + expiration + '\'' +
                        ", statusCode='" + statusCode + '\'' +
                        ", fileObjs=" + fileObjs +
                        '}';
            }

            @DontProguardClass
            public static class FileObjsBean {

                public String fileName;
                public String url;

                @Override
                public String toString() {
                    return "FileObjsBean{" +
                            "fileName='" + fileName + '\'' +
                            ", url='" + url + '\'' +
                            '}';
                }
            }
        }
    }
}
