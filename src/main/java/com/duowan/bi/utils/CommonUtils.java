/*
 * Static helpers for the client identity, the user agent, per-type cache directories, the Fresco
 * disk cache and a few small parsers. UserId values combine the statistics SDK's device id, a
 * cached version tag and, when someone is logged in, the user profile. getCacheFile picks a folder
 * for each CacheFileType. It tries public DCIM or Movies folders for some types, and otherwise
 * uses the type's storage category with fallbacks. It then adds a bi/<name> subfolder, hiding some
 * of these with a .nomedia file. The user agent and the version tag are each computed once and
 * kept in static fields.
 */
package com.duowan.bi.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;

import com.bytedance.bdtracker.LogReporter;
import com.bytedance.bdtracker.AppContextHolder2;
import com.duowan.bi.BiApplication;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.client.ClientIdHelper;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.yy.hiidostatis.api.HiidoSDK;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CommonUtils {

    private static String userAgentCache;
    public static String versionInfoCache;

    /**
     * Converts the device id string to bytes with the default charset, then Base64-encodes them.
     * Base64.DEFAULT wraps long output and ends it with a newline.
     */
    public static byte[] getHdidBase64() {
        return Base64.encode(getHdid2().getBytes(), Base64.DEFAULT);
    }

    /**
     * Carries only the device id and version tag. No user id, credit or token is set.
     */
    public static UserId buildBaseUserId(){
        UserId uid = new UserId();
        uid.vGuid = CommonUtils.getHdidBase64();
        uid.sVersion = CommonUtils.getClientVersionTag();
        return uid;
    }

    /**
     * Copies the user id and credit when a profile with a tId exists. The access token is copied
     * only when isBgUploadData is true.
     */
    public static UserId buildUserId(boolean isBgUploadData) {
        UserId uid = new UserId();
        uid.vGuid = CommonUtils.getHdidBase64();
        uid.sVersion = CommonUtils.getClientVersionTag();
        UserProfile userProfile = UserModel.getProfile();
        if (userProfile != null && userProfile.tId != null) {
            uid.lUid = userProfile.tId.lUid;
            uid.sCredit = userProfile.tId.sCredit;
            if (isBgUploadData) {
                uid.sAccessToken = userProfile.tId.sAccessToken;
            }
        }
        return uid;
    }


    public static String getHdidSafe() {
        String hdid = HiidoSDK.instance().getHdid(AppUtils.getApplication());
        // Gives an empty string instead of null when the SDK has no device id yet. getHdid2 below
        // behaves the same way.
        return hdid == null ? "" : hdid;
    }

    public static String getHdid2() {
        String s = HiidoSDK.instance().getHdid(AppUtils.getApplication());
        return s == null ? "" : s;
    }

    public static String getClientId2() {
        String s = ClientIdHelper.getInstance().getClientId();
        if (!TextUtils.isEmpty(s)) {
            // Drops every character except ASCII letters, digits and '^', because the later carets
            // in the class are literal. For example, "ab-12:c" becomes "ab12c".
            return s.replaceAll("[^a-z^A-Z^0-9]", "");
        }

        return "";
    }

    public static String getUserAgent() {
        // The first result is kept in userAgentCache, so WebSettings is queried at most once per
        // process.
        if (userAgentCache != null) {
            return userAgentCache;
        }
        String defaultUserAgent;
        // getDefaultUserAgent needs API 17. Below that, or if it throws, the JVM's http.agent
        // property is used.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                defaultUserAgent = WebSettings.getDefaultUserAgent(AppUtils.getApplication());
            } catch (Exception e) {
                defaultUserAgent = System.getProperty("http.agent");
            }
        } else {
            defaultUserAgent = System.getProperty("http.agent");
        }
        // 非可打印 ASCII 字符转义为 \\uXXXX 形式
        StringBuilder builder = new StringBuilder();
        int length = defaultUserAgent.length();
        for (int i = 0; i < length; i++) {
            char c = defaultUserAgent.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        userAgentCache = builder.toString();
        return userAgentCache;
    }

    /**
     * Result has the form bi&<versionName>-<versionCode>&adr, plus &<channel> when the manifest
     * has UMENG_CHANNEL meta-data. For example, version 1.0, code 5 and channel abc give
     * bi&1.0-5&adr&abc.
     */
    public static String getClientVersionTag() {
        if (versionInfoCache != null) {
            return versionInfoCache;
        }
        try {
            PackageInfo p = getPackageInfo3();
            StringBuilder builder = new StringBuilder();
            builder.append("bi&");
            builder.append(p.versionName);
            builder.append('-');
            builder.append(p.versionCode);
            builder.append('&');
            builder.append("adr");

            PackageManager packageManager = BiApplication.getInstance().getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(
                            BiApplication.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            String channelName = bundle.getString("UMENG_CHANNEL");
            if (!TextUtils.isEmpty(channelName)) {
                builder.append('&');
                builder.append(channelName);
            }

            versionInfoCache = builder.toString();

        } catch (Exception e) {
            versionInfoCache = "";
        }
        return versionInfoCache;
    }

    /**
     * Returns null instead of throwing when the package lookup fails.
     */
    public static PackageInfo getPackageInfo3() {
        try {
            Application context = AppContextHolder2.getApplication();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo p = getPackageInfo3();
        if (p != null) {
            return p.versionName;
        }
        // Used only when the package info cannot be read.
        return "4.1.20";
    }

    /**
     * Goes through buildUserId(false), so the lookup never copies an access token.
     */
    public static long getUserUid() {
        UserId userId = getUserId();
        if (userId == null) {
            return 0;
        } else {
            return userId.lUid;
        }
    }

    public static UserId getUserId() {
        return buildUserId(false);
    }

    /**
     * 获取缓存目录：
     * - 表情 / 素材类优先使用系统相册 DCIM 下的子目录
     * - 视频优先使用系统 Movies 下的子目录
     * - 其余按类型所属存储区创建 bi/类型名 子目录
     */
    public static File getCacheFile(CacheFileType pathType) {

        /* 系统公共目录下的子目录 */
        if (CacheFileType.EMOTICON == pathType || CacheFileType.DOUTU == pathType || CacheFileType.MATERIAL == pathType) {
            // If the public DCIM child folder can't be used, control falls through to the type's
            // category root below.
            File dir = getPublicSubDir(Environment.DIRECTORY_DCIM, pathType.getValue());
            if (dir != null) {
                return dir;
            }
        } else if (CacheFileType.VIDEO == pathType) {
            // VIDEO tries the public Movies folder. On failure it also falls through to its
            // category root.
            File dir = getPublicSubDir(Environment.DIRECTORY_MOVIES, pathType.getValue());
            if (dir != null) {
                if (LogReporter.reportEnabled) {
                    LogReporter.reportEventWithContent("getCacheFile", "step 2 -1 Environment.DIRECTORY_MOVIES ok");
                }
                return dir;
            } else {
                if (LogReporter.reportEnabled) {
                    LogReporter.reportEventWithContent("getCacheFile", "step 2 -2 Environment.DIRECTORY_MOVIES bad");
                }
            }
        }

        File rootDir;
        // For SDExtStorage, the external root is checked and, when unusable, replaced by the app's
        // external cache dir and then the internal cache dir.
        rootDir = pathType.cacheDir();
        if (pathType.cacheCategory() == CacheFileType.Category.SDExtStorage) {  // 外置存储根目录，检查可读写性，不可用时 fallback 到缓存目录
            rootDir = checkSdCacheDir(pathType, rootDir);
        }

        // No fallback is tried for SDCache and SDFiles types. With storage unmounted, their root
        // is null and this method returns null.
        if (rootDir == null) {
            LogReporter.reportEventWithContent("getCacheFile", "step 5 -1 all root file not available !  child dir name = " + pathType.getValue());
            return null;
        }
        // Results have the form <root>/bi/<value>. For example, DATA on mounted storage gives
        // <external cache dir>/bi/data.
        File subDir_bi = new File(rootDir, "bi");
        if (!subDir_bi.exists()) {
            if (!subDir_bi.mkdirs()) {
                LogReporter.reportEventWithContent("getCacheFile", "step 6 -1 file make false !  child dir name = " + pathType.getValue());
                return null;
            } else {
                if (LogReporter.reportEnabled) {
                    LogReporter.reportEventWithContent("getCacheFile", "step 6 -2 file make true !  can read = " + subDir_bi.canRead() + ", can write = " + subDir_bi.canWrite()
                            + "child dir name = " + pathType.getValue());
                }
            }
        }
        File retDir = new File(subDir_bi, pathType.getValue());

        if (!retDir.exists()) {
            boolean bRet = retDir.mkdirs();
            if (LogReporter.reportEnabled) {
                LogReporter.reportEventWithContent("getCacheFile", "step 7 -1 file make result = " + bRet + ",  child dir name = " + pathType.getValue());
            }
            // A new folder gets .nomedia only if it is readable and writable and the type is DATA,
            // THUMBNAIL, SdTemp, SplashPic or SDKMaterial.
            if (bRet && !isDirUnusable(retDir)) {
                if (CacheFileType.DATA == pathType || CacheFileType.THUMBNAIL == pathType || CacheFileType.SdTemp == pathType
                        || CacheFileType.SplashPic == pathType || CacheFileType.SDKMaterial == pathType) {   // 需要隐藏的目录
                    createNoMediaFile(retDir);
                }
            } else {
                // The failure is only reported. retDir is still returned, so the caller can
                // receive a folder that does not exist.
                LogReporter.reportEventWithContent("getCacheFile", "step 8 -1 file make result = " + bRet + ", can read = " + retDir.canRead() + ", can write = " + retDir.canWrite()
                        + ",  child dir name = " + pathType.getValue());
            }

        } else {
            if (LogReporter.reportEnabled) {
                LogReporter.reportEventWithContent("getCacheFile", "step 8 -2 retDir exists , can read = " + retDir.canRead() + ", can write = " + retDir.canWrite() + ",  child dir name = " + pathType.getValue());
            }
            // A folder that already exists gets .nomedia whatever its type, unlike the creation
            // branch above.
            createNoMediaFile(retDir);
        }
        return retDir;
    }

    // 检查外置存储根目录的可读写性，不可用时 fallback 到缓存目录
    private static File checkSdCacheDir(CacheFileType pathType, File rootDir) {
        if (LogReporter.reportEnabled) {
            if (rootDir != null) {
                LogReporter.reportEventWithContent("getCacheFile", "step 3 -1 SDExtStorage rootDir.exists()= " + rootDir.exists() + ", rootDir.canRead() " + rootDir.canRead() + ", rootDir.canWrite() " + rootDir.canWrite()
                        + ", child dir name = " + pathType.getValue());
            } else {
                LogReporter.reportEventWithContent("getCacheFile", "step 3 -2 SDExtStorage root dir null , child dir name = " + pathType.getValue());
            }
        }

        // The root is replaced when it is null, missing, or not both readable and writable.
        if (isDirUnusable(rootDir)) {
            rootDir = getFallbackCacheDir(pathType);
        }
        return rootDir;
    }

    private static File getFallbackCacheDir(CacheFileType pathType) {
        File rootCacheDir = getExternalCacheDir2(pathType);
        // If the external cache dir is also unusable, the internal cache dir is returned, which
        // can itself be null.
        if (isDirUnusable(rootCacheDir)) {
            rootCacheDir = getContextCacheDir(pathType);
        }
        return rootCacheDir;
    }

    // 外部扩展存储：xx/Android/data/应用包名/cache
    private static File getExternalCacheDir2(CacheFileType pathType) {
        File rootDir;
        String state = Environment.getExternalStorageState();

        // Uses the external cache dir when storage is mounted, or when it is built in and not
        // removable. Otherwise it returns null.
        if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
            rootDir = AppUtils.getApplication().getExternalCacheDir();
            if (LogReporter.reportEnabled) {
                LogReporter.reportEventWithContent("getCacheFile", "step 3 -3 ExternalCacheDir ok");
            }
        } else {
            if (LogReporter.reportEnabled) {
                LogReporter.reportEventWithContent("getCacheFile", "step 3 -4 ExternalCacheDir mounted = " + Environment.getExternalStorageState() + ", Removable = " + Environment.isExternalStorageRemovable());
            }
            rootDir = null;
        }
        if (rootDir == null) {
            if (LogReporter.reportEnabled) {
                LogReporter.reportEventWithContent("getCacheFile", "step 3 -5 ExternalCacheDir rootDir null, " + pathType.getValue());
            }
        } else {
            if (LogReporter.reportEnabled) {
                LogReporter.reportEventWithContent("getCacheFile", "step 3 -6  ExternalCacheDir rootDir.exists()= " + rootDir.exists() + ", rootDir.canRead() " + rootDir.canRead() + ", rootDir.canWrite() " + rootDir.canWrite()
                        + ", child dir name = " + pathType.getValue());
            }
        }
        return rootDir;
    }

    // 应用内部缓存目录：/data/data/应用包名/cache
    private static File getContextCacheDir(CacheFileType pathType) {
        File rootDir;
        // App-private internal cache, which does not depend on external storage being mounted.
        rootDir = AppUtils.getApplication().getCacheDir();
        if (rootDir == null) {
            if (LogReporter.reportEnabled) {
                LogReporter.reportEventWithContent("getCacheFile", "step 4 -1 ContextCacheDir null, " + pathType.getValue());
            }
        } else {
            if (LogReporter.reportEnabled) {
                LogReporter.reportEventWithContent("getCacheFile", "step 4 -2  ContextCacheDir rootDir.exists()= " + rootDir.exists() + ", rootDir.canRead() " + rootDir.canRead() + ", rootDir.canWrite() " + rootDir.canWrite()
                        + ", child dir name = " + pathType.getValue());
            }
        }

        return rootDir;
    }

    // 系统公共目录下的子目录
    private static File getPublicSubDir(String type, String name) {
        // Works only when storage is mounted and the public folder exists. A missing child is
        // created, and the child is returned only if it then exists and is readable and writable.
        // Otherwise the result is null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = Environment.getExternalStoragePublicDirectory(type);

            if (dir != null && dir.exists()) {
                if (!TextUtils.isEmpty(name)) {
                    File childDir = new File(dir, name);
                    if (childDir.exists()) {
                        if (LogReporter.reportEnabled) {
                            LogReporter.reportEventWithContent("getCacheFile", "step 1 -1 " + dir.getPath() + " exists, can read " + childDir.canRead() + ", can canWrite " + childDir.canWrite());
                        }
                    } else {
                        childDir.mkdirs();
                        if (LogReporter.reportEnabled) {
                            LogReporter.reportEventWithContent("getCacheFile", "step 1 -3 exists after makeDir :  " + childDir.exists() + ", path = dir.getPath()");
                        }
                    }

                    if (childDir.exists() && childDir.canWrite() && childDir.canRead()) {
                        return childDir;
                    }
                } else {
                    if (LogReporter.reportEnabled) {
                        LogReporter.reportEventWithContent("getCacheFile", "step 1 -5  subDir null : " + name);
                    }
                }
            }
        }
        return null;
    }

    private static void createNoMediaFile(File retDir) {
        if (retDir != null) {
            // create .nomedia file to hide the dir from media scanning
            File nomedia = new File(retDir, ".nomedia");
            // An IOException is swallowed, so the caller cannot tell whether the file was written.
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 目录为空、不存在或不可读写时返回 true
     */
    private static boolean isDirUnusable(File cacheDir) {
        return cacheDir == null || !cacheDir.exists() || !cacheDir.canRead() || !cacheDir.canWrite();
    }

    /**
     * 获取 Fresco 磁盘缓存中对应的文件
     */
    public static File getFrescoCachedFile(Uri uri) {
        // Builds the default encoded-image cache key for the uri and looks it up in the main disk
        // cache. It returns null when no request can be made or nothing is stored.
        File cacheFile = null;
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        if (imageRequest != null) {
            DefaultCacheKeyFactory defaultCacheKeyFactory = DefaultCacheKeyFactory.getInstance();
            CacheKey cacheKey = defaultCacheKeyFactory.getEncodedCacheKey(imageRequest, null);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            if (resource != null) {
                // The cast assumes the main file cache stores entries as files.
                cacheFile = ((FileBinaryResource) resource).getFile();
            }
        }
        return cacheFile;
    }

    /**
     * The file at a local path, or null when the path is empty or names no readable file.
     */
    public static File getFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() ? file : null;
    }

    public static File getFrescoCachedFileByUrl(String url) {
        File file = getFrescoCachedFile(Uri.parse(url));
        return file;
    }

    /**
     * On a cache miss with a view, it evicts the url, reloads it into the view, and checks the
     * disk cache once more right away. The result stays null if the file is still not on disk at
     * that moment. An empty url returns null at once.
     */
    public static File getCachedFileOrLoad(SimpleDraweeView draweeView, String url) {
        File file;
        if (!TextUtils.isEmpty(url)) {
            file = getFrescoCachedFileByUrl(url);
            if (file == null && draweeView != null) {
                evictImageCacheByUrl(draweeView, url);
                file = getFrescoCachedFileByUrl(url);
            }
        } else {
            file = null;
        }
        return file;
    }

    /**
     * 清除图片在缓存中的数据
     * 一种是从内存缓存中移除
     * 另一种是从磁盘缓存中移除
     */
    public static void evictImageCacheByUrl(SimpleDraweeView draweeView, String url) {
        Uri uri = Uri.parse(url);
        evictImageCache(draweeView, uri);
    }

    public static void evictImageCache(SimpleDraweeView draweeView, Uri uri) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // All cached copies of the uri are dropped first, so the reload below must fetch the image
        // again.
        imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromDiskCache(uri);
        imagePipeline.evictFromCache(uri);
        //Refresh the UI if have
        FrescoUtils.loadUriImage(draweeView, uri);
    }

    /**
     * 外置 sdcard 缓存目录的可用空间，单位 MB
     */
    public static long getAvailableExternalCacheSpaceMb() {
        // Free space in whole MB, after two integer divisions by 1024. For example, 10,000 free
        // blocks of 4096 bytes give 40,960,000 bytes, which is 39 MB. The result is 0 when storage
        // is unmounted or there is no external cache dir.
        String status = Environment.getExternalStorageState();
        long freeSpace = 0;
        if(status.equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = AppUtils.getApplication().getExternalCacheDir();
            if (externalCacheDir != null) {
                File path = externalCacheDir;
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                freeSpace = availableBlocks * blockSize / 1024 / 1024;
            }
        }
        return freeSpace;
    }

    /**
     * Returns a 14-digit local timestamp followed by ext, so ext should include its dot. Two calls
     * within the same second return the same name.
     */
    public static String buildTimestampedName(String ext) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        return sdf.format(new Date()) + ext;
    }

    /**
     * For example, {"pic":"p","width":100,"height":50} gives p?w=100&h=50, because getString turns
     * numbers into text. Bad JSON or a missing key returns null.
     */
    public static String getPicUrlWithSize(String json) {
        String url;
        try {
            JSONObject object = new JSONObject(json);
            url = object.getString("pic") + "?w=" + object.getString("width") + "&h=" + object.getString("height");
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }

    /**
     * Parses "left,top,right,bottom" as floats cut toward zero, so "1.9,2,30.5,40" gives
     * (1,2,30,40). Extra parts are ignored. Null input, a bad number or fewer than four parts
     * leaves the all-zero Rect.
     */
    public static Rect parseRect(String value) {
        Rect rect = new Rect();
        try {
            String[] parts = value.split(",");
            rect.set((int) Float.parseFloat(parts[0]), (int) Float.parseFloat(parts[1]), (int) Float.parseFloat(parts[2]),
                    (int) Float.parseFloat(parts[3]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }

    /**
     * Each type pairs a folder name with the category that supplies its root. The DCIM and Movies
     * types use that name directly under the public folder, and every other path puts it under
     * bi/.
     */
    public enum CacheFileType {
        DATA("data", Category.SDCache),
        FRESCO("fresco", Category.SdCtxCache),
        TakePhotoImg("images", Category.SDCache),
        SdTemp("sdtmp", Category.SDCache),
        THUMBNAIL("thumbnail", Category.SDExtStorage),
        VIDEO("Bi神器_制作视频", Category.SDExtStorage),
        UPGRADE("upgrade", Category.SDCache),
        SDKMaterial("sdkmaterial", Category.SDCache),
        LibFont("libfont", Category.SDCache),
        DOUTU("Bi神器_制作表情", Category.SDExtStorage),
        MATERIAL("Bi神器_图片素材", Category.SDExtStorage),
        EMOTICON("Bi_表情", Category.SDExtStorage),
        SDKVideoPreview("sdkvideopreview", Category.SDCache),
        SplashPic("splash", Category.SDCache),
        VideoPic("videoPic", Category.SdCtxCache),
        Qupai("project", Category.SDFiles),
        Audio("audios", Category.SDFiles),
        AudioRecord("audio_record", Category.SDCache),
        WALLPAPER_FLOW_IMAGE("wallpaper_flow_image", Category.SDCache),
        WALLPAPER_FLOW_MUSIC("wallpaper_flow_music", Category.SDCache),
        Dubbing("dubbing", Category.SDFiles),
        FaceBlendEffect(".faceblend", Category.SDCache),
        VenusModel(".venus", Category.SDCache),
        LOCALVIDEO(".localVideo", Category.SDFiles),
        LOCALVIDEOEDIT("localVideoEdit", Category.CtxFiles),
        LOCALVIDEOLIBFONT(".localVideoLibFont", Category.SDFiles),
        WATEREFFECT(".waterEffect", Category.SDFiles),
        TRIM_VIDEO("wallpaper_trim_video", Category.SDCache),
        MixImage("mix_image",Category.SDCache),
        Sticker("sticker",Category.SDCache);

        private String value;
        private Category category;

        CacheFileType(String cache, Category sdFiles) {
            this.value = cache;
            this.category = sdFiles;
        }

        private File cacheDir() {
            // A null category gives a null root, which getCacheFile turns into a null result.
            return this.category == null ? null : category.cacheDir();
        }

        public Category cacheCategory() {
            return category;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Each SD category needs mounted external storage and gives null otherwise, except
         * SdCtxCache, which falls back to the internal cache dir. The Ctx categories are internal
         * storage and always ask the context.
         */
        private enum Category {
            SDCache {  // Android/data/应用包名/cache
                File cacheDir() {
                    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? AppUtils.getApplication().getExternalCacheDir() : null;
                }
            },
            SDFiles {  // Android/data/应用包名/files
                File cacheDir() {
                    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? AppUtils.getApplication().getExternalFilesDir(null) : null;
                }
            },
            SDExtStorage {
                File cacheDir() {
                    // The shared external storage root, not an app-specific folder.
                    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : null;
                }
            },
            CtxCache {
                File cacheDir() {
                    return AppUtils.getApplication().getCacheDir();
                }
            },
            CtxFiles {
                File cacheDir() {
                    return AppUtils.getApplication().getFilesDir();
                }
            },
            SdCtxCache {
                File cacheDir() {
                    File ret = Category.SDCache.cacheDir();
                    if (ret == null) {
                        ret = Category.CtxCache.cacheDir();
                    }
                    return ret;
                }
            };

            abstract File cacheDir();
        }
    }
}
