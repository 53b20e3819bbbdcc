/*
 * Wraps a payload object with an integer type tag so a multi-type list adapter can pick a layout
 * through getItemType. Static helpers build item lists from comments, tagging ad comments apart,
 * and from materials packed two per item. Other helpers pull the comments back out of a mixed
 * list, turn a Moment into an EmoticonDetailBean, and read an emoticon id from an action string.
 * Each helper returns null for null input rather than an empty list.
 */
package com.duowan.bi.biz.discovery.bean;

import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.entity.EmoticonImgBean;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.MomComment;
import com.duowan.bi.wup.ZB.MomUserInfo;
import com.duowan.bi.wup.ZB.Moment;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示一个多类型列表条目
 */
public class DiscoveryItem implements MultiItemEntity {

    private int itemType;

    /**
     * Untyped payload; the helpers here store either a MomComment or a MaterialItem array, so
     * readers must know which from itemType.
     */
    private Object data;

    /**
     * Starts true for every new item; nothing in this class reads it besides isChecked.
     */
    private boolean checked = true;

    public DiscoveryItem(int itemType, Object data) {
        this.data = data;
        this.itemType = itemType;
    }

    /**
     * 提取出条目中包含的评论
     *
     * @param discoveryItems 条目列表
     * @return 评论
     */
    public static ArrayList<MomComment> extractComments(List<DiscoveryItem> discoveryItems) {
        if (discoveryItems == null) {
            return null;
        }
        ArrayList<MomComment> comments = new ArrayList<>();
        // Items whose payload is not a MomComment are skipped, so the result keeps comment order
        // but may be shorter than the input.
        for (DiscoveryItem item : discoveryItems) {
            MomComment comment = item.getComment();
            if (comment != null) {
                comments.add(comment);
            }
        }
        return comments;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * 转成条目
     *
     * @param commentList 评论列表
     * @return 多类型条目{@link DiscoveryItem}列表
     */
    public static ArrayList<DiscoveryItem> toItems(List<MomComment> commentList) {
        if (commentList == null) {
            return null;
        }
        ArrayList<DiscoveryItem> discoveryItems = new ArrayList<>();
        int type;
        for (MomComment comment : commentList) {
            // Ad comments get type 9, every other comment gets type 1.
            type = CommentUtils.isCommentAd(comment) ? 9 : 1;
            discoveryItems.add(new DiscoveryItem(type, comment));
        }
        return discoveryItems;
    }

    /**
     * Unchecked cast: returns the payload when the requested type matches the stored one, else
     * null; a wrong T only fails where the caller uses the result.
     */
    public <T> T getDataByType(int itemType) {
        if (itemType == this.itemType) {
            return (T) data;
        }
        return null;
    }

    public MomComment getComment() {
        return data instanceof MomComment ? (MomComment) data : null;
    }

    public static ArrayList<DiscoveryItem> groupMaterials(List<MaterialItem> materials) {
        if (materials == null) {
            return null;
        }
        ArrayList<DiscoveryItem> discoveryItems = new ArrayList<>();
        int itemType = 4;
        // 每两个物料组成一个条目
        for (int i = 0; i < materials.size(); i += 2) {
            if (i + 1 < materials.size()) {
                discoveryItems.add(new DiscoveryItem(itemType, new MaterialItem[]{materials.get(i), materials.get(i + 1)}));
            } else {
                discoveryItems.add(new DiscoveryItem(itemType, new MaterialItem[]{materials.get(i)}));
            }
        }
        return discoveryItems;
    }

    /**
     * 转换一条信息成为表情套餐
     *
     * @param momment {@link Moment}
     * @return 表情套餐 {@link EmoticonDetailBean}
     */
    public static EmoticonDetailBean toEmoticonDetail(Moment momment) {
        if (momment != null) {
            EmoticonDetailBean bean = new EmoticonDetailBean();
            bean.sNickname = momment.tUserInfo.sNickname;
            bean.sIcon = momment.tUserInfo.sIconUrl;
            bean.uId = momment.lUid;
            bean.emoticonList = new ArrayList<>();
            // With no vItem entries the bean still gets an empty, non-null emoticonList.
            if (momment.vItem != null && momment.vItem.size() > 0) {
                for (int i = 0; i < momment.vItem.size(); i++) {
                    bean.emoticonList.add(new EmoticonImgBean(momment.vItem.get(i).sPicUrl));
                }
            }
            return bean;
        }
        return null;
    }

    /**
     * 解析表情ID
     *
     * @param action 跳转地址
     * @return 最后一个emoticonId=之后的内容，没有则为null
     */
    public static String parseEmoticonId(String action) {
        if (action != null && action.contains("emoticonId")) {
            // The offset 11 skips the ten letters of the key and the one character after it, so
            // "a?emoticonId=42" gives "42".
            return action.substring(action.lastIndexOf("emoticonId") + 11);
        }
        return null;
    }
}
