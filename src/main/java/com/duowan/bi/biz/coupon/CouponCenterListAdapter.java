/*
 * A list adapter that binds coupon_center_list_item rows. convert ignores the item and writes a
 * fixed deadline and a count of "5" into every row. A row whose views are missing is left unbound.
 */
package com.duowan.bi.biz.coupon;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;

import java.util.Locale;

public class CouponCenterListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    public CouponCenterListAdapter() {
        super(R.layout.coupon_center_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        TextView deadlineTv = helper.getView(R.id.coupon_deadline_tv);
        TextView countTv = helper.getView(R.id.coupon_count);
        if (deadlineTv == null || countTv == null) {
            return;
        }
        // The fixed date string is put into the str_deadlin format resource with Locale.CHINA.
        deadlineTv.setText(String.format(Locale.CHINA, mContext.getString(R.string.str_deadlin), "2019-08-09"));
        countTv.setText("5");
    }
}
