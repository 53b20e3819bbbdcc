/*
 * Decides which local media the picker enables and which picks it accepts, using a minimum
 * duration, an optional list of allowed path endings and an image type bit flag. isEnable applies
 * the checks silently. selectable repeats them before a pick and shows a toast with the reason,
 * and it also refuses bmp endings, which isEnable lets through.
 */
package com.duowan.bi.tool.localvideoedit;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.bdtracker.FormatUtils;
import com.duowan.bi.R;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.Arrays;
import java.util.List;

public class MediaPickerSelectableFilter extends SelectableFilter {

    private long durationMs;
    private int imageTypeFlag;
    private String[] videoFormat;

    public MediaPickerSelectableFilter(long durationMs, String[] videoFormat, int imageTypeFlag) {
        this.durationMs = durationMs;
        this.videoFormat = videoFormat;
        this.imageTypeFlag = imageTypeFlag;
    }

    @Override
    public boolean isEnable(LocalResource resource) {
        // A type 2 resource shorter than durationMs is disabled; with durationMs 3000, a 2500 ms
        // resource fails and a 3000 ms one passes.
        if (resource.type == 2 && resource.durationMs < durationMs) {
            return false;
        }
        if (resource.type == 2 && videoFormat != null) {
            boolean legalFormat = false;
            for (String format : videoFormat) {
                // Matching is a case-insensitive suffix test, so "mp4" accepts "/x/CLIP.MP4"; a
                // null path never matches and is rejected whenever a format list is given.
                if (resource.path != null && resource.path.toLowerCase().endsWith(format.toLowerCase())) {
                    legalFormat = true;
                    break;
                }
            }

            if (!legalFormat) {
                return false;
            }
        }

        // imageTypeFlag 含 4 时允许 gif
        if (resource.type == 1 && (imageTypeFlag & 4) == 0) {
            // The test has no dot, so any path whose last letters are "gif" is refused while bit
            // value 4 is clear.
            if (resource.path != null && resource.path.toLowerCase().endsWith("gif")) {
                return false;
            }
        }

        return true;
    }

    /**
     * 勾选之前调用
     */
    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource selectedItem) {
        // Same checks in the same order as isEnable, but each rejection shows a toast; the
        // duration tip appends durationMs formatted for the user's locale.
        if (selectedItem.type == 2 && selectedItem.durationMs < durationMs) {
            Toast.makeText(context, context.getString(R.string.str_app_video_duration_limit_tips) + FormatUtils.formatDurationLocalized(context, durationMs), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedItem.type == 2 && videoFormat != null) {

            boolean legalFormat = false;
            for (String format : videoFormat) {
                if (selectedItem.path != null && selectedItem.path.toLowerCase().endsWith(format.toLowerCase())) {
                    legalFormat = true;
                    break;
                }
            }

            if (!legalFormat) {
                // The tip lists the allowed endings through Arrays.toString, for example "[mp4,
                // mov]".
                Toast.makeText(context, context.getString(R.string.str_app_video_only_support_type) + Arrays.toString(videoFormat), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // With bit value 4 of imageTypeFlag clear, gif and bmp endings are refused; with it set,
        // both are accepted here.
        if (selectedItem.type == 1 && (imageTypeFlag & 4) == 0) {
            if (selectedItem.path != null && selectedItem.path.toLowerCase().endsWith("gif")) {
                Toast.makeText(context, "不支持gif", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (selectedItem.path != null && selectedItem.path.toLowerCase().endsWith("bmp")) {
                Toast.makeText(context, "不支持bmp", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

}
