/*
 * Dialog that offers two ways to pay for a material: using or buying coupons, or buying a one-year
 * membership. createContentView reads the material and coupon count from the arguments, binds four
 * clickable views, and fills the coupon and member rows from the material's first two toast
 * entries. onClick either opens the member or coupon center and closes, or hands the chosen
 * product id to the PayListener set by the host. That listener must be set before any click does
 * anything.
 */
package com.duowan.bi.tool;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.pojo.ToastItem;
import com.duowan.bi.R;
import com.duowan.bi.biz.coupon.CouponCenterActivity;
import com.duowan.bi.biz.member.BiMemberCenterActivity;
import com.duowan.bi.statistics.StatFacade;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.utils.SpanUtils;
import com.duowan.bi.view.BaseFullScreenTranslucentDialog;

import java.util.Locale;

public class CouponMemberPayDialogFragment extends BaseFullScreenTranslucentDialog implements View.OnClickListener {

    /**
     * Stays -1 until the arguments are read; Bundle.getInt returns 0 when the key is absent, so a
     * missing count means no coupons.
     */
    private int couponNum = -1;

    public interface PayListener {
        void onPaySelected(String product, boolean coupon);
    }

    /**
     * Receives the product id and whether a coupon is spent; while it is null, every click is
     * ignored.
     */
    private PayListener payListener;

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    private MaterialItem material;

    private TextView couponDetailView;
    private TextView memberDetailView;

    private View buyCouponView;
    private View buyMemberView;
    private TextView payMemberTitleView;
    private TextView payMemberSubtitleView;
    private TextView couponTitleView;
    private TextView couponSubtitleView;

    @Override
    protected int getBackgroundColor() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coupon_member_pay_dialog_fragment;
    }

    @Override
    protected View createContentView(View rootView) {

        Bundle args = getArguments();
        if (args != null) {
            material = (MaterialItem) args.getSerializable("arg_material_item");
            couponNum = args.getInt("arg_coupon_num");
        }

        memberDetailView = rootView.findViewById(R.id.member_detail);
        couponDetailView = rootView.findViewById(R.id.coupon_detail);

        buyCouponView = rootView.findViewById(R.id.tv_buy_coupon);
        buyMemberView = rootView.findViewById(R.id.tv_buy_member);

        payMemberTitleView = rootView.findViewById(R.id.pay_member_tv1);
        payMemberSubtitleView = rootView.findViewById(R.id.pay_member_tv2);

        couponTitleView = rootView.findViewById(R.id.coupon_tv1);
        couponSubtitleView = rootView.findViewById(R.id.coupon_tv2);

        memberDetailView.setOnClickListener(this);
        couponDetailView.setOnClickListener(this);
        buyCouponView.setOnClickListener(this);
        buyMemberView.setOnClickListener(this);

        // Both rows are filled only when the material has at least two toast entries; otherwise
        // the layout's default texts stay.
        if (material != null && material.toast != null && material.toast.size() > 1) {

            ToastItem toastItem1 = material.toast.get(0);
            if (toastItem1 != null) {
                // With coupons in hand, the row shows the generic coupon title plus a subtitle
                // with the remaining count, e.g. couponNum 3 puts 3 in the subtitle; otherwise the
                // first toast's own text becomes the title.
                if (couponNum > 0) {
                    couponTitleView.setText(R.string.str_material_common_coupon);
                    couponSubtitleView.setVisibility(View.VISIBLE);
                    couponSubtitleView.setText(String.format(Locale.getDefault(), "（剩余%s张）", couponNum));
                } else {
                    couponTitleView.setText(toastItem1.toast_text);
                }
            }

            ToastItem toastItem2 = material.toast.get(1);
            if (toastItem2 != null) {
                // The member row is customised only when the second toast is the one-year
                // membership product. Its title is a red price span followed by the toast text
                // when hasShowToast1111 holds, and a plain yearly price string otherwise.
                if ("MEMBER_ONE_YEAR".equals(toastItem2.bi_id)) {
                    if (MaterialFlags.hasShowToast1111(material)) {
                        payMemberTitleView.setText(SpanUtils.buildSpannable(
                                new SpanUtils.SpanItem(String.format("购买 ¥ %s ", toastItem2.toast_price), Color.rgb(0xff, 0x33, 0x33)),
                                new SpanUtils.SpanItem(toastItem2.toast_text, Color.rgb(0x26, 0x26, 0x26))
                        ));
                    } else {
                        payMemberTitleView.setText(String.format(Locale.getDefault(), "会员 ¥ %s/年 ", toastItem2.toast_price));
                    }

                    if (!TextUtils.isEmpty(toastItem2.toast_text)) {
                        payMemberSubtitleView.setVisibility(View.VISIBLE);
                        payMemberSubtitleView.setText(toastItem2.toast_text);
                    }
                }
                // Reported whenever the second toast entry exists, even if it is not the
                // membership product.
                StatFacade.onEventValue("PayWithCouponToastShow", material.bi_name);
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Every branch needs the material's id or name, so clicks are dropped until both the
        // material and the listener exist.
        if (payListener == null || material == null) {
            return;
        }

        if (memberDetailView == v && getContext() != null) {
            BiMemberCenterActivity.launchWithMaterial(getContext(), material);
            dismissAllowingStateLoss();
        } else if (couponDetailView == v) {
            CouponCenterActivity.start(getContext(), material.bi_id);
            dismissAllowingStateLoss();
        } else if (buyCouponView == v) {
            // With coupons left, the material itself is paid by coupon, e.g. couponNum 2 gives
            // (material.bi_id, true). With 0 or -1, the coupon pack MATERIAL_COUPON_FIVE is bought
            // instead, with false.
            String biId = couponNum > 0 ? material.bi_id : "MATERIAL_COUPON_FIVE";
            payListener.onPaySelected(biId, couponNum > 0);
            EventReporter.reportEventProperty("PayWithCouponItemClick", "coupon", material.bi_name);
        } else if (buyMemberView == v) {
            // A membership purchase never spends a coupon; like the coupon button, this branch
            // leaves the dialog open for the listener to handle.
            payListener.onPaySelected("MEMBER_ONE_YEAR", false);
            EventReporter.reportEventProperty("PayWithCouponItemClick", "member", material.bi_name);
        }
    }
}
