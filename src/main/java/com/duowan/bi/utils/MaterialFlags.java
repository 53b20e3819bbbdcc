/*
 * Derives lock and payment states for a MaterialItem from bits of bi_required, show_toast codes,
 * the coupon flag and the toast list, together with stored pay and ad-watch state. getPayStatus
 * returns 0, 1 or 2 and getWaterPayStatus returns 0, 3 or 4, so their codes never overlap.
 * isLocked is true when any lock condition holds. Only hasFlag400, hasToastList and
 * isCouponMultiToast accept a null item.
 */
package com.duowan.bi.utils;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.PayStateManager;
import com.duowan.bi.model.UserModel;
import com.dralavo.commonutil.util.PreferenceStore;

public class MaterialFlags {
    /**
     * Returns 0 when neither 0x40 nor 0x400 is set. Otherwise returns 2 if the pay state for bi_id
     * and the current uid is 1 or the user is an author user, else 1. isFlag40Required runs first
     * and throws on a null item.
     */
    public static int getPayStatus(MaterialItem mMaterialItem) {
        if (!isFlag40Required(mMaterialItem) && !hasFlag400(mMaterialItem)) {
            return 0;
        }
        long uid = UserModel.getUid();
        boolean unlocked = PayStateManager.getInstance().getPayState(mMaterialItem.bi_id, uid) == 1
                || UserModel.isAuthorUser();
        return unlocked ? 2 : 1;
    }

    /**
     * Checks the pay state of getWaterPayBiId() rather than bi_id.
     */
    public static int getWaterPayStatus(MaterialItem mMaterialItem) {
        if (!isFlag200Required(mMaterialItem)) {
            return 0;
        }
        long uid = UserModel.getUid();
        boolean unlocked = PayStateManager.getInstance().getPayState(mMaterialItem.getWaterPayBiId(), uid) == 1;
        return unlocked ? 4 : 3;
    }

    public static boolean isLocked(MaterialItem mMaterialItem) {
        return isFlag40Required(mMaterialItem) || isFlag200Required(mMaterialItem) || hasFlag400(mMaterialItem)
                || isFlag100Required(mMaterialItem)
                || isGoodsPair(mMaterialItem)
                || isGoodsPairWithCoupon(mMaterialItem)
                || hasShowToast1111(mMaterialItem) || isCouponMultiToast(mMaterialItem);
    }

    public static boolean hasShowToast1111(MaterialItem mMaterialItem) {
        return mMaterialItem.show_toast == 1111;
    }

    public static boolean hasShowToast815(MaterialItem mMaterialItem) {
        return mMaterialItem.show_toast == 815;
    }

    /**
     * True only when a pay bit is set and the item is not unlocked.
     */
    public static boolean isPaidOnly(MaterialItem mMaterialItem) {
        return getPayStatus(mMaterialItem) == 1;
    }

    /**
     * Locked when bit 0x100 is set and the preference "watch_ad_lock_<bi_id>" is not true; that
     * preference defaults to false.
     */
    public static boolean isWatchAdLocked(MaterialItem mMaterialItem) {
        boolean hasWatchAd = PreferenceStore.getBoolean("watch_ad_lock_" + mMaterialItem.bi_id, false);
        return isFlag100Required(mMaterialItem) && !hasWatchAd;
    }

    public static boolean hasFlag400(MaterialItem mMaterialItem) {
        return mMaterialItem != null && (mMaterialItem.bi_required & 0x400) != 0;
    }

    public static boolean hasToastList(MaterialItem mMaterialItem) {
        return mMaterialItem != null
                && mMaterialItem.show_toast == 3
                && mMaterialItem.toast != null
                && mMaterialItem.toast.size() > 0;
    }

    public static boolean isLockOrToast815(MaterialItem mMaterialItem) {
        return isFlag40Required(mMaterialItem) || hasShowToast815(mMaterialItem);
    }


    public static boolean isCouponMultiToast(MaterialItem mMaterialItem) {
        return mMaterialItem != null && mMaterialItem.coupon == 1 && mMaterialItem.toast != null && mMaterialItem.toast.size() > 1;
    }

    public static boolean isFlag40Required(MaterialItem mMaterialItem) {
        return (mMaterialItem.bi_required & 0x40) != 0;
    }

    /**
     * Requires show_toast 1 and at least two toasts whose first two types are each "goods" or
     * "external_ad"; later toasts are not checked.
     */
    public static boolean isGoodsPair(MaterialItem mMaterialItem) {
        if (mMaterialItem.show_toast == 1
                && mMaterialItem.toast != null
                && mMaterialItem.toast.size() > 1
                && ("goods".equals(mMaterialItem.toast.get(0).type) || "external_ad".equals(mMaterialItem.toast.get(0).type))
                && ("goods".equals(mMaterialItem.toast.get(1).type) || "external_ad".equals(mMaterialItem.toast.get(1).type))) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isGoodsPair, this accepts show_toast 2 or 1111 and needs coupon 0. It matches each of
     * the first two toasts by type "goods" or bi_id "MEMBER_ONE_YEAR".
     */
    public static boolean isGoodsPairWithCoupon(MaterialItem mMaterialItem) {
        if ((mMaterialItem.show_toast == 2 || hasShowToast1111(mMaterialItem))
                && mMaterialItem.toast != null
                && mMaterialItem.toast.size() > 1
                && mMaterialItem.coupon == 0
                && ("goods".equals(mMaterialItem.toast.get(0).type) || "MEMBER_ONE_YEAR".equals(mMaterialItem.toast.get(0).bi_id))
                && ("goods".equals(mMaterialItem.toast.get(1).type) || "MEMBER_ONE_YEAR".equals(mMaterialItem.toast.get(1).bi_id))) {
            return true;
        }
        return false;
    }

    public static boolean isMemberProduct(String bi_id) {
        return "MEMBER_ONE_YEAR".equals(bi_id) || "MEMBER_THREE_MONTHS".equals(bi_id)
                || "MEMBER_ONE_MONTHS".equals(bi_id) || "MEMBER".equals(bi_id);
    }

    public static boolean isToast1111Paid(MaterialItem mMaterialItem) {
        return hasShowToast1111(mMaterialItem) && isPaidOnly(mMaterialItem);
    }

    public static boolean isFlag100Required(MaterialItem mMaterialItem) {
        return (mMaterialItem.bi_required & 0x100) != 0;
    }

    public static boolean isFlag200Required(MaterialItem mMaterialItem) {
        return (mMaterialItem.bi_required & 0x200) != 0;
    }
}
