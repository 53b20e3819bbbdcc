/*
 * Receives the result of a reward video load started by TTADLockHelper.showRewardAd. Both outcomes
 * dismiss the loading dialog and reset the helper's loading guard. A loaded ad is kept in
 * CommentUtils.rewardVideoAd with the full-screen flag set and given a
 * RewardAdInteractionCallback. It plays immediately only when showWhenLoaded is true.
 */
package com.duowan.bi.tool;

import android.app.Activity;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.LogUtil;

class RewardAdLoadCallback implements TTAdNative.RewardVideoAdListener {
    final Activity activity;
    /**
     * Comes from reloadWhenCached. True means play right after loading and toast on failure; false
     * means preload only, for a later showRewardAd call to play.
     */
    final boolean showWhenLoaded;
    final MaterialItem item;
    final TTADLockHelper outer;

    RewardAdLoadCallback(TTADLockHelper outer, Activity targetActivity, boolean reloadWhenCached, MaterialItem materialItem) {
        this.outer = outer;
        this.activity = targetActivity;
        this.showWhenLoaded = reloadWhenCached;
        this.item = materialItem;
    }

    @Override
    public void onError(int code, String message) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
        // Frees the shared guard so the next showRewardAd or showFullScreenAd call can start a
        // load.
        outer.loading = false;
        LogUtil.logDebug("rewardVideoAd code:" + code + ",message:" + message);
        if (showWhenLoaded) {
            ToastHelper.showError("解锁失败");
        }

        // After a failed load the flag must be off, or showRewardAd would try to play an ad that
        // was never stored.
        CommentUtils.clearFullScreenFlag();
        HiidoEventUtil.reportEventWithProperty("EditRewardAdsError", "JRTT", CommentUtils.getType40AdId(item));
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
        outer.loading = false;
        if (ad != null) {
            LogUtil.logDebug("rewardVideoAd loaded");
            // This is the flag showRewardAd checks through isFullScreenFlagActive before loading.
            // Example: preload with showWhenLoaded false, then a later showRewardAd finds it set
            // and plays the stored ad.
            CommentUtils.setFullScreenFlag(true);
            CommentUtils.rewardVideoAd = ad;
            CommentUtils.rewardVideoAd.setRewardAdInteractionListener(new RewardAdInteractionCallback(this));
            if (showWhenLoaded) {
                outer.showRewardVideo(activity);
            }
        }
    }

    @Override
    public void onRewardVideoCached() {
        // Unlike the full-screen load callback, caching also dismisses the loading dialog.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
        LogUtil.logDebug("rewardVideoAd video cached");
        HiidoEventUtil.reportEventWithProperty("EditRewardAdsCached", "JRTT", CommentUtils.getType40AdId(item));
    }
}
