/*
 * Holds constant event names for reporting. ThirdStatKeys values are identifiers, while
 * OwnReportEventKeys values are Chinese-text labels.
 */
package com.yy.bi.videoeditor.report;

public interface StatKeys {

    /**
     * Each value equals its constant's own name, so renaming a field here does not change the
     * string that is reported.
     */
    interface ThirdStatKeys {
        String MaterialEditAddSegmentClick = "MaterialEditAddSegmentClick";
        String MaterialEditAddSegmentComplete = "MaterialEditAddSegmentComplete";
        String MaterialLocalVideoSelectMusic = "MaterialLocalVideoSelectMusic";
        String MaterialLocalVideoRestoreDefaultMusic = "MaterialLocalVideoRestoreDefaultMusic";
        String MaterialLocalVideoInputComponentFail = "MaterialLocalVideoInputComponentFail";

        String MaterialLocalVideoEditResultSuccess = "MaterialLocalVideoEditResultSuccess";
        String MaterialLocalVideoEditResultFail = "MaterialLocalVideoEditResultFail";
    }

    /**
     * These values are readable labels, not identifiers; editing the text changes what is
     * reported.
     */
    interface OwnReportEventKeys {
        String MATERIAL_LOCAL_VIDEO_EDIT = "素材本地化视频制作";
        String MATERIAL_LOCAL_VIDEO_EDIT_INPUT_FAIL = "素材本地化视频制作UI输入器操作";
    }
}
