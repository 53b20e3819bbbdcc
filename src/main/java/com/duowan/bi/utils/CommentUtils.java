/*
 * Classifies material items, splash entries, placement responses and moment comments by their
 * category string and numeric ad type, and picks the ad id string to load. When an id is empty, a
 * fixed default string for that case is returned instead. Shared static state links the calls:
 * recordExternAds and getType4ExternIds record the primary id, backup id and backup type that
 * getAdIdByType and getAdIdForType later read, and assignMomentAdIds records the id that
 * getMomentAdId returns, so the recording calls must run first or the defaults come back. Two
 * time-limited flags, set through setFullScreenFlag and setRewardFlag, lapse three hours after
 * being set and make getAdTypeCode return -1 for types 40 and 41.
 */
package com.duowan.bi.utils;

import android.text.TextUtils;

import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.pojo.ToastItem;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.entity.AdInfoByPlaceRsp;
import com.duowan.bi.entity.Splash;
import com.duowan.bi.wup.ZB.MomComment;
import com.duowan.bi.wup.ZB.MomentListRsp;
import com.dralavo.commonutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommentUtils {
    /**
     * Backup id and backup type of the last matching item recorded. getAdIdByType returns the
     * backup id only when this type equals the requested type.
     */
    private static String backupExternId;
    private static int backupAdType;

    /**
     * Primary extern id of the last type-2 or type-4 item seen by recordExternAds or
     * getType4ExternIds; each later match overwrites it.
     */
    private static String externId;

    /**
     * While true and not expired, getAdTypeCode returns -1 instead of 40. The paired timestamp is
     * the set time, or 0 after clearing.
     */
    private static boolean fullScreenFlag;
    private static long fullScreenFlagTime;

    /**
     * Same role as fullScreenFlag, but it suppresses type 41.
     */
    private static boolean rewardFlag;
    private static long rewardFlagTime;

    // 10800000ms，即三小时
    private static long cacheDurationMs = 3 * 3600000;

    /**
     * sExternId of the last ad comment numbered by assignMomentAdIds; getMomentAdId returns it
     * when it is non-empty.
     */
    private static String momentExternId;

    public static TTRewardVideoAd rewardVideoAd;

    public static TTFullScreenVideoAd fullScreenVideoAd;

    /**
     * Counts items that are external ads of type 2 and records each match's ids into the shared
     * fields, so the last match wins. Example: [type-2 A, plain ad, type-2 B] returns 2 and leaves
     * externId equal to B's id. A null or empty list returns 0 and changes nothing.
     */
    public static int recordExternAds(List<MaterialItem> materialItems) {
        int adCount = 0;
        if (materialItems != null && materialItems.size() > 0) {
            for (int idx = 0; idx < materialItems.size(); idx++) {
                if (isExternalAdType2(materialItems.get(idx))) {
                    externId = materialItems.get(idx).extern_id;
                    backupExternId = materialItems.get(idx).backup_extern_id;
                    backupAdType = materialItems.get(idx).backup_external_ad_type;
                    adCount++;
                }
            }
        }
        return adCount;
    }

    public static boolean isExternalAd(MaterialItem item) {
        return item != null && "external_ad".equals(item.bi_cate_type);
    }

    /**
     * Collects extern_id of every external type-4 item in list order, keeping duplicates and
     * nulls. Like recordExternAds, it leaves the shared fields holding the last match's ids. Null
     * input gives an empty list.
     */
    public static List<String> getType4ExternIds(List<MaterialItem> materialItems) {
        List<String> externIds = new ArrayList<>();
        if (materialItems != null && materialItems.size() > 0) {
            for (int idx = 0; idx < materialItems.size(); idx++) {
                if (isExternalAdType4(materialItems.get(idx))) {
                    externIds.add(materialItems.get(idx).extern_id);
                    externId = materialItems.get(idx).extern_id;
                    backupExternId = materialItems.get(idx).backup_extern_id;
                    backupAdType = materialItems.get(idx).backup_external_ad_type;
                }
            }
        }
        return externIds;
    }

    public static boolean isAd(MaterialItem item) {
        return item != null && "ad".equals(item.bi_cate_type);
    }

    /**
     * Types 2 and 4 both prefer sExternAdId. When it is empty, type 2 falls back to the general
     * splash default and type 4 to the feed default. A null splash or any other type gets the
     * general default.
     */
    public static String getSplashAdId(Splash splash) {
        String adId = "SPLASH_AD_ID_PLACEHOLDER";
        if (isSplashType2(splash)) {
            if (!TextUtils.isEmpty(splash.sExternAdId)) {
                adId = splash.sExternAdId;
            } else {
                adId = "SPLASH_AD_ID_PLACEHOLDER";
            }
        } else if (isSplashType4(splash)) {
            if (!TextUtils.isEmpty(splash.sExternAdId)) {
                adId = splash.sExternAdId;
            } else {
                adId = "SPLASH_FEED_AD_ID_PLACEHOLDER";
            }
        }
        return adId;
    }

    public static boolean isExternalAdType4(MaterialItem item) {
        return item != null && "external_ad".equals(item.bi_cate_type) && 4 == item.external_ad_type;
    }

    /**
     * Checks only external_ad_type and not bi_cate_type, unlike isExternalAdType4.
     */
    public static boolean isExternalAdType41(MaterialItem item) {
        return item != null && item.external_ad_type == AD_TYPE_DUO_DUO_41;
    }

    /**
     * Only goods-pair items are scanned. It is true if any toast entry is an external_ad of type
     * 41; null and non-goods-pair items give false.
     */
    public static boolean hasToastType41(MaterialItem item) {
        if (item != null && MaterialFlags.isGoodsPair(item)) {
            for (ToastItem toastItem : item.toast) {
                if ("external_ad".equals(toastItem.type) && toastItem.external_ad_type == AD_TYPE_DUO_DUO_41) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isExternalAdType40(MaterialItem item) {
        return item != null && item.external_ad_type == AD_TYPE_HU_CHI_40;
    }

    /**
     * Same toast scan as hasToastType41, matching type 40.
     */
    public static boolean hasToastType40(MaterialItem item) {
        if (item != null && MaterialFlags.isGoodsPair(item)) {
            for (ToastItem toastItem : item.toast) {
                if ("external_ad".equals(toastItem.type) && toastItem.external_ad_type == AD_TYPE_HU_CHI_40) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isExternalAdType50(MaterialItem item) {
        return item != null && item.external_ad_type == AD_TYPE_GDT_50;
    }

    /**
     * Same toast scan as hasToastType41, matching type 50.
     */
    public static boolean hasToastType50(MaterialItem item) {
        if (item != null && MaterialFlags.isGoodsPair(item)) {
            for (ToastItem toastItem : item.toast) {
                if ("external_ad".equals(toastItem.type) && toastItem.external_ad_type == AD_TYPE_GDT_50) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final int AD_TYPE_HU_CHI_40 = 40;
    public static final int AD_TYPE_GDT_50 = 50;
    public static final int AD_TYPE_DUO_DUO_41 = 41;

    /**
     * For goods-pair items, the first external_ad toast with type 40, 50 or 41 decides, and toasts
     * with other types are skipped. Other items test their own type in the order 50, 40, 41. Type
     * 40 maps to -1 while the full-screen flag is active, 41 maps to -1 while the reward flag is
     * active, and 50 is never suppressed. Example: a type-40 toast with the flag set one hour ago
     * gives -1; set four hours ago, the flag lapses and 40 is returned.
     */
    public static int getAdTypeCode(MaterialItem item) {
        if (item != null) {
            if (MaterialFlags.isGoodsPair(item)) {
                for (ToastItem toastItem : item.toast) {
                    if ("external_ad".equals(toastItem.type)) {
                        switch (toastItem.external_ad_type) {
                            case AD_TYPE_HU_CHI_40:
                                if (isFullScreenFlagActive()) {
                                    return -1;
                                } else {
                                    return AD_TYPE_HU_CHI_40;
                                }

                            case AD_TYPE_GDT_50:
                                return AD_TYPE_GDT_50;

                            case AD_TYPE_DUO_DUO_41:
                                if (isRewardFlagActive()) {
                                    return -1;
                                } else {
                                    return AD_TYPE_DUO_DUO_41;
                                }
                        }
                    }
                }

            } else {
                if (isExternalAdType50(item)) {
                    return AD_TYPE_GDT_50;
                }
                if (isExternalAdType40(item)) {
                    if (isFullScreenFlagActive()) {
                        return -1;
                    } else {
                        return AD_TYPE_HU_CHI_40;
                    }
                }
                if (isExternalAdType41(item)) {
                    if (isRewardFlagActive()) {
                        return -1;
                    } else {
                        return AD_TYPE_DUO_DUO_41;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * For goods-pair items, it takes the first type-41 external_ad toast's ad_id, or the toast
     * default if that is empty. A non-goods-pair type-41 item uses extern_id, or the separate
     * non-toast default. Every other case, null included, returns the toast default.
     */
    public static String getType41AdId(MaterialItem item) {
        String adId = "REWARD_TOAST_AD_ID_PLACEHOLDER";
        if (item != null) {
            if (MaterialFlags.isGoodsPair(item)) {
                for (ToastItem toastItem : item.toast) {
                    if ("external_ad".equals(toastItem.type) && toastItem.external_ad_type == AD_TYPE_DUO_DUO_41) {
                        if (!TextUtils.isEmpty(toastItem.ad_id)) {
                            adId = toastItem.ad_id;
                        } else {
                            adId = "REWARD_TOAST_AD_ID_PLACEHOLDER";
                        }
                        break;
                    }
                }
            } else {
                if (item.external_ad_type == AD_TYPE_DUO_DUO_41) {
                    if (!TextUtils.isEmpty(item.extern_id)) {
                        adId = item.extern_id;
                    } else {
                        adId = "REWARD_AD_ID_PLACEHOLDER";
                    }
                }
            }
        }
        return adId;
    }

    /**
     * Same lookup as getType41AdId for type 40, with its own toast and non-toast defaults.
     */
    public static String getType40AdId(MaterialItem item) {
        String adId = "FULL_SCREEN_TOAST_AD_ID_PLACEHOLDER";
        if (item != null) {
            if (MaterialFlags.isGoodsPair(item)) {
                for (ToastItem toastItem : item.toast) {
                    if ("external_ad".equals(toastItem.type) && toastItem.external_ad_type == AD_TYPE_HU_CHI_40) {
                        if (!TextUtils.isEmpty(toastItem.ad_id)) {
                            adId = toastItem.ad_id;
                        } else {
                            adId = "FULL_SCREEN_TOAST_AD_ID_PLACEHOLDER";
                        }
                        break;
                    }
                }
            } else {
                if (item.external_ad_type == AD_TYPE_HU_CHI_40) {
                    if (!TextUtils.isEmpty(item.extern_id)) {
                        adId = item.extern_id;
                    } else {
                        adId = "FULL_SCREEN_AD_ID_PLACEHOLDER";
                    }
                }
            }
        }
        return adId;
    }

    /**
     * Same lookup for type 50, except every fallback uses the single type-50 default.
     */
    public static String getType50AdId(MaterialItem item) {
        String adId = "TYPE50_AD_ID_PLACEHOLDER";
        if (item != null) {
            if (MaterialFlags.isGoodsPair(item)) {
                for (ToastItem toastItem : item.toast) {
                    if ("external_ad".equals(toastItem.type) && toastItem.external_ad_type == AD_TYPE_GDT_50) {
                        if (!TextUtils.isEmpty(toastItem.ad_id)) {
                            adId = toastItem.ad_id;
                        } else {
                            adId = "TYPE50_AD_ID_PLACEHOLDER";
                        }
                        break;
                    }
                }
            } else {
                if (isExternalAdType50(item)) {
                    if (!TextUtils.isEmpty(item.extern_id)) {
                        adId = item.extern_id;
                    } else {
                        adId = "TYPE50_AD_ID_PLACEHOLDER";
                    }
                }
            }
        }
        return adId;
    }

    /** 是否是评论广告 */
    public static boolean isCommentAd(MomComment momComment) {
        // Any null link in the comment, moment or ad chain gives false; only ad type 4 counts.
        return momComment != null && momComment.tMoment != null && momComment.tMoment.tAd != null && 4 == momComment.tMoment.tAd.iType;
    }

    public static boolean isSplashType4(Splash splash) {
        return splash != null && splash.iType == 4;
    }

    /**
     * Expiry happens lazily on read. Once now minus the set time reaches cacheDurationMs (3
     * hours), the flag is cleared for good until set again. Example: set at t and read at t+3h
     * gives false.
     */
    public static boolean isFullScreenFlagActive() {
        if (fullScreenFlag && (System.currentTimeMillis() - fullScreenFlagTime >= cacheDurationMs)) {
            fullScreenFlag = false;
        }
        return fullScreenFlag;
    }

    public static boolean isSplashType2(Splash splash) {
        return splash != null && splash.iType == 2;
    }

    /**
     * Returns the id recorded by the most recent assignMomentAdIds call, or the moment default if
     * none was recorded or it was empty.
     */
    public static String getMomentAdId() {
        String adId = "MOMENT_AD_ID_PLACEHOLDER";
        if (!TextUtils.isEmpty(momentExternId)) {
            adId = momentExternId;
        }
        return adId;
    }

    public static boolean isPlaceRspType2(AdInfoByPlaceRsp adInfoByPlaceRsp) {
        return adInfoByPlaceRsp != null && adInfoByPlaceRsp.external_ad_type == 2;
    }

    /**
     * Passing true stamps the current time, so setting it again restarts the three-hour window.
     * Passing false zeroes the timestamp.
     */
    public static void setFullScreenFlag(boolean fullScreenFlag) {
        if (fullScreenFlag) {
            fullScreenFlagTime = System.currentTimeMillis();
        } else {
            fullScreenFlagTime = 0;
        }
        CommentUtils.fullScreenFlag = fullScreenFlag;
    }

    /**
     * Same lazy three-hour expiry as isFullScreenFlagActive, applied to the reward flag.
     */
    public static boolean isRewardFlagActive() {
        if (rewardFlag && (System.currentTimeMillis() - rewardFlagTime >= cacheDurationMs)) {
            rewardFlag = false;
        }
        return rewardFlag;
    }

    /**
     * Numbers external-ad items consecutively by writing their action field, and returns the next
     * unused number so calls can chain across lists. Example: start 10 with two external ads gives
     * actions 10 and 11 and returns 12. Null or empty input returns startAction unchanged.
     */
    public static int assignActions(int startAction, List<MaterialItem> materialItems) {
        if (materialItems != null && materialItems.size() > 0) {
            for (int idx = 0; idx < materialItems.size(); idx++) {
                if (isExternalAd(materialItems.get(idx))) {
                    materialItems.get(idx).action = startAction;
                    startAction++;
                }
            }
        }
        return startAction;
    }

    public static void clearFullScreenFlag() {
        setFullScreenFlag(false);
    }

    /**
     * Unlike getType4ExternIds, it leaves the shared id fields untouched.
     */
    public static List<String> getType5ExternIds(List<MaterialItem> materialItems) {
        List<String> externIds = new ArrayList<>();
        if (materialItems != null && materialItems.size() > 0) {
            for (int idx = 0; idx < materialItems.size(); idx++) {
                if (isExternalAdType5(materialItems.get(idx))) {
                    externIds.add(materialItems.get(idx).extern_id);
                }
            }
        }
        return externIds;
    }

    public static boolean isExternalAdType2(MaterialItem item) {
        return item != null && "external_ad".equals(item.bi_cate_type) && 2 == item.external_ad_type;
    }

    public static boolean isExternalAdType5(MaterialItem item) {
        return item != null && "external_ad".equals(item.bi_cate_type) && 5 == item.external_ad_type;
    }

    public static boolean isPlaceRspType4(AdInfoByPlaceRsp adInfoByPlaceRsp) {
        return adInfoByPlaceRsp != null && adInfoByPlaceRsp.external_ad_type == 4;
    }

    /**
     * @param lBeginIdx 起始id，返回自增id
     * @param items     需要设置id的目标评论
     * @return 设置给评论广告的id列表
     */
    public static CopyOnWriteArrayList<Long> assignMomentAdIds(long lBeginIdx, List<MomComment> items) {
        // Example: lBeginIdx 100 with ad comments at positions 1 and 3 writes lAdId 100 and 101
        // and returns [100, 101]. Non-ad comments are skipped without using a number.
        // momentExternId ends as the last ad's sExternId.
        CopyOnWriteArrayList<Long> momentAdIds = new CopyOnWriteArrayList<>();
        if (items != null && items.size() > 0) {
            for (int idx = 0; idx < items.size(); idx++) {
                if (isCommentAd(items.get(idx))) {
                    items.get(idx).tMoment.tAd.lAdId = lBeginIdx;
                    momentAdIds.add(lBeginIdx);
                    lBeginIdx++;
                    momentExternId = items.get(idx).tMoment.tAd.sExternId;
                }
            }
        }
        return momentAdIds;
    }

    /**
     * Clears both flags and zeroes both timestamps.
     */
    public static void resetAllFlags() {
        clearFullScreenFlag();
        clearRewardFlag();
    }

    public static boolean isSplashType5(Splash splash) {
        return splash != null && splash.iType == 5;
    }

    public static List<MaterialItem> replaceExternalAdType(List<MaterialItem> materialItemList, int startIdx,
                                                           int endIdx, int originType, int expectType) {
        // The list is mutated in place. The range requires startIdx below size and below endIdx,
        // and an endIdx at or past size is clamped to size-1. Example: size 5, start 1, end 9
        // walks indices 4 down to 1 inclusive, changing external_ad items of originType to
        // expectType. The same list is returned.
        if (materialItemList != null && materialItemList.size() > startIdx && startIdx < endIdx) {
            endIdx = endIdx < materialItemList.size() ? endIdx : materialItemList.size() - 1;
            for (int idx = endIdx; idx >= startIdx; idx--) {
                MaterialItem materialItem = materialItemList.get(idx);
                if (materialItem != null && "external_ad".equals(materialItem.bi_cate_type) &&
                        originType == materialItem.external_ad_type) {
                    materialItem.external_ad_type = expectType;
                }
            }
        }

        return materialItemList;
    }

    /** 是否是空白评论 */
    public static boolean isPlaceholderComment(MomComment momComment) {
        // A placeholder is a moment with no ad object and moment id 0; a null comment or moment
        // gives false.
        return momComment != null && momComment.tMoment != null && momComment.tMoment.tAd == null && momComment.tMoment.lMomId == 0;
    }

    public static boolean isItemType9(DiscoveryItem item) {
        return item != null && item.getItemType() == 9;
    }

    public static boolean isExternalAdType1(MaterialItem item) {
        return item != null && "external_ad".equals(item.bi_cate_type) && 1 == item.external_ad_type;
    }

    public static boolean isSplashType1(Splash splash) {
        return splash != null && splash.iType == 1;
    }

    /**
     * For types 2 and 4, a primary request returns externId, or that type's default when it is
     * empty. A backup request returns backupExternId only if the recorded backup type matches.
     * Example: recorded backup type 4 with request (2, true) gives the feed default. Any other
     * type gives the feed default.
     */
    public static String getAdIdByType(int adType, boolean isBackup) {
        if (adType == 2) {
            if (!isBackup) {
                return TextUtils.isEmpty(externId) ? "FEED_AD_ID_PLACEHOLDER" : externId;
            } else {
                return (backupAdType == 2 && !TextUtils.isEmpty(backupExternId)) ? backupExternId : "FEED_AD_ID_PLACEHOLDER";
            }
        } else if (adType == 4) {
            if (!isBackup) {
                return TextUtils.isEmpty(externId) ? "MOMENT_AD_ID_PLACEHOLDER" : externId;
            } else {
                return (backupAdType == 4 && !TextUtils.isEmpty(backupExternId)) ? backupExternId : "MOMENT_AD_ID_PLACEHOLDER";
            }
        }
        return "FEED_AD_ID_PLACEHOLDER";
    }

    /**
     * Differs from getAdIdByType in its final fallback: type 4 with an empty id, or any type other
     * than 2 and 4, gives the moment default rather than the feed default.
     */
    public static String getAdIdForType(int adType) {
        if (adType == 2) {
            return TextUtils.isEmpty(externId) ? "FEED_AD_ID_PLACEHOLDER" : externId;
        } else if (adType == 4 && !TextUtils.isEmpty(externId)) {
            return externId;
        }
        return "MOMENT_AD_ID_PLACEHOLDER";
    }

    /**
     * Mirrors getSplashAdId: type 2 falls back to the general placement default and type 4 to the
     * placement feed default.
     */
    public static String getPlaceRspAdId(AdInfoByPlaceRsp adInfoByPlaceRsp) {
        String adId = "PLACE_AD_ID_PLACEHOLDER";
        if (isPlaceRspType2(adInfoByPlaceRsp)) {
            if (!TextUtils.isEmpty(adInfoByPlaceRsp.extern_id)) {
                adId = adInfoByPlaceRsp.extern_id;
            } else {
                adId = "PLACE_AD_ID_PLACEHOLDER";
            }
        } else if (isPlaceRspType4(adInfoByPlaceRsp)) {
            if (!TextUtils.isEmpty(adInfoByPlaceRsp.extern_id)) {
                adId = adInfoByPlaceRsp.extern_id;
            } else {
                adId = "PLACE_FEED_AD_ID_PLACEHOLDER";
            }
        }
        return adId;
    }

    public static void setRewardFlag(boolean rewardFlag) {
        if (rewardFlag) {
            rewardFlagTime = System.currentTimeMillis();
        } else {
            rewardFlagTime = 0;
        }
        CommentUtils.rewardFlag = rewardFlag;
    }

    public static void clearRewardFlag() {
        setRewardFlag(false);
    }

    public static MomentListRsp removeAdComments(MomentListRsp momentListRsp) {
        if (momentListRsp != null && momentListRsp.vMomCom != null) {
            // Walks backward so removing index i does not shift entries not yet visited. It logs
            // each removed ad id, mutates the response in place, and leaves a null list untouched.
            for (int i = momentListRsp.vMomCom.size() - 1; i >= 0; i--) {
                MomComment momComment = momentListRsp.vMomCom.get(i);
                if (isCommentAd(momComment)) {
                    LogUtil.logDebug((Object) ("TTCommunityFeedADManager removeCacheAD adId = " + momComment.tMoment.tAd.lAdId));
                    momentListRsp.vMomCom.remove(i);
                }
            }
        }
        return momentListRsp;
    }
}
