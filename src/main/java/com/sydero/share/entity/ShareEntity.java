/*
 * Immutable description of one share: target app, QQ or WeChat destination, content type, and the
 * file, link and texts to send. Builder keeps the values in a private ShareEntity and build()
 * copies them into a fresh one. One builder can therefore produce several entities, and changing
 * it later leaves earlier ones unchanged. The many alias setters all forward to one of the main
 * setters.
 */
package com.sydero.share.entity;

import android.os.Bundle;

import java.io.File;

/**
 * What to share and where to. Built with {@link Builder}; a builder can be reused, each build()
 * copies its current values.
 */
public class ShareEntity {

    // Target app
    public static final int APP_QQ = 1;
    public static final int APP_WX = 2;

    // QQ target
    public static final int QQ_ZONE = 1;
    /**
     * The int fields default to 0, which matches neither QQ value; ShareManager treats every value
     * other than QQ_ZONE as a chat.
     */
    public static final int QQ_DEFAULT = 2;

    // WeChat scene
    public static final int WX_CHAT = 0;
    public static final int WX_QUAN = 1;

    // Content
    public static final int ObjectType_Pic = 1;
    public static final int ObjectType_WEB = 2;
    public static final int ObjectType_Emoji = 3;

    private String id;
    private int appTarget;
    private int qqTarget;
    private int wxTarget;
    private int shareObjectType;
    private File file;
    private String url;
    private String title;
    private String description;
    private String imageUrl;
    private Bundle extBundle;

    /**
     * Private so that entities are made only through Builder.
     */
    private ShareEntity() {
    }

    public String getId() {
        return id;
    }

    public int getAppTarget() {
        return appTarget;
    }

    public int getQqTarget() {
        return qqTarget;
    }

    public int getWxTarget() {
        return wxTarget;
    }

    public int getShareObjectType() {
        return shareObjectType;
    }

    public File getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Bundle getExtBundle() {
        return extBundle;
    }

    public static class Builder {
        /**
         * Working copy mutated by every setter. It is never handed out; build() copies it.
         */
        private final ShareEntity values = new ShareEntity();

        /** Id that share results are matched by (also named action, from or source by callers). */
        public Builder id(String id) {
            values.id = id;
            return this;
        }

        /**
         * setAction, setFrom and setSource all write the same id field, so whichever is called
         * last wins.
         */
        public Builder setAction(String action) {
            return id(action);
        }

        public Builder setFrom(String from) {
            return id(from);
        }

        public Builder setSource(String source) {
            return id(source);
        }

        /** APP_QQ or APP_WX. */
        public Builder setAppTarget(int appTarget) {
            values.appTarget = appTarget;
            return this;
        }

        /**
         * setPlatform and platformGroup both store into appTarget, which share uses to pick the
         * app.
         */
        public Builder setPlatform(int platform) {
            return setAppTarget(platform);
        }

        public Builder platformGroup(int platform) {
            return setAppTarget(platform);
        }

        /** QQ_DEFAULT (a chat) or QQ_ZONE. */
        public Builder setQqTarget(int qqTarget) {
            values.qqTarget = qqTarget;
            return this;
        }

        /**
         * All five aliases store into qqTarget; the parameter is a QQ target, not a separate
         * business type or channel.
         */
        public Builder bizType(int qqTarget) {
            return setQqTarget(qqTarget);
        }

        public Builder setChannel(int qqTarget) {
            return setQqTarget(qqTarget);
        }

        public Builder setTargetType(int qqTarget) {
            return setQqTarget(qqTarget);
        }

        public Builder setQqShareType(int qqTarget) {
            return setQqTarget(qqTarget);
        }

        public Builder setQqMode(int qqTarget) {
            return setQqTarget(qqTarget);
        }

        /** WX_CHAT or WX_QUAN. */
        public Builder setWxTarget(int wxTarget) {
            values.wxTarget = wxTarget;
            return this;
        }

        /**
         * Each of these writes wxTarget.
         */
        public Builder setWxScene(int scene) {
            return setWxTarget(scene);
        }

        public Builder wxScene(int scene) {
            return setWxTarget(scene);
        }

        public Builder setScene(int scene) {
            return setWxTarget(scene);
        }

        /** ObjectType_Pic, ObjectType_WEB or ObjectType_Emoji. */
        public Builder setShareObjectType(int type) {
            values.shareObjectType = type;
            return this;
        }

        /**
         * All these aliases write shareObjectType.
         */
        public Builder setShareType(int type) {
            return setShareObjectType(type);
        }

        public Builder shareType(int type) {
            return setShareObjectType(type);
        }

        public Builder setType(int type) {
            return setShareObjectType(type);
        }

        public Builder setMediaType(int type) {
            return setShareObjectType(type);
        }

        public Builder setContentType(int type) {
            return setShareObjectType(type);
        }

        /** The local image or emoji file. */
        public Builder setFile(File file) {
            values.file = file;
            return this;
        }

        public Builder image(File file) {
            return setFile(file);
        }

        public Builder setImageFile(File file) {
            return setFile(file);
        }

        public Builder setUrl(String url) {
            values.url = url;
            return this;
        }

        public Builder url(String url) {
            return setUrl(url);
        }

        public Builder setTitle(String title) {
            values.title = title;
            return this;
        }

        public Builder title(String title) {
            return setTitle(title);
        }

        public Builder setDescription(String description) {
            values.description = description;
            return this;
        }

        public Builder content(String description) {
            return setDescription(description);
        }

        /** The remote image shown with a link. */
        public Builder setImageUrl(String imageUrl) {
            values.imageUrl = imageUrl;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            return setImageUrl(imageUrl);
        }

        public Builder setExtras(Bundle extras) {
            values.extBundle = extras;
            return this;
        }

        /**
         * Copies field by field, so the File and Bundle references are shared with the builder
         * while later setter calls do not touch this entity.
         */
        public ShareEntity build() {
            ShareEntity entity = new ShareEntity();
            entity.id = values.id;
            entity.appTarget = values.appTarget;
            entity.qqTarget = values.qqTarget;
            entity.wxTarget = values.wxTarget;
            entity.shareObjectType = values.shareObjectType;
            entity.file = values.file;
            entity.url = values.url;
            entity.title = values.title;
            entity.description = values.description;
            entity.imageUrl = values.imageUrl;
            entity.extBundle = values.extBundle;
            return entity;
        }
    }
}
