/*
 * Shows a full-screen prompt offering either to pay for a material or to watch a reward ad. The
 * material comes from the arguments and fills the price text, and a show event is reported when it
 * is present. Taps go to the RewardAdListener set by the caller, which receives the material id
 * for the chosen action.
 */
package com.duowan.bi.tool;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.R;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.BaseFullScreenTranslucentDialog;

import java.util.Locale;

public class PayWithRewardADDialogFragment extends BaseFullScreenTranslucentDialog
 implements View.OnClickListener{

    public interface RewardAdListener{
        void onPay(String id);
        void onWatchAd(String id);
    }
    private RewardAdListener rewardAdListener;

    public void setRewardAdListener(RewardAdListener rewardAdListener) {
        this.rewardAdListener = rewardAdListener;
    }

    private MaterialItem materialItem;
    private TextView submitPriceView;
    private View payLayout;

    private TextView watchAdView;

    private TextView originalPriceView;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_with_reward_ad_dialog_fragment;
    }

    @Override
    protected View createContentView(View rootView) {
        Bundle bd = getArguments();

        if(bd != null){
            materialItem = (MaterialItem) bd.getSerializable("arg_material_item");
        }

        // The watch-ad text and the whole pay layout are the two tap targets; the price texts
        // inside the layout take no clicks of their own.
        watchAdView = (TextView)rootView.findViewById(R.id.watch_ad);
        submitPriceView = rootView.findViewById(R.id.tv_buy_single);
        originalPriceView = rootView.findViewById(R.id.del_price);
        payLayout = rootView.findViewById(R.id.pay_layout);
        watchAdView.setOnClickListener(this);
        payLayout.setOnClickListener(this);

        if(materialItem != null){
            bindPriceText(materialItem.bi_submit_name, materialItem.price, materialItem.display_price);
            EventReporter.reportEventDefault("PayWithADLockToastShow", materialItem.bi_name);
        }

        return rootView;
    }

    /**
     * Three cases: no price shows srcText alone; a price without a display price shows it in red
     * with no currency sign; both present show the price in red with ￥ plus a struck-through
     * original. For example, "Buy", "6", "12" gives "Buy ￥6" and "￥12" struck through.
     */
    private void bindPriceText(String srcText, String price, String displayPrice){
        if(TextUtils.isEmpty(price) || TextUtils.isEmpty(displayPrice)){
            if(!TextUtils.isEmpty(price)) {
                submitPriceView.setText(Html.fromHtml(String.format(Locale.getDefault(),
                        "%s <font color='#ff0000'>%s</font>", srcText, price)));
            }else{
                submitPriceView.setText(srcText);
            }
        }else{
            submitPriceView.setText(Html.fromHtml(String.format(Locale.getDefault(),
                    "%s <font color='#ff0000'>￥%s</font><small>", srcText, price)));

            originalPriceView.setText(String.format("￥%s", displayPrice));
            // Each setFlags call replaces the paint's whole flag set, so the paint keeps the
            // strike-through flag set last, and anti-aliasing is then turned back on.
            originalPriceView.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
            originalPriceView.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
            originalPriceView.getPaint().setAntiAlias(true);
        }

    }

    @Override
    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens without both a listener and a material, and the dialog is not dismissed
        // here on either choice.
        if(rewardAdListener == null || materialItem == null){
            return;
        }
        if(watchAdView == v) {
            rewardAdListener.onWatchAd(materialItem.bi_id);
            EventReporter.reportEventDefault("PayWithADLockItemADClick", materialItem.bi_name);
        }else if(payLayout == v){
            rewardAdListener.onPay(materialItem.bi_id);
            EventReporter.reportEventDefault("PayWithADLockItemPayClick", materialItem.bi_name);
        }
    }


}
