/*
 * One selectable member plan row. bindItem fills the title, current price, optional struck-through
 * original price and optional discount from a MemberBuyInfoItem, and stores its bi_id as the view
 * tag. The row is its own click listener: a click toggles the check box and reports the tag to the
 * PriceItemClickCallback. That callback must be set before the row can be clicked.
 */
package com.duowan.bi.biz.member;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.entity.MemberBuyInfoItem;

/**
 * @Description 会员中心价格及折扣
 */
public class MemberCenterPriceItem extends RelativeLayout implements View.OnClickListener {
    private TextView priceTitle;
    private TextView price;
    private TextView originalPrice;
    private TextView priceDiscount;
    private CheckBox priceCheckBox;
    private PriceItemClickCallback clickCallback;

    public MemberCenterPriceItem(Context context) {
        this(context, null, 0);
    }

    /**
     * False when the check box was not found in the layout.
     */
    public boolean isPriceChecked() {
        return priceCheckBox != null && priceCheckBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        if (priceCheckBox != null) {
            priceCheckBox.setChecked(!priceCheckBox.isChecked());
            // v is this row, because the constructor registers the row itself as listener, so the
            // tag passed on is the bi_id that bindItem stored.
            clickCallback.onItemClick((String) v.getTag());
        }
    }

    public interface PriceItemClickCallback {
        void onItemClick(String itemTag);
    }

    public void setPriceChecked(boolean checked) {
        if (priceCheckBox != null) {
            priceCheckBox.setChecked(checked);
        }
    }

    public MemberCenterPriceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setPriceItemClickCallback(PriceItemClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void bindItem(MemberBuyInfoItem memberBuyInfoItem) {
        if (memberBuyInfoItem != null) {
            setTag(memberBuyInfoItem.bi_id);
            priceTitle.setText(memberBuyInfoItem.tag);
            // %s prints the price in its own string form after the ¥ sign.
            price.setText(String.format("¥%s", memberBuyInfoItem.app_price));
            // The original price is shown only for values above zero, and the paint flags make it
            // draw struck through.
            if (memberBuyInfoItem.app_display_price > 0f) {
                originalPrice.setText(String.format("¥%s", memberBuyInfoItem.app_display_price));
                originalPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalPrice.getPaint().setAntiAlias(true);
            }
            if (!TextUtils.isEmpty(memberBuyInfoItem.discount)) {
                priceDiscount.setText(memberBuyInfoItem.discount);
                priceDiscount.setVisibility(VISIBLE);
            }
            // The one-year plan starts checked; other items keep the check box state from the
            // layout.
            if ("MEMBER_ONE_YEAR".equals(memberBuyInfoItem.bi_id)) {
                setPriceChecked(true);
            }
        }
    }

    public MemberCenterPriceItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.member_center_price_item, this);
        priceTitle = (TextView) view.findViewById(R.id.price_title);
        price = (TextView) view.findViewById(R.id.price);
        originalPrice = (TextView) view.findViewById(R.id.original_price);
        priceDiscount = (TextView) view.findViewById(R.id.price_discount);
        priceCheckBox = (CheckBox) view.findViewById(R.id.price_check_box);
        setOnClickListener(this);
    }
}
