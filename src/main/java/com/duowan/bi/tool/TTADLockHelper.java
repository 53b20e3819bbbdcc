/*
 * Drives ad-based unlocking of material items with two ad kinds, reward video using the type-40 ad
 * id and full-screen video using the type-41 ad id. showRewardAd and showFullScreenAd play an ad
 * already stored in CommentUtils when its flag is active; otherwise they start a load whose
 * callbacks store the ad, set the flag and may play it. The shared instance's loading field allows
 * one load at a time. When a video ends, the callbacks call onAdUnlocked for a local unlock or
 * unlockByPay for a server-confirmed one.
 */
package com.duowan.bi.tool;

import android.app.Activity;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.PayStateManager;
import com.bytedance.bdtracker.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.ebevent.LabelEvent;
import com.duowan.bi.ebevent.StringTimeEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.proto.LogWatchAdRequest;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

public class TTADLockHelper {

    /**
     * Set here and reset only by the four load callbacks. Both ad kinds share it, so a pending
     * reward load also blocks a full-screen request and the reverse.
     */
    boolean loading = false;

    /**
     * Plays the stored reward ad and drops the reference so it is never shown twice. With no
     * stored ad or no activity it does nothing.
     */
    final void showRewardVideo(Activity targetActivity) {
        if (CommentUtils.rewardVideoAd != null && targetActivity != null) {
            CommentUtils.rewardVideoAd.showRewardVideoAd(targetActivity);
            CommentUtils.rewardVideoAd = null;
        }
    }

    /**
     * Full-screen counterpart of showRewardVideo: one play per stored ad, then the reference is
     * cleared.
     */
    void showFullScreenVideo(Activity targetActivity) {
        if (CommentUtils.fullScreenVideoAd != null && targetActivity != null) {
            CommentUtils.fullScreenVideoAd.showFullScreenVideoAd(targetActivity);
            CommentUtils.fullScreenVideoAd = null;
        }
    }

    private TTADLockHelper(){}

    public void showRewardAd(Activity targetActivity, boolean reloadWhenCached, MaterialItem materialItem) {
        if (materialItem == null || targetActivity == null) {
            return;
        }
        // Set by onRewardVideoAdLoad. A stored ad is played directly, whatever reloadWhenCached
        // says.
        if (CommentUtils.isFullScreenFlagActive()) {
            showRewardVideo(targetActivity);
            return;
        }
        // A load already in flight makes this call a no-op; what happens on arrival depends on the
        // showWhenLoaded of the request that started the load.
        if (loading) {
            return;
        }
        if (targetActivity instanceof BaseActivity) {
            ((BaseActivity) targetActivity).showLoading();
        }
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(targetActivity);
        // Reward slots request the screen's own size, a reward amount of 1 and the current uid as
        // user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CommentUtils.getType40AdId(materialItem))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .setRewardName("素材解锁") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID(String.valueOf(UserModel.getUid()))//用户id,必传参数
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        // Set before the asynchronous load so a second call made before any callback returns at
        // the loading check.
        loading = true;
        HiidoEventUtil.reportEventWithProperty("EditRewardAdsLoad", "JRTT", CommentUtils.getType40AdId(materialItem));
        mTTAdNative.loadRewardVideoAd(adSlot, new RewardAdLoadCallback(this, targetActivity, reloadWhenCached, materialItem));
    }

    public static TTADLockHelper getInstance4() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * Enum-based singleton: the JVM builds INSTANCE once when the enum class initialises, so every
     * getInstance4 caller shares one loading flag.
     */
    private enum Singleton {
        INSTANCE;
        private final TTADLockHelper instance;

        Singleton() {
            instance = new TTADLockHelper();
        }

        public TTADLockHelper getInstance() {
            return this.instance;
        }
    }

    public void showFullScreenAd(Activity targetActivity, boolean reloadWhenCached, MaterialItem materialItem) {
        if (materialItem == null || targetActivity == null) {
            return;
        }
        // Set by onFullScreenVideoAdLoad. A stored full-screen ad plays without a new load.
        if (CommentUtils.isRewardFlagActive()) {
            showFullScreenVideo(targetActivity);
            return;
        }
        if (loading) {
            return;
        }
        if (targetActivity instanceof BaseActivity) {
            ((BaseActivity) targetActivity).showLoading();
        }
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(targetActivity);
        // Unlike the reward slot, the image size is fixed at 1080 by 1920 instead of the screen
        // size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CommentUtils.getType41AdId(materialItem))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        loading = true;
        HiidoEventUtil.reportEventWithProperty("EditFullScreenAdsLoad", "JRTT", CommentUtils.getType41AdId(materialItem));
        mTTAdNative.loadFullScreenVideoAd(adSlot,new FullScreenAdLoadCallback(this, targetActivity, reloadWhenCached, materialItem));
    }

    public void onAdUnlocked(MaterialItem materialItem) {
        if (materialItem != null) {
            // Stores the unlock under a per-item key; for example, bi_id 123 gives
            // "watch_ad_lock_123". LabelEvent then tells EventBus subscribers about the item.
            PreferenceStore.putBoolean2("watch_ad_lock_" + materialItem.bi_id, true);
            EventBus.getDefault().post(new LabelEvent(materialItem.bi_id));
            EventReporter.reportEventDefault("MaterialEditADUnlockSuccess", materialItem.bi_name);
            ToastHelper.showSuccess("解锁成功");
        }
    }

    /**
     * Server-confirmed unlock: sends LogWatchAdRequest with the item id and ad id, and a loading
     * dialog covers the request until the result arrives. A null item or ad id returns before any
     * request.
     */
    void unlockByPay(Activity targetActivity, MaterialItem materialItem, String adId) {
        if (materialItem == null || adId == null) {
            return;
        }
        if (targetActivity instanceof BaseActivity) {
            ((BaseActivity) targetActivity).showLoadingWithMessage("解锁中...");
        }
        sendRequest(new ResultCallback() {
            @Override
            public void onResult(NetResult netResult) {
                if (targetActivity instanceof BaseActivity) {
                    ((BaseActivity) targetActivity).dismissLoading();
                }
                // Any code of 1 or more counts as success and records pay state 1 for this item
                // and uid. A code of 0 or below shows the failure toast.
                if (netResult.code >= 1) {
                    PayStateManager.getInstance().setPayState(materialItem.bi_id, UserModel.getUid(), 1);
                    EventBus.getDefault().post(new StringTimeEvent(materialItem.bi_id, UserModel.getUid()));
                    ToastHelper.showSuccess("解锁成功");
                    EventReporter.reportEventDefault("PayWithADUnlockSuccess", materialItem.bi_name);
                } else {
                    ToastHelper.showError("解锁失败");
                }
                // Runs on success and failure alike, clearing whichever stored-ad flag
                // CommentUtils' type checks match for this item.
                if (CommentUtils.isExternalAdType41(materialItem)) {
                    CommentUtils.clearRewardFlag();
                } else if (CommentUtils.isExternalAdType40(materialItem)) {
                    CommentUtils.clearFullScreenFlag();
                }
            }
        }, new LogWatchAdRequest(materialItem.bi_id, adId));
    }

    /**
     * The request always goes to the network, per CachePolicy.ONLY_NET, with this helper's
     * hashCode passed to newRequest.
     */
    protected void sendRequest(ResultCallback resultCallback, NetRequest netRequest) {
        HttpRequests.newRequest(hashCode(), netRequest).execute(CachePolicy.ONLY_NET, resultCallback);
    }
}
