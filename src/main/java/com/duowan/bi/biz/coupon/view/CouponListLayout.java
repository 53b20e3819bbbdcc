/*
 * A compound view that inflates coupon_center_list_layout and builds one row per coupon inside
 * root_layout. Each row shows the coupon's end time through the str_deadlin format and its
 * remaining uses. Every fillCoupons call with a non-empty list replaces all earlier rows.
 */
package com.duowan.bi.biz.coupon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.entity.CouponListRsp;

import java.util.List;
import java.util.Locale;

public class CouponListLayout extends LinearLayout {
    private LinearLayout rootLayout;

    public CouponListLayout(Context context) {
        this(context, null);
    }

    public CouponListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.coupon_center_list_layout, this);
        rootLayout = findViewById(R.id.root_layout);
        TextView emptyTv = findViewById(R.id.list_empty_tv);
    }

    /**
     * A null or empty list returns before removeAllViews, so the current rows stay. Null entries
     * are skipped. Each row is inflated with no parent and then added to rootLayout.
     */
    public void fillCoupons(List<CouponListRsp> couponList) {
        if (couponList == null || couponList.size() <= 0) {
            return;
        }
        rootLayout.removeAllViews();
        for (CouponListRsp item: couponList) {
            if (item == null) {
                continue;
            }
            View view = inflate(getContext(), R.layout.coupon_center_list_item, null);
            TextView deadlineTv = view.findViewById(R.id.coupon_deadline_tv);
            TextView countTv = view.findViewById(R.id.coupon_count);
            if (deadlineTv != null && countTv != null) {
                // end_time goes straight into the format, and left_times is turned into text with
                // String.valueOf, so for example 3 is shown as "3".
                deadlineTv.setText(String.format(Locale.CHINA, getContext().getString(R.string.str_deadlin), item.end_time));
                countTv.setText(String.valueOf(item.left_times));
            }
            rootLayout.addView(view);
        }
    }
}
