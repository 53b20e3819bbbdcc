/*
 * Builds a purchase dialog for one material with three choices: pay for the item, buy a yearly
 * membership, or open the member centre. The material comes from the "arg_material_item" argument,
 * and createContentView() sets the button labels from the material's toast entries. onClick()
 * turns a tap into an item id for the OnPayListener and reports a statistics event. Taps do
 * nothing until a listener has been set and a material has been read.
 */
package com.duowan.bi.tool;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.pojo.ToastItem;
import com.duowan.bi.R;
import com.duowan.bi.biz.member.BiMemberCenterActivity;
import com.duowan.bi.statistics.StatFacade;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.utils.SpanUtils;
import com.duowan.bi.view.BaseFullScreenTranslucentDialog;

public class MaterialPayDialogFragment extends BaseFullScreenTranslucentDialog implements View.OnClickListener {
    private TextView memberDetailView;
    private TextView buySingleView;
    private TextView buyMemberView;
    private MaterialItem materialItem;

    public void setOnPayListener(OnPayListener payListener) {
        this.payListener = payListener;
    }

    private OnPayListener payListener;

    @Override
    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_pay_dialog_fragment;
    }

    @Override
    protected View createContentView(View parent) {
        Bundle arg = getArguments();
        if (arg != null) {
            materialItem = (MaterialItem) arg.getSerializable("arg_material_item");
        }
        memberDetailView = (TextView) parent.findViewById(R.id.member_detail);
        buySingleView = (TextView) parent.findViewById(R.id.tv_buy_single);
        buyMemberView = (TextView) parent.findViewById(R.id.tv_buy_member);
        memberDetailView.setOnClickListener(this);
        buySingleView.setOnClickListener(this);
        buyMemberView.setOnClickListener(this);

        // Labels are changed, and the show event sent, only when there are at least two toast
        // entries; otherwise the layout's own text stays.
        if (materialItem != null && materialItem.toast != null && materialItem.toast.size() > 1) {
            for (int i = 0; i < materialItem.toast.size(); i++) {
                ToastItem toastItem = materialItem.toast.get(i);
                if (toastItem != null) {
                    // Only the first entry, and only if its type is "goods", sets the single-item
                    // price.
                    if (i == 0 && "goods".equals(toastItem.type)) {
                        buySingleView.setText(String.format("继续支付¥ %s", toastItem.toast_price));
                    }
                    // The format depends on MaterialFlags.hasShowToast1111; the MEMBER_ONE_YEAR
                    // entry fills it with its price, followed by its own text in a second colour.
                    String buyStr = MaterialFlags.hasShowToast1111(materialItem) ? "购买 ¥ %s " : "会员 ¥ %s/年 ";
                    if ("MEMBER_ONE_YEAR".equals(toastItem.bi_id)) {
                        buyMemberView.setText(SpanUtils.buildSpannable(
                                new SpanUtils.SpanItem(String.format(buyStr, toastItem.toast_price), 0xFFFF3333),
                                new SpanUtils.SpanItem(toastItem.toast_text, 0xFF262626)
                        ));
                    }
                }
            }
            StatFacade.onEventValue("PayWithMemberToastShow", materialItem.bi_name);
        }
        return parent;
    }

    @Override
    public void onClick(View v) {
        // With no listener or material, every button is ignored, including the member-detail link.
        if (payListener == null || materialItem == null) {
            return;
        }
        if (memberDetailView == v) {
            if (getContext() != null) {
                BiMemberCenterActivity.launchWithMaterial(getContext(), materialItem);
            }
        } else if (buySingleView == v) {
            // The material's flag decides whether the water-pay id or the item's own bi_id is
            // paid, and each branch reports through a different statistics call.
            if (MaterialFlags.isFlag200Required(materialItem)) {
                payListener.onPay(materialItem.getWaterPayBiId());
                StatFacade.onEventWithProperty("PayWithMemberItemClick", "pay", materialItem.getWaterPayName());
            } else {
                payListener.onPay(materialItem.bi_id);
                EventReporter.reportEventProperty("PayWithMemberItemClick", "pay", materialItem.bi_name);
            }
        } else if (buyMemberView == v && materialItem.toast != null) {
            // Pays the id of the first MEMBER_ONE_YEAR entry; if there is none, the tap does
            // nothing.
            for (ToastItem toastItem : materialItem.toast) {
                if (toastItem != null && "MEMBER_ONE_YEAR".equals(toastItem.bi_id)) {
                    payListener.onPay(toastItem.bi_id);
                    EventReporter.reportEventProperty("PayWithMemberItemClick", "member", materialItem.bi_name);
                    break;
                }
            }
        }
    }

    /**
     * Receives the id of whatever should be purchased: the item, its water-pay variant, or the
     * membership.
     */
    public interface OnPayListener {
        void onPay(String itemId);
    }
}
