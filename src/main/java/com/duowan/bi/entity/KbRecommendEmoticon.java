/*
 * Holds one recommended emoticon image and converts lists of them into DouTuHotImg items.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class KbRecommendEmoticon implements Serializable {

    public int id;

    public String imgId;

    public String imgUrl;

    public int pic_type;

    /**
     * Always returns a new list; a null input gives an empty list, and each item maps to exactly
     * one DouTuHotImg in the same order.
     */
    public static ArrayList<DouTuHotImg> convert(ArrayList<KbRecommendEmoticon> kbList) {
        ArrayList<DouTuHotImg> douTuHotImgList = new ArrayList<>();
        if (kbList != null) {
            for (KbRecommendEmoticon item : kbList) {
                DouTuHotImg douTuHotImg = new DouTuHotImg();
                // The single imgUrl fills the GIF thumbnail, picture and thumbnail fields alike.
                douTuHotImg.fgif_thumb =
                        douTuHotImg.fpic =
                                douTuHotImg.fthumb = item.imgUrl;
                // The string imgId goes to listid, while the numeric id goes to id.
                douTuHotImg.listid = item.imgId;
                douTuHotImg.pic_type = item.pic_type;
                douTuHotImg.id = item.id;
                douTuHotImgList.add(douTuHotImg);
            }
        }
        return douTuHotImgList;
    }
}
