/*
 * Static helpers for emoticon packs: building and recognising a tag string that marks the
 * favourites pack, loading a pack's cover into a drawee view, and turning a pack's image beans
 * into hot-image entries. The helpers share no state and can be called in any order.
 */
package com.duowan.bi.doutu;

import android.text.TextUtils;

import com.duowan.bi.R;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.EmoticonImgBean;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class EmoticonUtils {

    /**
     * 生成收藏表情包的标识
     */
    public static String getMyStoreTag(long emoId) {
        // For emoId 42 this yields "42_mystoreloveemoticon".
        return emoId + "_mystoreloveemoticon";
    }

    /**
     * 判断是否为收藏表情包的标识
     * @param imgUrl - 待判断的字符串
     * @return - true表示收藏表情包
     */
    public static boolean isMyStoreTag(String imgUrl) {
        // Matches the suffix anywhere in the string, so every value built by getMyStoreTag passes,
        // and null or empty input returns false.
        if (!TextUtils.isEmpty(imgUrl)
                && imgUrl.contains("_mystoreloveemoticon")) {
            return true;
        }
        return false;
    }

    /**
     * 显示第一张图作为封面
     * @return 是否有图，有图返回true
     */
    public static boolean bindFirstImage(SimpleDraweeView draweeView, List<EmoticonImgBean> imgList) {
        boolean hasImages;
        // A null list and an empty list both fall to the placeholder branch.
        if (imgList != null && imgList.size() > 0) {
            hasImages = true;
            FrescoUtils.loadImage(draweeView, imgList.get(0).imgUrl);
        } else {
            hasImages = false;
            //默认显示空提示
            FrescoUtils.loadResImage(draweeView, R.drawable.emo_pkg_has_no_pics);
        }
        return hasImages;
    }

    /**
     * Builds a new list, empty for null or empty input, with one entry per bean in the same order.
     */
    public static List<DouTuHotImg> convertToHotImgs(List<EmoticonImgBean> imgList) {
        List<DouTuHotImg> targetImgList = new ArrayList<>();
        if (null != imgList && imgList.size() > 0) {
            EmoticonImgBean emoticonImgBean;
            for (int i = 0; i < imgList.size(); i++) {
                emoticonImgBean = imgList.get(i);
                DouTuHotImg img = new DouTuHotImg();
                img.listid = emoticonImgBean.imgId;
                img.title = "";
                img.fpic = emoticonImgBean.imgUrl;

                // GIF urls get pic_type 2 and the url as fgif_thumb; others get pic_type 1 and
                // fthumb, while fpic always holds the url.
                boolean isGif = UrlStringUtils.isGifUrl(img.fpic);
                if (isGif) {
                    img.pic_type = 2;
                    img.fgif_thumb = emoticonImgBean.imgUrl;
                } else {
                    img.pic_type = 1;
                    img.fthumb = emoticonImgBean.imgUrl;
                }
                targetImgList.add(img);
            }
        }
        return targetImgList;
    }
}
