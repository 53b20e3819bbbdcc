/*
 * Detail view of an emoticon package: owner, name, cover, counts, images and makers. Static
 * factories and constructors build it from a recommendation bean, a list response or the user's
 * own images. They copy fields and share list references rather than copying the lists. addMaker
 * then grows the maker list without duplicate user ids and keeps the first entry in place.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmoticonDetailBean implements Serializable {
    public String sIcon;

    public String sNickname;

    public String emoticonId;

    public String emoticonName;

    public String emoticonImg;

    public int isCollection;

    public static final int COLLECTED = 1;
    public static final int UNCOLLECTED = 0;

    public int emoticonNoteCount;

    public int emoticonAccessCount;

    /**
     * 总共的制作人个数
     */
    public int makerNum;

    public int totalCount;
    public int totalPageCount;

    public long uId;

    public List<EmoticonImgBean> emoticonList;

    /**
     * 制作人列表，包含BI司机/自己，所有参与制作，以及制作过的用户
     */
    public ArrayList<EmoticonMakerBean> makerList;

    public EmoticonDetailBean() {

    }

    /**
     * Returns null for a null input. Otherwise it copies names, ids, counts and the same
     * emoticonList reference; emoticonImg, isCollection and makerList stay at their defaults.
     */
    public static EmoticonDetailBean createEmoticonDetailBean(RecommendEmotionBean value) {
        if (value != null) {
            EmoticonDetailBean detailBean = new EmoticonDetailBean();
            detailBean.sNickname = value.sNickname;
            detailBean.sIcon = value.sIcon;

            detailBean.emoticonId = value.emoticonId;
            detailBean.emoticonName = value.emoticonName;
            detailBean.emoticonAccessCount = value.emoticonAccessCount;
            detailBean.emoticonNoteCount = value.emoticonNoteCount;

            detailBean.uId = value.uId;

            detailBean.emoticonList = value.emoticonList;

            return detailBean;
        }

        return null;
    }

    /**
     * Builds a local package with the fixed id DIY and takes the first url as the cover. imgIdList
     * must be non-null and at least as long as imgList, or get throws. A null imgList leaves
     * emoticonList null, and every image built here is marked ACCEPT.
     */
    public static EmoticonDetailBean createMyDiyEmoticon(long uId, ArrayList<String> imgIdList, ArrayList<String> imgList) {
        EmoticonDetailBean detailBean = new EmoticonDetailBean();
        detailBean.emoticonId = "DIY";
        detailBean.emoticonName = "我制作的表情";

        detailBean.uId = uId;

        if (imgList != null) {
            // An empty imgList keeps emoticonImg null but still produces an empty emoticonList
            // below.
            if (imgList.size() > 0) {
                detailBean.emoticonImg = imgList.get(0);
                detailBean.isCollection = UNCOLLECTED;
            }

            List<EmoticonImgBean> emoImgList = new ArrayList<>();
            for (int i = 0; i < imgList.size(); i++) {
                emoImgList.add(new EmoticonImgBean(imgIdList.get(i), imgList.get(i), EmoticonImgBean.ACCEPT));
            }
            detailBean.emoticonList = emoImgList;
        }
        return detailBean;
    }

    /**
     * Creates makerList if it is null, and changes nothing when the uId is already present.
     * Otherwise the maker goes to index 0 only when the list is empty, else to index 1, so the
     * first entry stays first. For example, [A] plus B gives [A,B], then C gives [A,C,B]. makerNum
     * rises by one per insert on top of its received value.
     */
    public void addMaker(EmoticonMakerBean makerBean) {
        if (makerList == null) {
            makerList = new ArrayList<>();
        }
        boolean isContainSameMaker = false;
        for (int i = 0; i < makerList.size(); i++) {
            EmoticonMakerBean bean = makerList.get(i);
            // Matching is by uId alone; a null makerBean throws here once the list has entries.
            if (bean.uId == makerBean.uId) {
                isContainSameMaker = true;
                break;
            }
        }

        if (!isContainSameMaker) {
            int addIndex = 0;
            if (makerList.size() != 0) {
                addIndex = 1;
            }
            makerList.add(addIndex, makerBean); // 自己的永远在最前面
            makerNum++;
        }
    }

    /**
     * Same copy as createEmoticonDetailBean but without its null check, so a null argument throws
     * NullPointerException.
     */
    public EmoticonDetailBean(RecommendEmotionBean recommendEmotionBean) {
        uId = recommendEmotionBean.uId;
        sIcon = recommendEmotionBean.sIcon;
        sNickname = recommendEmotionBean.sNickname;

        emoticonId = recommendEmotionBean.emoticonId;
        emoticonName = recommendEmotionBean.emoticonName;
        emoticonList = recommendEmotionBean.emoticonList;

        emoticonNoteCount = recommendEmotionBean.emoticonNoteCount;
        emoticonAccessCount = recommendEmotionBean.emoticonAccessCount;
    }

    /**
     * Copies the package fields, cover and collection flag from the response but takes icon and
     * nickname from the caller; emoticonList is shared, not copied.
     */
    public EmoticonDetailBean(EmoticonBeanRsp emoticonBeanRsp, String sIcon, String sNickname) {
        uId = emoticonBeanRsp.uId;
        this.sIcon = sIcon;
        this.sNickname = sNickname;

        emoticonId = emoticonBeanRsp.emoticonId;
        emoticonName = emoticonBeanRsp.emoticonName;
        emoticonList = emoticonBeanRsp.emoticonList;
        emoticonImg = emoticonBeanRsp.emoticonImg;
        isCollection = emoticonBeanRsp.isCollection;

        emoticonNoteCount = emoticonBeanRsp.emoticonNoteCount;
        emoticonAccessCount = emoticonBeanRsp.emoticonAccessCount;
    }

    /**
     * 只用表情包本身信息，不含用户信息
     *
     * @param emoticonBeanRsp
     */
    public EmoticonDetailBean(EmoticonBeanRsp emoticonBeanRsp) {
        // uId is still copied; emoticonList stays null, unlike in the three-argument constructor.
        uId = emoticonBeanRsp.uId;

        emoticonId = emoticonBeanRsp.emoticonId;
        emoticonName = emoticonBeanRsp.emoticonName;
        emoticonImg = emoticonBeanRsp.emoticonImg;
        isCollection = emoticonBeanRsp.isCollection;

        emoticonNoteCount = emoticonBeanRsp.emoticonNoteCount;
        emoticonAccessCount = emoticonBeanRsp.emoticonAccessCount;
    }
}
