/*
 * Collects the string constants used with ARouter: page route paths, provider service paths and
 * the keys of the extras passed along with a jump. The nested interfaces hold only constants, so
 * callers refer to them as ARouterKeys.PagePath.X and so on. Keep stops the shrinker from removing
 * or renaming them, so routes and keys still match after minification.
 */
package com.bi.basesdk.arouter;

import androidx.annotation.Keep;

/**
 * ARouter Schema uri 中的 key value 的定义处
 *
 */
@Keep
public class ARouterKeys {


    /**
     * 跳转页面的定义处
     */
    @Keep
    public interface PagePath {

        /**
         * ARouter takes the first path segment as the route group, so these two pages share the
         * web group while the pages below use app, im, main, material and search.
         */
        String WebviewPath = "/web/interweb";
        String ExWebviewPath = "/web/exweb";

        String RecomVideoPreview = "/app/recomVideoPreview";
        String MePath = "/app/me";
        String SettingPath = "/app/settingpath";
        String MaterialListPath = "/app/clist";
        String MaterialEditPath = "/app/domake";
        String MaterialPreviewPath = "/app/materialpreview";
        String MaterialLibraryPath = "/app/materiallibrary";
        String MaterialLibraryMainPath = "/app/materiallibrarymain";
        String magicvideoActivity = "/app/magicvideo";
        /**
         * Route lookup compares the whole string, so a caller must match this value exactly,
         * including the trailing slash and the capital letters.
         */
        String RecordPath = "/Record/Activity/";
        String LOCAL_VIDEO = "/LocalVideo/Activity";

        String imConversationList = "/im/conversationList";
        String imChatActivity = "/im/conversationDetails";

        String MainActivity = "/main/mainActivity";

        String MaterialVideos = "/material/videos";
        String MaterialMusic = "/material/music";
        String ChallengeVideos = "/search/challengeVideos";
    }

    /**
     * ARouter provider的定义处
     */
    @Keep
    public interface Provider {
        /**
         * These are looked up with ARouter.getInstance().build(path).navigation(), as
         * NorToastNavCallback does for NorToastProvider, and the result must be checked against
         * the expected interface.
         */
        String CustomHeaderProvider = "/webProvider/customHead/provider";
        String SelectImageProvider = "/webProvider/selectImage/provider";
        String NorToastProvider = "/appProvider/norToast/provider";
        String NorOpenThirdApp = "/appProvider/openThirdApp/provider";
    }

    /**
     * uri 中与跳转相关的key 定义处
     */
    @Keep
    public interface Keys {

        /**
         * Only the string values travel in the extras bundle, so the sender and the receiver must
         * use the same constant.
         */
        String FROM_FLAG = "fromFlag";
        String HASH_TAG = "hashTag";
        String MUSIC_TAG_ID = "musicTagId";
        String CHALLENGE_SOURCE_FROM = "challenge_from";
        String CHALLENGE_VIDEO_TYPE = "challenge_video_type";
        String VIDEO_DTO = "videoDto";
        String SKIP_COMMAND = "skipCommand";

        String AROUTER_PATH = "arouterPath";


        String KEY_SHARE_2_NICK = "share_2_name";
        String KEY_SHARE_2_UID = "share_2_uid";

        String USER_DETAIN = "userDetain";

        String EXT_USER ="user";

        /**
         * The stored key is "resId", not "videoId", so anything that reads the bundle directly
         * must use that value.
         */
        String VIDEO_ID = "resId";
        String BI_ID = "bi_id";

        String PLAYID = "playid";

        String EXT_PUSH_ID = "ext_push_id";

        /**
         * 是否自动下载资源
         */
        String AUTO_DOWNLOAD_RESOURCE = "downloadRes";
    }

}
