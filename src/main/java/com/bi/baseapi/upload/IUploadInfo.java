/*
 * Declares the UploadType choices, LOG or FIFE, that upload info carries.
 */
package com.bi.baseapi.upload;

public interface IUploadInfo {

    public enum UploadType {
        /**
         * 日志上传
         */
        LOG,
        FIFE
    }
}
