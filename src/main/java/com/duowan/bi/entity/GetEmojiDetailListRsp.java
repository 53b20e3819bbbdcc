/*
 * Holds a page of EmojiDoutuImg items with total counts, and converts such items into DouTuHotImg
 * objects.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetEmojiDetailListRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public ArrayList<EmojiDoutuImg> list;

    /**
     * A null source gives an empty list; each item's imgUrl fills fpic, fthumb and fgif_thumb
     * alike.
     */
    public static ArrayList<DouTuHotImg> convert(ArrayList<EmojiDoutuImg>src){
        ArrayList<DouTuHotImg> dst = new ArrayList<>();
        if(src != null) {
            for (int i = 0; i < src.size(); i++) {
                DouTuHotImg dImg = new DouTuHotImg();
                dImg.listid = src.get(i).imgId;
                dImg.fpic = src.get(i).imgUrl;
                dImg.fthumb = src.get(i).imgUrl;
                dImg.fgif_thumb = src.get(i).imgUrl;
                dImg.pic_type = src.get(i).pic_type;
                dst.add(dImg);
            }
        }
        return dst;
    }
}
