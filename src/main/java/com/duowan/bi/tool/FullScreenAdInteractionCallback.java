/*
 * Reacts to playback events of a loaded full-screen video ad. Show, close, complete and skip each
 * dismiss the loading dialog and call CommentUtils.clearRewardFlag(), which clears the flag
 * FullScreenAdLoadCallback sets on load, so the next showFullScreenAd call loads a new ad.
 * Complete and skip both grant the unlock through the TTADLockHelper reached via the load
 * callback. Every event is reported with the item's type-41 ad id.
 */
package com.duowan.bi.tool;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.MaterialFlags;
import com.dralavo.commonutil.util.LogUtil;

class FullScreenAdInteractionCallback implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Supplies the activity, material item and TTADLockHelper captured when the load started; one
     * instance is made per loaded ad in onFullScreenVideoAdLoad.
     */
    final FullScreenAdLoadCallback loadCallback;
    FullScreenAdInteractionCallback(FullScreenAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdShow() {
        if (loadCallback.activity instanceof BaseActivity) {
            ((BaseActivity) loadCallback.activity).dismissLoading();
        }
        // showFullScreenVideo released the stored ad when playback began, so the flag is cleared
        // here and the next showFullScreenAd request loads afresh instead of taking the stored-ad
        // path.
        CommentUtils.clearRewardFlag();
        LogUtil.logDebug("onFullScreenVideoAdLoad show");
        HiidoEventUtil.reportEventWithProperty("EditFullScreenAdsExposure", "JRTT", CommentUtils.getType41AdId(loadCallback.item));
    }


    @Override
    public void onAdVideoBarClick() {
        LogUtil.logDebug("onFullScreenVideoAdLoad bar click");
        HiidoEventUtil.reportEventWithProperty("EditFullScreenAdsClick", "JRTT", CommentUtils.getType41AdId(loadCallback.item));
    }

    @Override
    public void onAdClose() {
        if (loadCallback.activity instanceof BaseActivity) {
            ((BaseActivity) loadCallback.activity).dismissLoading();
        }
        CommentUtils.clearRewardFlag();
        LogUtil.logDebug("onFullScreenVideoAdLoad  close");
        HiidoEventUtil.reportEventWithProperty("EditFullScreenAdsClose", "JRTT", CommentUtils.getType41AdId(loadCallback.item));
    }

    @Override
    public void onVideoComplete() {
        if (loadCallback.activity instanceof BaseActivity) {
            ((BaseActivity) loadCallback.activity).dismissLoading();
        }
        CommentUtils.clearRewardFlag();
        LogUtil.logDebug("onFullScreenVideoAdLoad  complete");
        // When isFlag100Required is true, the unlock is stored locally by onAdUnlocked. Otherwise
        // unlockByPay sends the type-41 ad id to the server and unlocks only if the server reports
        // success.
        if (MaterialFlags.isFlag100Required(loadCallback.item)) {
            loadCallback.outer.onAdUnlocked(loadCallback.item);
        } else {
            loadCallback.outer.unlockByPay(loadCallback.activity, loadCallback.item, CommentUtils.getType41AdId(loadCallback.item));
        }
        HiidoEventUtil.reportEventWithProperty("EditFullScreenAdsComplete", "JRTT", CommentUtils.getType41AdId(loadCallback.item));
    }

    @Override
    public void onSkippedVideo() {
        if (loadCallback.activity instanceof BaseActivity) {
            ((BaseActivity) loadCallback.activity).dismissLoading();
        }
        CommentUtils.clearRewardFlag();
        LogUtil.logDebug("onFullScreenVideoAdLoad  skipped");
        // A skip grants the same unlock as a finished video, through the same two paths as
        // onVideoComplete.
        if (MaterialFlags.isFlag100Required(loadCallback.item)) {
            loadCallback.outer.onAdUnlocked(loadCallback.item);
        } else {
            loadCallback.outer.unlockByPay(loadCallback.activity, loadCallback.item, CommentUtils.getType41AdId(loadCallback.item));
        }
        HiidoEventUtil.reportEventWithProperty("EditFullScreenAdsSkip", "JRTT", CommentUtils.getType41AdId(loadCallback.item));
    }
}
