/*
 * A serializable value object, filled through the nested Builder. The integer constants are the
 * allowed values of its fields. Unless set, the targets are a QQ friend and a WeChat chat, and the
 * object type is a picture. shareFrom has no Builder setter, so it is set on the built object
 * directly.
 */
package com.duowan.bi.entity;

import java.io.File;
import java.io.Serializable;

/**
 * What to share and where: the app (QQ or WeChat) and its target (QQ friend or Qzone, WeChat chat
 * or Moments), the kind of object (picture, web page, emoticon, web page by WeChat URL) with its
 * file or url, title, description and image, and the screen it is shared from (shareFrom, for
 * the share statistics).
 */
public class ShareEntity implements Serializable {

    /**
     * Values for appTarget. appTarget has no initializer, so a new entity holds 0, which is
     * neither app.
     */
    public static final int APP_QQ = 1;
    public static final int APP_WX = 2;

    /**
     * Values for qqTarget; QQ_DEFAULT is the starting value.
     */
    public static final int QQ_ZONE = 1;
    public static final int QQ_DEFAULT = 2;

    /**
     * Values for wxTarget. WX_CHAT is 0, so it is also what an unset int would hold.
     */
    public static final int WX_CHAT = 0;
    public static final int WX_QUAN = 1;

    /**
     * Values for shareObjectType; ObjectType_Pic is the starting value.
     */
    public static final int ObjectType_Pic = 1;
    public static final int ObjectType_WEB = 2;
    public static final int ObjectType_Emoji = 3;
    public static final int ObjectType_WEB_WX_URL = 4;

    /**
     * Values for shareFrom, which tell the statistics which screen the share came from.
     */
    public static final int SHARE_FROM_NEWS = 1;
    public static final int SHARE_FROM_PIC_MATERIAL_RESULT = 2;
    public static final int SHARE_FROM_GIF_MATERIAL_RESULT = 3;
    public static final int SHARE_FROM_VIDEO_MATERIAL_RESULT = 4;
    public static final int SHARE_FROM_H5_MATERIAL_RESULT = 5;
    public static final int SHARE_FROM_MATERIAL_SHARE_LOCK = 6;

    public int appTarget;
    public int qqTarget = QQ_DEFAULT;
    public int wxTarget = WX_CHAT;
    public int shareObjectType = ObjectType_Pic;
    public File file;
    public String url;
    public String title;
    public String description;
    public String imageUrl;
    public int shareFrom;

    public static class Builder {
        /**
         * The single instance that every setter writes into. build hands out this same object, so
         * setters called after build change an entity already returned, and two build calls give
         * the same object.
         */
        private final ShareEntity entity = new ShareEntity();

        public Builder setAppTarget(int appTarget) {
            entity.appTarget = appTarget;
            return this;
        }

        public Builder setQqTarget(int qqTarget) {
            entity.qqTarget = qqTarget;
            return this;
        }

        public Builder setWxTarget(int wxTarget) {
            entity.wxTarget = wxTarget;
            return this;
        }

        public Builder setShareObjectType(int shareObjectType) {
            entity.shareObjectType = shareObjectType;
            return this;
        }

        public Builder setFile(File file) {
            entity.file = file;
            return this;
        }

        public Builder setUrl(String url) {
            entity.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            entity.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            entity.description = description;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            entity.imageUrl = imageUrl;
            return this;
        }

        public ShareEntity build() {
            return entity;
        }
    }
}
