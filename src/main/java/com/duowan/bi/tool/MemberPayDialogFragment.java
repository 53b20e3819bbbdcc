/*
 * Shows a full-screen, transparent-background purchase prompt for a material passed in the
 * arguments. The title and buy button text come from the material's first toast entry, and a show
 * event is reported when that list is non-empty. The buy button passes that entry's bi_id to the
 * BuyListener set by the caller, and the close button dismisses the dialog.
 */
package com.duowan.bi.tool;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.pojo.ToastItem;
import com.duowan.bi.R;
import com.duowan.bi.statistics.StatFacade;
import com.duowan.bi.view.BaseFullScreenTranslucentDialog;

public class MemberPayDialogFragment extends BaseFullScreenTranslucentDialog implements View.OnClickListener {

    private MaterialItem materialItem;
    private TextView titleView;
    private TextView buyButton;
    private View closeButton;
    /**
     * Receives the id of the first toast entry, not the material's own id.
     */
    public interface BuyListener{
        void onBuyItem(String id);
    }
    private BuyListener buyListener;

    public void setBuyListener(BuyListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.member_pay_dialog_fragment;
    }

    @Override
    protected View createContentView(View rootView) {

        Bundle bd = getArguments();

        if(bd != null){
            materialItem = (MaterialItem) bd.getSerializable("arg_material_item");
        }

        // Turns off dismissal on outside touches, so only the close button closes the dialog.
        setCancelOnTouchOutside(false);
        titleView = (TextView)rootView.findViewById(R.id.dialog_title);
        buyButton = (TextView)rootView.findViewById(R.id.tv_buy_member);
        closeButton = rootView.findViewById(R.id.close_cross);
        buyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Without toast entries the layout's default texts stay and no show event is reported.
        if(materialItem != null && materialItem.toast != null && materialItem.toast.size() > 0){
            ToastItem item = materialItem.toast.get(0);
            if(item != null) {
                titleView.setText(item.toast_title);
                buyButton.setText(item.toast_text);
            }
            StatFacade.onEventValue("PaySingleMemberToastShow", materialItem.bi_name);
        }

        return rootView;
    }

    @Override
    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void onClick(View v) {
        // Close is checked first so it still works when no listener or toast entries are present.
        if(closeButton == v){
            dismissAllowingStateLoss();
            return;
        }
        // With no listener or no toast entries, the buy button does nothing.
        if(buyListener == null || materialItem == null || materialItem.toast == null
                || materialItem.toast.size() == 0){
            return;
        }
        if(buyButton == v){
            ToastItem item = materialItem.toast.get(0);
            if(item != null) {
                buyListener.onBuyItem(item.bi_id);
            }
            StatFacade.onEventValue("PaySingleMemberItemClick", materialItem.bi_name);
        }else if(closeButton == v){
            dismissAllowingStateLoss();
        }
    }
}
