/*
 * Only codeId and adCount can be read back from this stub. The image size, orientation, deep-link
 * flag, reward and user id set by the builder are stored but have no getters, whereas the Pangle
 * AdSlot has getters for each of them.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (ByteDance ads) SDK, which can't be had here: what an ad request asks
 * for (ad code, image size, count, orientation, reward, user).
 */
public class AdSlot {
    private String codeId;
    private boolean supportDeepLink;
    private int imageWidth;
    private int imageHeight;
    private int adCount = 1;
    private int orientation = TTAdConstant.VERTICAL;
    private String rewardName;
    private int rewardAmount;
    private String userId;

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
