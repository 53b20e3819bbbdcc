/*
 * Reacts to playback events of a loaded reward video ad and mirrors
 * FullScreenAdInteractionCallback. Every event dismisses the loading dialog and calls
 * CommentUtils.clearFullScreenFlag(), which clears the flag RewardAdLoadCallback sets on load, so
 * the next showRewardAd call loads a new ad. Only onVideoComplete grants the unlock. Close, skip
 * and video error only report, and reports use the item's type-40 ad id.
 */
package com.duowan.bi.tool;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.MaterialFlags;
import com.dralavo.commonutil.util.LogUtil;

class RewardAdInteractionCallback implements TTRewardVideoAd.RewardAdInteractionListener {
    /**
     * Supplies the activity, item and TTADLockHelper from the load that produced this ad.
     */
    final RewardAdLoadCallback loadCallback;
    RewardAdInteractionCallback(RewardAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdShow() {
        if (loadCallback.activity instanceof BaseActivity) {
            ((BaseActivity) loadCallback.activity).dismissLoading();
        }
        LogUtil.logDebug("rewardVideoAd show");
        // showRewardVideo released the stored ad when playback began, so clearing the flag makes
        // the next showRewardAd request load a new ad rather than find nothing to play.
        CommentUtils.clearFullScreenFlag();
        HiidoEventUtil.reportEventWithProperty("EditRewardAdsExposure", "JRTT", CommentUtils.getType40AdId(loadCallback.item));
    }

    @Override
    public void onAdVideoBarClick() {
        LogUtil.logDebug("rewardVideoAd bar click");
        HiidoEventUtil.reportEventWithProperty("EditRewardAdsClick", "JRTT", CommentUtils.getType40AdId(loadCallback.item));
    }

    @Override
    public void onAdClose() {
        if (loadCallback.activity instanceof BaseActivity) {
            ((BaseActivity) loadCallback.activity).dismissLoading();
        }
        LogUtil.logDebug("rewardVideoAd close");
        CommentUtils.clearFullScreenFlag();
        HiidoEventUtil.reportEventWithProperty("EditRewardAdsClose", "JRTT", CommentUtils.getType40AdId(loadCallback.item));
    }

    @Override
    public void onVideoComplete() {
        if (loadCallback.activity instanceof BaseActivity) {
            ((BaseActivity) loadCallback.activity).dismissLoading();
        }
        LogUtil.logDebug("rewardVideoAd complete");
        CommentUtils.clearFullScreenFlag();
        // When isFlag100Required is true, the unlock is stored locally by onAdUnlocked. Otherwise
        // unlockByPay sends the type-40 ad id to the server and unlocks only on a successful
        // result.
        if (MaterialFlags.isFlag100Required(loadCallback.item)) {
            loadCallback.outer.onAdUnlocked(loadCallback.item);
        } else {
            loadCallback.outer.unlockByPay(loadCallback.activity, loadCallback.item, CommentUtils.getType40AdId(loadCallback.item));
        }
        HiidoEventUtil.reportEventWithProperty("EditRewardAdsComplete", "JRTT", CommentUtils.getType40AdId(loadCallback.item));
    }

    @Override
    public void onVideoError() {
        if (loadCallback.activity instanceof BaseActivity) {
            ((BaseActivity) loadCallback.activity).dismissLoading();
        }
        LogUtil.logDebug("rewardVideoAd videoError");
        CommentUtils.clearFullScreenFlag();
        HiidoEventUtil.reportEventWithProperty("EditRewardAdsVideoError", "JRTT", CommentUtils.getType40AdId(loadCallback.item));
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        if (loadCallback.activity instanceof BaseActivity) {
            ((BaseActivity) loadCallback.activity).dismissLoading();
        }
        LogUtil.logDebug("verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
        CommentUtils.clearFullScreenFlag();
    }

    /**
     * Unlike the full-screen callback, a skipped reward video grants no unlock.
     */
    @Override
    public void onSkippedVideo() {
        if (loadCallback.activity instanceof BaseActivity) {
            ((BaseActivity) loadCallback.activity).dismissLoading();
        }
        LogUtil.logDebug("rewardVideoAd videoSkip");
        CommentUtils.clearFullScreenFlag();
        HiidoEventUtil.reportEventWithProperty("EditRewardAdsVideoSkipped", "JRTT", CommentUtils.getType40AdId(loadCallback.item));
    }
}
