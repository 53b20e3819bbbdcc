/*
 * Declares two ways to open a local video result: one from an Activity with a material item and
 * category, one from any Context with a file path and result music.
 */
package com.bi.basesdk.localresult;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.bi.baseapi.media.MusicBean;
import com.bi.basesdk.pojo.MaterialItem;

@Keep
public interface IMaterialResultService {
    /**
     * 展示本地视频处理结果页
     * @param context 原始的 context
     * @param materialItem 本地视频处理素材的详细信息
     */
    void launchLocalVideoResult(Activity context, MaterialItem materialItem, String category);
    void launchLocalVideoResult(Context context, String path, MusicBean resultMusic);
}
