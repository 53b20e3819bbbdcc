/*
 * Supplies the flow image module with two hooks. The music source opens the music store picker and
 * reads back a clip path. The stat listener maps the module's event names to EventReporter events.
 */
package com.duowan.bi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bytedance.bdtracker.AxisCenter;
import com.duowan.bi.utils.EventReporter;
import com.yy.flowimage.api.FlowImageFactory;
import com.yy.flowimage.api.IMusicSrc;
import com.yy.flowimage.api.StatListener;

import java.io.File;

public class FlowImageFactoryImpl implements FlowImageFactory {

    public static final String MUSIC_FROM_FLOW_IMAGE = "music_from_flow_image";
    /**
     * 15 seconds in milliseconds; the picker receives it as 15 seconds.
     */
    private static final int MAX_MUSIC_DURATION = 15 * 1000;

    @Override
    public @NonNull IMusicSrc createMusicSrc(final Context context) {
        return new IMusicSrc() {
            @Override
            public void launchPicker(Activity activity, RequestInfo requestInfo, int requestCode) {
                // The activity and requestInfo are unused. The picker starts from the context
                // captured in createMusicSrc, and requestCode is passed on so the result returns
                // with it.
                AxisCenter.Companion
                        .getService(IMusicStoreService.class)
                        .toMusicStoreActivityDefault(context, requestCode,
                                MAX_MUSIC_DURATION / 1000, MUSIC_FROM_FLOW_IMAGE, -1);
            }

            @Nullable
            @Override
            public ResultInfo parseResult(int resultCode, Intent data) {
                // Any result other than RESULT_OK gives null; on OK, data is read without a null
                // check.
                if (resultCode == Activity.RESULT_OK) {
                    MusicStoreInfoData musicInfo = data.getParcelableExtra("music_info");
                    if (musicInfo == null) {
                        return null;
                    }
                    // Only a non-empty clip path that exists on disk is accepted. The result
                    // carries only that path, with no parcelable.
                    if (!TextUtils.isEmpty(musicInfo.musiClipPath)
                            && new File(musicInfo.musiClipPath).exists()) {
                        ResultInfo info = new ResultInfo();
                        info.musicParcelable = null;
                        info.musicPath = musicInfo.musiClipPath;
                        return info;
                    }
                }
                return null;
            }
        };
    }

    @Nullable
    @Override
    public StatListener createStatSrv(Context context) {
        return new StatListener() {
            @Override
            public void onEvent(String event) {
                // Names are matched exactly and are case-sensitive; unknown events are ignored.
                if ("fi_animate_arrow_btn_click".equals(event)) {
                    EventReporter.onEvent("FlowImageAnimateArrowBtnClick");
                } else if ("fi_mask_btn_click".equals(event)) {
                    EventReporter.onEvent("FlowImageMaskBtnClick");
                } else if ("fi_music_btn_click".equals(event)) {
                    EventReporter.onEvent("FlowImageMusicBtnClick");
                } else if ("fi_music_btn_click".equals(event)) {
                    EventReporter.onEvent("FlowImageMusicBtnClick");
                } else if ("fi_next_btn_click".equals(event)) {
                    EventReporter.onEvent("FlowImageNextBtnClick");
                } else if ("fi_anchor_btn_click".equals(event)) {
                    EventReporter.onEvent("FlowImageAnchorBtnClick");
                } else if ("fi_guide_btn_click".equals(event)) {
                    EventReporter.onEvent("FlowImageGuideBtnClick");
                }
            }
        };
    }
}
