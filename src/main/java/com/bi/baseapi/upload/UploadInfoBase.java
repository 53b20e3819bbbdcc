/*
 * Holds mutable upload settings shared by subclasses, defaulting to a persisted LOG upload to
 * bucket "logupload" with content type "audio/mp3" and empty strings elsewhere.
 */
package com.bi.baseapi.upload;

public class UploadInfoBase implements IUploadInfo {

    public UploadType mUploadType = UploadType.LOG;

    public boolean mIsPersisted = true;

    public String mUploadBucketName = "logupload";

    public String mUploadName = "";

    public String mUploadPath = "";

    public String mSha1 = "";

    public String mContentType = "audio/mp3";

    public String mUploadId = "";

    public String mUploadChunkIp = "";

    public String mUploadZone = "";

    public String mUploadHost = "";
}
