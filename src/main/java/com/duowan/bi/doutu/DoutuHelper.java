/*
 * Collects and un-collects emoticons for the current user through one shared enum instance, either
 * by sending a remote image URL straight to the server or by uploading a local file first and then
 * updating the user's store list. collectEmoticon sends http/https paths and every action 2
 * request to StoreEmoticonRequest, and hands the rest to collectLocalPath, which uploads for
 * action 1 or looks up a stored image id otherwise. mLoadingList marks a path as busy from the
 * start of a request until collectCallback removes it and notifies the caller. PreferenceStore
 * keeps per-user hashed keys linking a local path to its collected flag and server image id, plus
 * the reverse id-to-path link.
 */
package com.duowan.bi.doutu;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.UpdateEmoticonRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.proto.StoreEmoticonRequest;
import com.duowan.bi.proto.UpdateEmoticonRequest;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.UploadResourceUtil;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.HashUtils;
import com.dralavo.commonutil.util.PreferenceStore;

import java.util.HashMap;

public enum DoutuHelper {
    instance;

    /**
     * Receives the outcome of a request; succ is true when the server answered CODE_OK, and also
     * when a local request other than action 1 had no stored id to update.
     */
    public interface CollectCallback {
        void onResult(boolean succ, int action, String localPath, String imgId);
    }

    /**
     * Filled by uploadSrvUrl and uploadHeader on the first upload and reused by every later upload
     * for the life of the singleton.
     */
    private String mUploadSrvUrl = null;
    private HashMap<String, String> mUploadHeader = null;

    /**
     * Paths with a request in flight, stored as both key and value; isLoading reads it and
     * collectCallback removes entries.
     */
    private HashMap<String, String> mLoadingList = new HashMap<>();

    /**
     * Picks the animated thumbnail when pic_type is 2 and the static one for any other type, e.g.
     * pic_type 1 returns fthumb.
     */
    public static String urlFromData(DouTuHotImg item) {
        boolean isGif = item.pic_type == 2;
        return isGif ? item.fgif_thumb : item.fthumb;
    }

    public void collectEmoticon(String imgUrl, String localPath, int action, CollectCallback collectCallback) {
        // An empty or null path is rejected before anything is marked as loading.
        if (TextUtils.isEmpty(localPath)) {
            throw new NullPointerException();
        }

        mLoadingList.put(localPath, localPath);

        // Action 2 always goes to the server with an empty path, and action 1 does so only when
        // the path is already an http or https URL; action 1 with a file path, or any other
        // action, is handled by collectLocalPath, which marks the same key again.
        if ((action == 2) || ((action == 1) && (URLUtil.isHttpUrl(localPath) || URLUtil.isHttpsUrl(localPath)))) {
            final long xuid = UserModel.getUid();
            StoreEmoticonRequest.storeEmoticonWithImage(xuid, imgUrl, action,
                    action == 2 ? "" : localPath, (rst) -> {
                        if (rst != null) {
                            if (rst.code == ErrorCode.CODE_OK) {
                                if (action == 2) {
                                    // After a successful action 2 the local path linked to imgUrl
                                    // is also forgotten, so isLocalImgHadCollectBefore then
                                    // reports false for it.
                                    clearLocalEmoticonCellect(xuid, imgUrl);
                                }
                            }
                            collectCallback(rst.code == ErrorCode.CODE_OK, localPath, imgUrl, action, collectCallback);
                        } else {
                            // A null response counts as failure; the path is still released from
                            // mLoadingList.
                            collectCallback(false, localPath, imgUrl, action, collectCallback);
                        }
                    });
        } else {
            collectLocalPath(localPath, action, collectCallback);
        }
    }

    /**
     * Every request ends here: the busy mark is cleared before the caller is invoked, so isLoading
     * is already false inside onResult. A null callback is allowed.
     */
    private void collectCallback(boolean succ, String localPath, String imgId, int action, CollectCallback callback) {
        mLoadingList.remove(localPath);

        if (null != callback) {
            callback.onResult(succ, action, localPath, imgId);
        }
    }

    /**
     * Writes all three mappings together so lookups by path and by image id agree.
     */
    private static void collectLocalEmoticon(long xuid, String localPath, String hash) {
        PreferenceStore.putBoolean2(getLocalPathToHadCollectKey(xuid, localPath), true);
        PreferenceStore.putString2(getLocalPathToImgIdKey(xuid, localPath), hash);
        PreferenceStore.putString2(getImgIdToLocalPathKey(xuid, hash), localPath);
    }

    /**
     * Finds the path through the reverse key first; when none was stored nothing is written,
     * otherwise all three entries are reset.
     */
    private static void clearLocalEmoticonCellect(long xuid, String hash) {
        String localPath = PreferenceStore.getString(getImgIdToLocalPathKey(xuid, hash), null);
        if (!TextUtils.isEmpty(localPath)) {
            PreferenceStore.putBoolean2(getLocalPathToHadCollectKey(xuid, localPath), false);
            PreferenceStore.putString2(getLocalPathToImgIdKey(xuid, localPath), null);

            PreferenceStore.putString2(getImgIdToLocalPathKey(xuid, hash), null);
        }
    }

