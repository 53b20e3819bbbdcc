/*
 * Holds one banner's text, image, link, action and app target, and builds banner lists from
 * SelectedDraft records.
 */
package com.duowan.bi.entity;

import com.duowan.bi.wup.ZB.SelectedDraft;

import java.io.Serializable;
import java.util.ArrayList;

public class MainBanner implements Serializable {
    public String text;
    public String img;
    public String url;
    public int action;
    public String app_package;
    public String class_name;
    public String app_name;

    /**
     * Returns null, not an empty list, when the input is null or empty; null drafts are skipped,
     * so the result can be shorter than the input.
     */
    public static ArrayList<MainBanner> instance(ArrayList<SelectedDraft> draftBanners) {
        if (draftBanners == null || draftBanners.size() <= 0) return null;
        ArrayList<MainBanner> banners = new ArrayList<>();
        for (SelectedDraft draft : draftBanners) {
            if (draft != null) {
                // Only text, image and URL are copied; action and the app fields keep their
                // default values.
                MainBanner banner = new MainBanner();
                banner.text = draft.sPicContent;
                banner.img = draft.sPic;
                banner.url = draft.sUrl;
                banners.add(banner);
            }
        }
        return banners;
    }

    @Override
    public String toString() {
        return "text:" + text + " url:" + url + " img:" + img;
    }
}
