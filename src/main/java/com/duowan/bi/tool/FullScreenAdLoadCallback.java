/*
 * Receives the result of a full-screen ad load started by TTADLockHelper.showFullScreenAd. Both
 * outcomes dismiss the loading dialog and reset the helper's loading guard. A loaded ad is parked
 * in CommentUtils.fullScreenVideoAd with the reward flag set and given a
 * FullScreenAdInteractionCallback. It is played at once only when showWhenLoaded is true.
 */
package com.duowan.bi.tool;

import android.app.Activity;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.LogUtil;

class FullScreenAdLoadCallback implements TTAdNative.FullScreenVideoAdListener {
    final Activity activity;
    /**
     * Taken from reloadWhenCached. When true, the user is waiting, so the ad plays as soon as it
     * loads and a failure shows an error toast. When false, the ad is only preloaded for a later
     * showFullScreenAd call.
     */
    final boolean showWhenLoaded;
    final MaterialItem item;
    final TTADLockHelper outer;
    FullScreenAdLoadCallback(TTADLockHelper outer, Activity targetActivity, boolean reloadWhenCached, MaterialItem materialItem) {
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
        // Without this reset every later showFullScreenAd or showRewardAd call would stop at the
        // loading check.
        outer.loading = false;
        LogUtil.logDebug("loadFullScreenVideoAd onError code = " + code + ",message = " + message);
        if (showWhenLoaded) {
            ToastHelper.showError(R.string.unlock_error);
        }
        // Keeps showFullScreenAd from taking the stored-ad path after a failed load.
        CommentUtils.clearRewardFlag();
        HiidoEventUtil.reportEventWithProperty("EditFullScreenAdsError", "JRTT", CommentUtils.getType41AdId(item));
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
        outer.loading = false;
        // A null ad sets no flag and stores nothing, so the next request starts a new load.
        if (ad != null) {
            // Example: a preload with showWhenLoaded false stores the ad here; a later
            // showFullScreenAd call then finds the flag active and plays it through
            // showFullScreenVideo without a network load.
            CommentUtils.setRewardFlag(true);
            LogUtil.logDebug("onFullScreenVideoAdLoad");
            CommentUtils.fullScreenVideoAd = ad;
            CommentUtils.fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new FullScreenAdInteractionCallback(this));
            if (showWhenLoaded) {
                outer.showFullScreenVideo(activity);
            }
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        LogUtil.logDebug("onFullScreenVideoAdLoad video cached");
        HiidoEventUtil.reportEventWithProperty("EditFullScreenAdsCached", "JRTT", CommentUtils.getType41AdId(item));
    }
}
