/*
 * Carries one upload request's file path and name, session and time window, feedback text,
 * contact, image path, app id and cost counters on top of the UploadInfoBase defaults. Four
 * constructors fill different subsets. Anything a constructor skips keeps its declared default: ""
 * for most strings, false, 0, or null for uploadCurrentTime.
 */
package com.bi.baseapi.upload;

import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.Serializable;

/**
 * Only this class's own fields go through Java serialization. UploadInfoBase is not Serializable,
 * so its fields, such as mUploadPath and mUploadName, are rebuilt by its no-argument constructor
 * and come back at their defaults.
 */
public class UploadRequestInfo extends UploadInfoBase implements Serializable {
    /**
     * Hides the inherited mUploadId, so constructor assignments land here while code reading
     * through an UploadInfoBase reference still sees the base field's "".
     */
    public String mUploadId = "";
    public String mStrUploadType = "";
    public String mUploadSessionid = "";
    public String mUploadStartTime = "";
    public String mUploadEndTime = "";
    public String mUploadFileName = "";
    public boolean mIsFeedBack = false;
    public String mFeedbackMsg = "";
    public String mContactInfo = "";
    public String mImagePath = "";
    public String mAppId = "";
    public long uploadCost;
    public long uploadTimes;
    public long compressTime;
    public long filesize;
    public String uploadCurrentTime;

    public UploadRequestInfo(String uploadFilePath, String uploadId, String uploadHost, String uploadZone,
                             String uploadChunkIp, String uploadSessionid, String uploadStartTime,
                             String uploadEndTime, boolean isFeedBack, String feedbackMsg, String contactInfo, String appId,
                             long uploadCost, long uploadTimes, long compressTime, long filesize, String uploadCurrentTime) {
        this.mUploadPath = uploadFilePath;
        this.mUploadId = uploadId;
        this.mUploadSessionid = uploadSessionid;
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        this.mUploadZone = uploadZone;
        this.mUploadHost = uploadHost;
        this.mUploadChunkIp = uploadChunkIp;
        // The name is derived from the path and copied into the inherited mUploadName only when it
        // is not blank; otherwise mUploadName keeps its default "".
        mUploadFileName = BasicFileUtils.getFileName(this.mUploadPath);
        if (!BlankUtil.isBlank(mUploadFileName)) {
            this.mUploadName = mUploadFileName;
        }
        this.mIsFeedBack = isFeedBack;
        this.mFeedbackMsg = feedbackMsg;
        this.mContactInfo = contactInfo;
        this.mAppId = appId;
        this.uploadCost = uploadCost;
        this.uploadTimes = uploadTimes;
        this.compressTime = compressTime;
        this.filesize = filesize;
        this.uploadCurrentTime = uploadCurrentTime;
    }

    @Override
    public String toString() {
        // Leaves out the path, contact info, image path, compressTime, filesize and
        // uploadCurrentTime, and ends with a trailing space.
        return "UploadRequestInfo{" +
                "mUploadId='" + mUploadId + '\'' +
                ", mStrUploadType='" + mStrUploadType + '\'' +
                ", mUploadSessionid='" + mUploadSessionid + '\'' +
                ", mUploadStartTime='" + mUploadStartTime + '\'' +
                ", mUploadEndTime='" + mUploadEndTime + '\'' +
                ", mUploadFileName='" + mUploadFileName + '\'' +
                ", mIsFeedBack=" + mIsFeedBack +
                ", mFeedbackMsg='" + mFeedbackMsg + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", uploadCost=" + uploadCost +
                ", uploadTimes=" + uploadTimes +
                '}'+" ";
    }

    public UploadRequestInfo(String uploadFilePath, String uploadSessionid, String uploadStartTime, String uploadEndTime) {
        this.mUploadPath = uploadFilePath;
        this.mUploadSessionid = uploadSessionid;
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        mUploadFileName = BasicFileUtils.getFileName(this.mUploadPath);
        if (!BlankUtil.isBlank(mUploadFileName)) {
            this.mUploadName = mUploadFileName;
        }
    }

    /**
     * Sets only the time window and session, so the path, the file name and mUploadName all stay
     * empty.
     */
    public UploadRequestInfo(String uploadStartTime, String uploadEndTime, String uploadSessionid) {
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        this.mUploadSessionid = uploadSessionid;
    }

    /**
     * Stores the file path in mImagePath rather than mUploadPath, so no file name is derived and
     * mUploadName stays empty.
     */
    public UploadRequestInfo(String uploadStartTime, String uploadEndTime, boolean isFeedBack, String feedbackMsg
            , String appId, String uploadCurrentTime, String contactInfo, String filePath) {
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        this.mIsFeedBack = isFeedBack;
        this.mFeedbackMsg = feedbackMsg;
        this.mContactInfo = contactInfo;
        this.mImagePath = filePath;
        this.mAppId = appId;
        this.uploadCurrentTime = uploadCurrentTime;
    }
}
