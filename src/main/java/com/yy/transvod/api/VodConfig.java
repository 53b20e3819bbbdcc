/*
 * Holds process-wide playback settings in one lazily created instance: codec choice, the Ittiam
 * H265 switch, the display, orientation and rotation modes, frame alignment and the cache
 * location. Values sit in atomic fields, so threads that read and write them see each other's
 * updates without locks. The mode and codec setters check their range and return the previous
 * value. setDynamicParam lets a JSON string override several settings at runtime.
 */
package com.yy.transvod.api;

import static com.yy.transvod.api.VodConst.CODEC_TYPE_MEDIACODEC;
import static com.yy.transvod.api.VodConst.CODEC_TYPE_SOFTCODEC;
import static com.yy.transvod.api.VodConst.DISPLAY_MODE_EXTEND;
import static com.yy.transvod.api.VodConst.ORIENTATE_MODE_VERTICAL;
import static com.yy.transvod.api.VodConst.ROTATE_MODE_NONE;

import android.os.Environment;

import com.yy.transvod.transvod.TransVodMgr;
import com.yy.transvod.utils.TLog;
import com.yy.transvod.utils.YYConfig;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class VodConfig {
    private static String  TAG                  = "VodConfig";
    private static volatile VodConfig singleton = null;
    public static final boolean sOpenOptimize = true;

    /**
     * Any other url_type gets CODEC_TYPE_MEDIACODEC. For example, 2000 with the video type set to
     * 2 gives 2, and 2002 gives 2 whatever the setting.
     */
    public int getVideoCodecType(int url_type) {
        int codec_type = CODEC_TYPE_MEDIACODEC;
        // HTTP urls use the configured codec, HLS urls always use the soft codec
        if (url_type == 2000) {
            codec_type = mVideoCodecType.get();
        }
        if (url_type == 2002) {
            codec_type = CODEC_TYPE_SOFTCODEC;
        }
        return codec_type;
    }

    public int getAudioCodecType() { return mAudioCodecType.get(); }

    /**
     * Only 1 (MEDIACODEC) and 2 (SOFTCODEC) pass, and anything else throws. The old value is
     * returned, so with video at 1, setting 2 returns 1.
     */
    public int setCodecType(boolean is_video, int type) {
        TLog.info(this,"devuser setCodecType isVideo = "+is_video+", type = "+type);
        if (type != CODEC_TYPE_MEDIACODEC && type != CODEC_TYPE_SOFTCODEC)
            throw new RuntimeException(TAG + ".setCodecType(). unsupported codecType:" + type);
        if(is_video){
            return mVideoCodecType.getAndSet(type);
        }else {
            return mAudioCodecType.getAndSet(type);
        }
    }

    public boolean isIttiamH265Decode() {
        return mIsIttiamH265Decode.get();
    }

    public void setIttiamH265DecodeEnable(boolean enable) {
        this.mIsIttiamH265Decode.set(enable);
    }

    public int setDisplayMode(int displayMode){
        // Accepts 0 to 2 (EXTEND, SCALE, CROP). DISPLAY_MODE_RIGHTBOTTOM (3) and
        // DISPLAY_MODE_UNKNOWN (-1) throw a RuntimeException.
        if (displayMode < 0 || displayMode > 2)
            throw  new RuntimeException(TAG + ".setDisplayMode(). unsupported displayMode:" + displayMode);
        return mDisplayMode.getAndSet(displayMode);
    }

    // 默认方向.
    public int setOrientateMode(int orientateMode) {
        // Only 0 (vertical) and 1 (horizontal) are allowed, and the previous mode is returned.
        if (orientateMode < 0 || orientateMode > 1)
            throw  new RuntimeException(TAG + ".setOrientateMode(). unsupported orientateMode:" + orientateMode);
        return mOrientateMode.getAndSet(orientateMode);
    }

    public int setRotateMode(int rotateMode) {
        // Accepts 0 to 3, meaning none, 90, 180 or 270 degrees clockwise, and returns the previous
        // mode.
        if (rotateMode < 0 || rotateMode > 3)
            throw  new RuntimeException(TAG + ".setRotateMode(). unsupported rotateMode:" + rotateMode);
        return mRotateMode.getAndSet(rotateMode);
    }

    public int getDisplayMode() { return mDisplayMode.get(); }

    public int getOrientateMode() { return mOrientateMode.get(); }

    public int getRotateMode() { return mRotateMode.get(); }

    public int getFrameAlignment() { return mForceFrameAlignment.get(); }

    public void setCacheDir(String path){
        mCacheDirectory = new String(path);
    }

    public String getCacheDir() {
        return mCacheDirectory;
    }

    public static VodConfig getInstance() {
        // Double-checked locking: because singleton is volatile, a thread that sees it non-null
        // also sees a fully built object. The lock is the TransVodMgr class object, which it
        // shares with any other code that synchronizes on that class.
        if (singleton == null) {
            synchronized (TransVodMgr.class) {
                if (singleton == null) {
                    singleton = new VodConfig();
                }
            }
        }
        return singleton;
    }

    public void setYyVersion(String version) {
        YYConfig.setYyVersion(version);
    }

    public void setDynamicParam(String config) {
        TLog.info(this,"devuser setDynamicParam = "+config);
        // A null or empty string is ignored and leaves every setting unchanged.
        if (config == null || config.length() <= 0)
            return;
        try {
            JSONObject jobj = new JSONObject(config);
            // isNull is true both for a missing key and for JSON null, so a setting is touched
            // only when its key carries a value. For example, {"soft-h264-decode":1} sets the
            // video codec to 2.
            if (!jobj.isNull("log-level")) {
                TransVodMgr transVodMgr = new TransVodMgr();
                TLog.setLevel(jobj.optInt("log-level"));
            }
            if (!jobj.isNull("unregister") && jobj.optBoolean("unregister")) {
                TLog.registerLogger(null);
            }
            if (!jobj.isNull("soft-h264-decode") && jobj.optInt("soft-h264-decode") == 1) mVideoCodecType.set(CODEC_TYPE_SOFTCODEC);
            // This is checked after the soft key, so when both keys are 1 the hard codec wins.
            if (!jobj.isNull("hard-h264-decode") && jobj.optInt("hard-h264-decode") == 1) mVideoCodecType.set(CODEC_TYPE_MEDIACODEC);
            // A value of 1 turns the Ittiam H265 flag off, and no key here turns it back on.
            if (!jobj.isNull("hard-h265-decode") && jobj.optInt("hard-h265-decode") == 1) mIsIttiamH265Decode.set(false);
            if (!jobj.isNull("frame-alignment")) mForceFrameAlignment.set(jobj.optInt("frame-alignment"));
        } catch (JSONException e) {
            TLog.error(this, "fail to parse dynamic params. " + config);
        }
    }

    public String getCacheMap(){
        return vodPlayerVideoCacheMap;
    }

    public int getCacheFilesMaxCount(){
        return cacheFilesMaxCount;
    }

    private final String vodPlayerVideoCacheMap = "video_cache";
    private final int  cacheFilesMaxCount   = 20;// 最大cache文件数,默认为20

    /**
     * Defaults: hardware video codec, software audio codec, Ittiam on, extend display, no
     * rotation, vertical orientation and an alignment of 0.
     */
    private        AtomicInteger mVideoCodecType     = new AtomicInteger(CODEC_TYPE_MEDIACODEC);

    private AtomicInteger mAudioCodecType = new AtomicInteger(CODEC_TYPE_SOFTCODEC);

    private AtomicBoolean mIsIttiamH265Decode = new AtomicBoolean(true);

    private        AtomicInteger mDisplayMode        = new AtomicInteger(DISPLAY_MODE_EXTEND);
    private        AtomicInteger mRotateMode         = new AtomicInteger(ROTATE_MODE_NONE);
    private        AtomicInteger mOrientateMode      = new AtomicInteger(ORIENTATE_MODE_VERTICAL);
    private        AtomicInteger mForceFrameAlignment = new AtomicInteger(0);

    /**
     * This is evaluated when the instance is built and points to a yy_video folder under the
     * external storage root.
     */
    private        String        mCacheDirectory   = Environment.getExternalStorageDirectory().getPath() + "/yy_video/";
}
