/*
 * Serializable grid cell that exposes a recommended item through the IData interface.
 * instanceFromRecomItem copies a RecomItem's link, id, title, type and content type through the
 * setters and uses the first picture as the image. The IData getters then return these values, and
 * cateType maps the numeric content type to a category string.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.IData;
import com.duowan.bi.wup.ZB.RecomItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ToolSquareCellUnit implements Serializable, IData {
    // 图片url
    private String  imgUrl;
    // 描述
    private String desc;
    // 跳转链接
    private String  actionUrl;
    // 资源类型
    private int     type = 0;
    // 内容类型( contentType = 2 表动图 , contentType = 3 表视频 , contentType = 4 表emoji , 其余为图片 )
    private int     contentType;
    // id
    private String  id;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * recomItem must be non-null. When vPic is null or empty, imgUrl stays null.
     */
    public static ToolSquareCellUnit instanceFromRecomItem(RecomItem recomItem) {
        ToolSquareCellUnit item = new ToolSquareCellUnit();
        item.setActionUrl(recomItem.sActionUrl);
        item.setId(recomItem.sItemId);
        item.setDesc(recomItem.sTitle);
        item.setType(recomItem.iType);
        item.setContentType(recomItem.iContentType);

        if (recomItem.vPic!=null && recomItem.vPic.size() > 0){
            item.setImgUrl(recomItem.vPic.get(0));
        }

        return item;
    }

    @Override
    public String imgUrl() {
        return imgUrl;
    }

    @Override
    public String imgDesc() {
        return desc;
    }

    /**
     * The icon type, icon URL, keywords and subscript are fixed at 0 or null, whatever the source
     * item held.
     */
    @Override
    public int iconType() {
        return 0;
    }

    @Override
    public String iconUrl() {
        return null;
    }

    @Override
    public List<String> keywords() {
        return null;
    }

    @Override
    public int subscript() {
        return 0;
    }

    @Override
    public String actionUrl() {
        return this.actionUrl;
    }

    /**
     * getType and type() both return the same field.
     */
    public int getType() {
        return type;
    }

    public int type() {
        return type;
    }

    public String id() { return this.id; }


    /**
     * Maps contentType 2 to "gif", 3 to "video" and 4 to "emoji". Any other value, including the
     * default 0, gives "pic".
     */
    @Override
    public String cateType() {
        String cate = "pic";

        if(this.contentType == 2) {
            cate = "gif";
        }
        else  if(this.contentType == 3) {
            cate = "video";
        }
        else if(this.contentType == 4) {
            cate = "emoji";
        }

        return cate;
    }
}
