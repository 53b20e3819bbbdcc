/*
 * Builds a recommended emoticon package from an EmoticonBeanRsp.
 */
package com.duowan.bi.entity;

import com.duowan.bi.utils.CommonUtils2;

import java.io.Serializable;

public class KbRecommendEmoticonPkg implements Serializable {
    public String type;
    public String tag;
    public String tag_name;
    public String fcover;

    /**
     * A null item leaves every field null; otherwise type is fixed to "emoticonpacket" and the
     * cover is the first image's URL, or null when the image list is empty.
     */
    public KbRecommendEmoticonPkg(EmoticonBeanRsp item) {
        if (item != null) {
            type = "emoticonpacket";
            tag = item.emoticonId;
            tag_name = item.emoticonName;

            if (!CommonUtils2.isEmptyCollection(item.emoticonList)) {
                fcover = item.emoticonList.get(0).imgUrl;
            }
        }
    }
}
