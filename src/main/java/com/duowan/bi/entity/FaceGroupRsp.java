/*
 * Describes a face group and remembers, per position, which of its images the user last chose,
 * under a preference key built by getFaceCacheKey. The remembered value is an image URL;
 * getCurrUserImgUrl and getCurrUserFaceUrl match it against faceGroupImgList and fall back to the
 * first item. The face URL found this way names a cached file, whose name is a hash of the URL, in
 * the SdTemp cache directory. downloadAllFace fills that directory, and isFaceFileExist and
 * getCurrFaceFile read from it through the same hashed path.
 */
package com.duowan.bi.entity;

import android.text.TextUtils;

import com.duowan.bi.R;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.HashUtils;
import com.dralavo.commonutil.util.PreferenceStore;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class FaceGroupRsp implements Serializable {
    public String faceGroupName;   // 分组名字
    public String faceGroupId;     // 分组ID
    public int faceGroupNum;       // 人脸个数
    public boolean isNew = false;
    public List<FaceGroupImgListItem> faceGroupImgList;

    /**
     * Example: position 2 and group id g give the resource string followed by -2-g, so each
     * position of each group has its own entry.
     */
    public static String getFaceCacheKey(int position, String faceGroupId) {
        return AppUtils.getApplication().getResources().getString(R.string.pref_key_face_group_last_user_face_s) + "-" + position + "-" + faceGroupId;
    }

    // 根据url得到本地文件
    private File getFaceFileByUrl(String url) {
        // Returns null for an empty URL or when no cache directory is available.
        if (!TextUtils.isEmpty(url)) {
            File dirFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
            if (dirFile != null) {
                return new File(dirFile, HashUtils.hash(url));
            }
        }
        return null;
    }


    /**
     * Gives the same hashed path as getFaceFileByUrl, as a string, so downloads land where the
     * existence checks look; null when the cache directory is unavailable.
     */
    private String getFacePathByUrl(String url) {
        String facePath = null;
        File dirFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        if (dirFile != null) {
            facePath = new File(dirFile, HashUtils.hash(url)).getAbsolutePath();
        }
        return facePath;
    }


    /**
     * A group without images reports true, since it has nothing to load; otherwise the result is
     * true only when the selected face's cached file exists.
     */
    public boolean isFaceFileExist(int position) {
        if (hasFace()){ // 有脸时候判断
            String url = getCurrUserFaceUrl(position);
            if(!TextUtils.isEmpty(url)) {
                File file = getFaceFileByUrl(url);
                if (file != null) {
                    return file.exists();
                }
            }
        } else { // 没脸 直接return 
            return true;
        }
        return false;
    }

    /**
     * Asks FileLoader to download every item's face URL into its hashed cache path, not just the
     * selected one.
     */
    public void downloadAllFace() {
        if (faceGroupImgList != null) {
            for (int i = 0; i < faceGroupImgList.size(); i++) {
                String url = faceGroupImgList.get(i).faceUrl;
                String path = getFacePathByUrl(url);
                FileLoader.INSTANCE.downloadFile(path, url, true, false, null);
            }
        }
    }

    public File getCurrFaceFile(int position) {
        if (hasFace()) {
            String url = getCurrUserFaceUrl(position);
            if (!TextUtils.isEmpty(url)) {
                return getFaceFileByUrl(url);
            }
        }
        return null;
    }

    /**
     * Falls back to the first item's face URL when nothing is stored or the stored image URL
     * matches no item, and returns null when the group has no images. Unlike getCurrUserImgUrl, it
     * writes nothing back.
     */
    public String getCurrUserFaceUrl(int position) {
        String key = getFaceCacheKey(position, faceGroupId);
        String currUrl = PreferenceStore.getString(key, null);
        String faceUrl = null;
        if (hasFace()) {
            faceUrl = faceGroupImgList.get(0).faceUrl;
            if (!TextUtils.isEmpty(currUrl)) {
                for (int i = 0; i < faceGroupImgList.size(); i++) {
                    if (currUrl.equals(faceGroupImgList.get(i).imgUrl)) {
                        faceUrl = faceGroupImgList.get(i).faceUrl;
                        break;
                    }
                }
            }
        }
        return faceUrl;
    }

    /**
     * Example: a stored URL x that is not in the list gives the first item's imgUrl, which is then
     * written under the key, so later calls treat it as the stored choice; with no images, null is
     * written.
     */
    public String getCurrUserImgUrl(int position) {
        String key = getFaceCacheKey(position, faceGroupId);
        String currUrl = PreferenceStore.getString(key, null);
        String imgUrl = null;
        if (hasFace()) {
            imgUrl = faceGroupImgList.get(0).imgUrl;
            if (!TextUtils.isEmpty(currUrl)) {
                for (int i = 0; i < faceGroupImgList.size(); i++) {
                    if (currUrl.equals(faceGroupImgList.get(i).imgUrl)) {
                        imgUrl = currUrl;
                        break;
                    }
                }
            }
        }
        PreferenceStore.putString2(key, imgUrl);
        return imgUrl;
    }

    public boolean hasFace() {
        return faceGroupImgList != null && faceGroupImgList.size() > 0;
    }

    // 是否有多个脸
    public boolean hasMultipleFace() {
        return faceGroupImgList != null && faceGroupImgList.size() > 1;
    }

    @Override
    public String toString() {
        return faceGroupId;
    }
}
