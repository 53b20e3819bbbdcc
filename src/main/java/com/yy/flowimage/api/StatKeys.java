/*
 * Stat event key strings for button clicks, grouped by screen.
 */
package com.yy.flowimage.api;

public interface StatKeys {
    interface FlowImageActivityKeys {
        String NEXT_BTN_CLICK = "fi_next_btn_click";
        String GUIDE_BTN_CLICK = "fi_guide_btn_click";
        String ANCHOR_BTN_CLICK = "fi_anchor_btn_click";
        String ANIMATE_ARROW_BTN_CLICK = "fi_animate_arrow_btn_click";
        String MASK_BTN_CLICK = "fi_mask_btn_click";
        String MUSIC_BTN_CLICK = "fi_music_btn_click";
        String PREVIEW_BTN_CLICK = "fi_preview_btn_click";
    }
}
