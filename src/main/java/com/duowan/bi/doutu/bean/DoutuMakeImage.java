/*
 * Pairs a template with the picture made from it, and derives from them the image the preview
 * popup shows once localPath has been set.
 */
package com.duowan.bi.doutu.bean;

import com.duowan.bi.entity.DouTuHotImg;

/**
 * A template image of the one-key maker and the picture made from it: doutuImg is the template,
 * localPath the made picture once it has been rendered and saved, and popupDoutuImg the made
 * picture as an image the preview popup can show (null until the picture exists).
 */
public class DoutuMakeImage {
    public DouTuHotImg doutuImg;
    public String localPath;
    public DouTuHotImg popupDoutuImg;

    public DoutuMakeImage(DouTuHotImg doutuImg) {
        this.doutuImg = doutuImg;
    }

    /** Builds popupDoutuImg from the template and the made picture at localPath. */
    public void refreshActionDoutuImg() {
        if (doutuImg == null || localPath == null) {
            popupDoutuImg = null;
            return;
        }
        DouTuHotImg img = new DouTuHotImg(doutuImg);
        img.isLocal = true;
        img.localPath = localPath;
        // All picture fields point to the local file, so whichever one the popup reads shows the
        // made picture.
        img.fpic = localPath;
        img.fthumb = localPath;
        img.fgif_thumb = localPath;
        popupDoutuImg = img;
    }
}
