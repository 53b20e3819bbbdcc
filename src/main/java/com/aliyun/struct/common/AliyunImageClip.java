/*
 * Describes an image clip and assembles it with a fluent builder. The builder creates one clip up
 * front and marks it as an image type. Each builder method writes straight into that clip through
 * a setter and returns the builder for chaining. The build method hands back that same instance.
 */
package com.aliyun.struct.common;

import com.aliyun.svideo.sdk.external.struct.MediaType;

/**
 * 图片Clip
 */

public class AliyunImageClip extends AliyunClip {

    private long mDuration;

    private int mRotation = -1;

    public long getDuration() {
        return mDuration;
    }

    /**
     * 设置显示时长
     */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Private, so outside code gets an image clip only through the Builder.
     */
    private AliyunImageClip() {}

    public static final class Builder {

        private AliyunImageClip mClip;

        public Builder() {
            mClip = new AliyunImageClip();
            // Replaces the base default of any video type; without this line the clip would report
            // itself as video.
            mClip.setMediaType(MediaType.ANY_IMAGE_TYPE);
        }

        public Builder displayMode(AliyunDisplayMode mode) {
            mClip.setDisplayMode(mode);
            return this;
        }

        /**
         * Sets the image's own display length, which is separate from the in, out and overlap
         * durations inherited from the base clip.
         */
        public Builder duration(long duration) {
            mClip.setDuration(duration);
            return this;
        }

        public Builder id(int id) {
            mClip.setId(id);
            return this;
        }

        public Builder inAnimation(int inAnimation) {
            mClip.setInAnimation(inAnimation);
            return this;
        }

        public Builder inDuration(long inDuration) {
            mClip.setInDuration(inDuration);
            return this;
        }

        public Builder outAnimation(int outAnimation) {
            mClip.setOutAnimation(outAnimation);
            return this;
        }

        public Builder outDuration(long outDuration) {
            mClip.setOutDuration(outDuration);
            return this;
        }

        public Builder overlapDuration(long overlapDuration) {
            mClip.setOverlapDuration(overlapDuration);
            return this;
        }

        public Builder source(String source) {
            mClip.setSource(source);
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so later builder calls still
         * change it. No field is required or checked, so an unset source stays null.
         */
        public AliyunImageClip build() {
            return mClip;
        }
    }
}