    /**
     * Each key joins the user id, a fixed tag and the value before hashing, so the same path or id
     * under another user maps to a different key.
     */
    public static String getImgIdToLocalPathKey(long uid, String imgId) {
        return HashUtils.hash(uid + "-imgidToLocalPath-" + imgId);
    }

    public static String getCollectedImgIdByLocalPath(long xuid, String localPath) {
        return PreferenceStore.getString(getLocalPathToImgIdKey(xuid, localPath), null);
    }

    public static boolean isLocalImgHadCollectBefore(long xuid, String localPath) {
        return PreferenceStore.getBoolean(getLocalPathToHadCollectKey(xuid, localPath), false);
    }

    public static void setLocalPathCollected(long xuid, String localPath) {
        PreferenceStore.putBoolean2(getLocalPathToHadCollectKey(xuid, localPath), true);
    }

    public static String getLocalPathToHadCollectKey(long xuid, String localPath) {
        return HashUtils.hash(xuid + "-localPathToHadCollect-" + localPath);
    }

    public static String getLocalPathToImgIdKey(long xuid, String localPath) {
        return HashUtils.hash(xuid + "-localPathToImg-" + localPath);
    }

    /**
     * Sends the image id to the user's store tag with code 2 for action 1 and 4 for any other
     * action. On success with action 1 the first id in the response is saved as the path's image
     * id; a missing or empty id list skips saving but still reports success.
     */
    private void updateEmoticonImgLIst(String localPath, String imgId, int action, CollectCallback callback) {
        final long xuid = UserModel.getUid();
        UpdateEmoticonRequest.updateEmoticonItemWithAction(xuid, EmoticonUtils.getMyStoreTag(xuid),
                imgId, action == 1 ? 2 : 4, rst -> {
                    if (rst != null && rst.code == ErrorCode.CODE_OK) {
                        UpdateEmoticonRsp rsp = rst.getData(UpdateEmoticonRequest.class);
                        if (action == 1) {
                            if ((rsp != null) && (rsp.imgId != null) && (rsp.imgId.size() > 0)) {
                                String hash = rsp.imgId.get(0);
                                collectLocalEmoticon(xuid, localPath, hash);
                            }
                        } else if (action == 2) {
                            clearLocalEmoticonCellect(xuid, imgId);

                        }
                        collectCallback(true, localPath, imgId, action, callback);
                    } else {
                        collectCallback(false, localPath, imgId, action, callback);
                    }
                });
    }

    /**
     * Asked of UploadResourceUtil once; later calls return the cached value.
     */
    private String uploadSrvUrl() {
        if (null == mUploadSrvUrl) {
            mUploadSrvUrl = UploadResourceUtil.getPictureUploadUrl();
        }
        return mUploadSrvUrl;
    }

    private HashMap<String, String> uploadHeader() {
        if (null == mUploadHeader) {
            mUploadHeader = UploadResourceUtil.getUploadHeaders();
        }
        return mUploadHeader;
    }

    public boolean isLoading(String localPath) {
        return mLoadingList.containsKey(localPath);
    }

    public boolean isCollected(String localPath) {
        return false;
    }

    public void collectLocalPath(final String localPath, final int action, CollectCallback collectCallback) {
        if (TextUtils.isEmpty(localPath)) {
            throw new NullPointerException();
        }

        mLoadingList.put(localPath, localPath);

        // Action 1 uploads the file and, once a URL comes back, updates the store list with it;
        // the return keeps the lookup below for other actions only.
        if (action == 1) {
            String srvUrl = uploadSrvUrl();
            HashMap<String, String> header = uploadHeader();
            FileLoader.INSTANCE.uploadFile(localPath, srvUrl, header, true,
                    new DownloadListener2() {
                        @Override
                        public void onStart3(String url) {

                        }

                        @Override
                        public void onSuccess(String url, String result) {
                            long xuid = UserModel.getUid();
                            if (xuid != -1) {
                                // The upload result is turned into a picture URL; an empty one
                                // fails the request and is passed on as the image id.
                                String picUrl = CommonUtils.getPicUrlWithSize(result);
                                if (TextUtils.isEmpty(picUrl)) {
                                    collectCallback(false, localPath, picUrl, action, collectCallback);
                                } else {
                                    updateEmoticonImgLIst(localPath, picUrl, action, collectCallback);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String url, String failureMsg) {
                            // On upload failure the local path is passed as imgId to the callback.
                            collectCallback(false, localPath, localPath, action, collectCallback);
                        }

                        @Override
                        public void onProgress(String primaryKey, int progress) {

                        }
                    });
            return;
        }

        long xuid = UserModel.getUid();
        // For other actions the server id saved by an earlier collect is looked up; with none
        // saved the request ends as a success without contacting the server.
        String hash = getCollectedImgIdByLocalPath(xuid, localPath);
        if (TextUtils.isEmpty(hash)) {
            collectCallback(true, localPath, localPath, action, collectCallback);
        } else {
            updateEmoticonImgLIst(localPath, hash, action, collectCallback);
        }
    }
}
