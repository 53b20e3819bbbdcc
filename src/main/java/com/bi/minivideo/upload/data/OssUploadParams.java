/*
 * Carries one upload job's storage credentials and the file names, URLs and local paths of its
 * image and video across process boundaries as a Parcelable. Each list holds the image at index 0
 * and the video at index 1. The getters read those slots through getListItem and return null when
 * a slot is absent. obtain builds an instance from a credential response and fills the names and
 * URLs. Neither obtain nor the constructors set local paths, so filePathList must be filled before
 * the params go to UploadService.
 */
package com.bi.minivideo.upload.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.yy.mobile.util.CollectionsHelper;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class OssUploadParams implements Parcelable, Cloneable {
    private static final String TAG = "OssUploadParams";

    /**
     * This slot order is shared by all three lists, and UploadService also requires exactly two
     * file names.
     */
    private static final int IMAGE_LIST_INDEX = 0; // 图片在列表的位置
    private static final int VIDEO_LIST_INDEX = 1; // 视频在列表的位置

    public String securityToken;
    public String bucket;
    public String endpoint;
    public String accessKeyId;
    public String accessKeySecret;
    public String expiration;
    public String statusCode;
    public List<String> fileNameList;
    public List<String> urlList;
    public List<String> filePathList;

    /**
     * Keeps the caller's list references without copying, so later changes the caller makes to
     * those lists show up here; filePathList stays null.
     */
    public OssUploadParams(String securityToken,
                           String bucket,
                           String endpoint,
                           String accessKeyId,
                           String accessKeySecret,
                           String expiration,
                           String statusCode,
                           List<String> fileObjs,
                           List<String> originUrl,
                           boolean transcodeFlag,
                           float width_height_ratio) {
        this.securityToken = securityToken;
        this.bucket = bucket;
        this.endpoint = endpoint;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.expiration = expiration;
        this.statusCode = statusCode;

        this.fileNameList = fileObjs;
        this.urlList = originUrl;
    }

    /**
     * 根据下标安全的取出列表相应下标的值
     */
    private <T> T getListItem(List<T> list, int index) {
        // A null, empty or too short list gives null instead of an exception; with only one name,
        // getVideoFileName returns null.
        if (CollectionsHelper.isNullOrEmpty(list) || list.size() <= index) {
            return null;
        }
        return list.get(index);
    }

    /**
     * 解析上传结果
     */
    public static final @Nullable
    OssUploadParams obtain(OssInfoBean.DataBean oss) {
        // Logs only the result code of the DataBean.
        MLog.info(TAG, "obtain code %s", oss == null ? "null" : String.valueOf(oss.code));
        // Only code 0 yields params. Any exception while copying, such as a null result or fewer
        // than two fileObjs entries, is logged and gives null, so a half-filled object is never
        // returned.
        if (oss != null && oss.code == 0) {
            OssUploadParams ossUploadParams = new OssUploadParams();
            try {
                ossUploadParams.securityToken = oss.data.securityToken;
                ossUploadParams.bucket = oss.data.bucket;
                ossUploadParams.endpoint = oss.data.endpoint;
                ossUploadParams.accessKeyId = oss.data.accessKeyId;
                ossUploadParams.accessKeySecret = oss.data.accessKeySecret;
                ossUploadParams.expiration = oss.data.expiration;
                ossUploadParams.statusCode = oss.data.statusCode;

                // Capacity 2 matches the image and video slots filled just below.
                ossUploadParams.fileNameList = new ArrayList<>(2);
                ossUploadParams.fileNameList.add(oss.data.fileObjs
                        .get(IMAGE_LIST_INDEX)
                        .fileName);
                ossUploadParams.fileNameList.add(oss.data.fileObjs
                        .get(VIDEO_LIST_INDEX)
                        .fileName);

                ossUploadParams.urlList = new ArrayList<>(2);
                ossUploadParams.urlList.add(oss.data.fileObjs
                        .get(IMAGE_LIST_INDEX)
                        .url);
                ossUploadParams.urlList.add(oss.data.fileObjs
                        .get(VIDEO_LIST_INDEX)
                        .url);
                return ossUploadParams;
            } catch (Exception e) {
                MLog.error(TAG, "obtain ", e);
            }
        }

        return null;
    }

    public String getImageFileName() {
        return getListItem(fileNameList, IMAGE_LIST_INDEX);
    }

    public String getImageFilePath() {
        return getListItem(filePathList, IMAGE_LIST_INDEX);
    }

    public String getImageUrl() {
        return getListItem(urlList, IMAGE_LIST_INDEX);
    }

    public String getVideoFileName() {
        return getListItem(fileNameList, VIDEO_LIST_INDEX);
    }

    public String getVideoFilePath() {
        return getListItem(filePathList, VIDEO_LIST_INDEX);
    }

    public String getVideoUrl() {
        return getListItem(urlList, VIDEO_LIST_INDEX);
    }

    /**
     * The no-argument form used by obtain; every field starts null.
     */
    public OssUploadParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, because Parcel reads
        // values back by position.
        dest.writeString(this.securityToken);
        dest.writeString(this.bucket);
        dest.writeString(this.endpoint);
        dest.writeString(this.accessKeyId);
        dest.writeString(this.accessKeySecret);
        dest.writeString(this.expiration);
        dest.writeString(this.statusCode);
        // writeStringList records a null list, and createStringArrayList reads it back as null.
        dest.writeStringList(this.fileNameList);
        dest.writeStringList(this.urlList);
        dest.writeStringList(this.filePathList);
    }

    @Override
    public OssUploadParams clone() {
        try {
            // super.clone copies fields by reference, so each ArrayList is cloned to keep list
            // edits on the copy away from this object. Strings are shared because they cannot
            // change, and lists of other types stay shared.
            OssUploadParams clone = (OssUploadParams) super.clone();
            if (this.fileNameList != null && this.fileNameList instanceof ArrayList) {
                clone.fileNameList = (List<String>) ((ArrayList<String>) this.fileNameList).clone();
            }
            if (this.urlList != null && this.urlList instanceof ArrayList) {
                clone.urlList = (List<String>) ((ArrayList<String>) this.urlList).clone();
            }
            if (this.filePathList != null && this.filePathList instanceof ArrayList) {
                clone.filePathList = (List<String>) ((ArrayList<String>) this.filePathList).clone();
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the values in the same order writeToParcel writes them.
     */
    protected OssUploadParams(Parcel in) {
        this.securityToken = in.readString();
        this.bucket = in.readString();
        this.endpoint = in.readString();
        this.accessKeyId = in.readString();
        this.accessKeySecret = in.readString();
        this.expiration = in.readString();
        this.statusCode = in.readString();
        this.fileNameList = in.createStringArrayList();
        this.urlList = in.createStringArrayList();
        this.filePathList = in.createStringArrayList();
    }

    /**
     * Parcelable requires this creator so Intent extras such as key_upload_params can be rebuilt
     * on the receiving side.
     */
    public static final Parcelable.Creator<OssUploadParams> CREATOR = new Parcelable.Creator<OssUploadParams>() {
        @Override
        public OssUploadParams createFromParcel(Parcel source) {
            return new OssUploadParams(source);
        }

        @Override
        public OssUploadParams[] newArray(int size) {
            return new OssUploadParams[size];
        }
    };
}
