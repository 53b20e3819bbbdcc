/*
 * Shows a purchase dialog for the material item stored in the fragment arguments, offering a
 * package purchase or a single purchase. onCreateView binds the views, fills the prices from that
 * item and starts a network request for the time left in the offer. When the reply arrives, a
 * main-thread handler ticks a countdown label once per second until it reaches zero. Clicks are
 * passed to the listener as "MEMBER" for the package or as the item's bi_id for a single purchase.
 * Call setMaterialItem and setListener before the dialog is shown, or prices stay unset and clicks
 * are ignored.
 */
package com.duowan.bi.tool;

import android.app.DialogFragment;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.pojo.ToastItem;
import com.duowan.bi.R;
import com.duowan.bi.entity.FestivalCountdown;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.FestivalCountdownRequest;
import com.duowan.bi.utils.EventReporter;
import com.ixtebex.lang.wup.CachePolicy;

import java.util.Locale;

public class FestivalPackageDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bound to the main looper so countdownRunnable can update timeView directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set together with startUptime when the countdown reply arrives; -1 means no reply has been
     * received yet.
     */
    private long leftSeconds = -1;
    private long startUptime = -1;

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Remaining time is recomputed from uptime elapsed since the reply, not decremented
            // per tick, so late or skipped posts do not add drift. Example: leftSeconds 3700 and
            // 100 s elapsed gives 3600, which falls into the hours branch.
            long delta = (SystemClock.uptimeMillis() - startUptime) / 1000;
            long currentLeftSeconds = leftSeconds - delta;
            // At zero the label is hidden and the runnable is not reposted, which ends the loop.
            if (currentLeftSeconds <= 0) {
                timeView.setText(null);
                timeView.setVisibility(View.GONE);
                return;
            }

            String text;
            if (currentLeftSeconds < 60) {
                text = String.format(Locale.getDefault(), "距离活动结束：%d秒", currentLeftSeconds);
            } else if (currentLeftSeconds < 3600) {
                text = String.format(Locale.getDefault(), "距离活动结束：%d分%d秒", currentLeftSeconds / 60, currentLeftSeconds % 60);
            } else if (currentLeftSeconds < 86400) {
                // Example: 3725 s gives h = 1, m = (3725 - 3600) / 60 = 2 and s = 5.
                long h = currentLeftSeconds / 3600;
                long m = (currentLeftSeconds - h * 60 * 60) / 60;
                long s = ((currentLeftSeconds - h * 60 * 60) - m * 60) % 60;
                text = String.format(Locale.getDefault(), "距离活动结束：%d时%d分%d秒", h, m, s);
            } else {
                // Example: 90061 s gives d = 1, h = 1, m = 1 and s = 1.
                long d = currentLeftSeconds / 86400;
                long h = (currentLeftSeconds - 24 * d * 60 * 60) / 3600;
                long m = (currentLeftSeconds - 24 * d * 60 * 60 - h * 60 * 60) / 60;
                long s = (currentLeftSeconds - 24 * d * 60 * 60 - h * 60 * 60) % 60;
                text = String.format(Locale.getDefault(), "距离活动结束：%d天%d时%d分%d秒", d, h, m, s);
            }
            timeView.setText(text);
            // Reposting itself once per second keeps the loop going until the zero branch or
            // onDestroy stops it.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must run before super.onActivityCreated, because that call sets the
        // dialog's content and later feature requests are rejected.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A transparent, full-screen window lets the inflated layout draw its own background and
        // position.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    public interface OnFestivalActionListener {
        void onActionSelected(String actionType);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing and no event is reported.
        if (listener == null) {
            return;
        }

        // The whole package area and its button both count as a package purchase; the item name is
        // reported with the event, or null if no item is set.
        if (v == buyPackageButton || v == packageLayout) {
            listener.onActionSelected("MEMBER");
            MaterialItem materialItem = getMaterialItem();
            EventReporter.reportEventDefault("FestivalPagePayFrom", materialItem != null ? materialItem.bi_name : null);
        } else if (v == buySingleButton) {
            MaterialItem materialItem = getMaterialItem();
            listener.onActionSelected(materialItem != null ? materialItem.bi_id : null);
        }
    }

    private LinearLayout packageLayout;
    private TextView buyPackageButton;
    private TextView deletePriceView;
    private TextView buySingleButton;
    private TextView timeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.festival_dialog_fragment, container);
        packageLayout = (LinearLayout) rootView.findViewById(R.id.buy_festival_package_layout);
        buyPackageButton = (TextView) rootView.findViewById(R.id.tv_buy_festival_package);
        buySingleButton = (TextView) rootView.findViewById(R.id.tv_buy_single);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);

        packageLayout.setOnClickListener(this);
        buyPackageButton.setOnClickListener(this);
        buySingleButton.setOnClickListener(this);

        TextView description1 = (TextView) rootView.findViewById(R.id.desc1);
        TextView description2 = (TextView) rootView.findViewById(R.id.desc2);
        description1.setText(Html.fromHtml("<font color='#f58371'>免费</font>使用<font color='#f58371'>所有</font>付费素材"));
        description2.setText(Html.fromHtml("<font color='#f58371'>去除</font>应用内所有广告"));

        deletePriceView = (TextView) rootView.findViewById(R.id.tv_buy_festival_package_delete_price);
        // Each setFlags call replaces the paint's whole flag set, so setAntiAlias must come after
        // these calls to keep its effect.
        deletePriceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        deletePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        deletePriceView.getPaint().setAntiAlias(true);

        // Both calls depend on state set beforehand: prices come from the arguments, and the
        // countdown request uses this fragment's hashCode.
        refreshPrices();
        loadCountdown();

        EventReporter.onEvent("FestivalUnlockBtnClick");

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable stops touching timeView once the fragment is
        // gone.
        mHandler.removeCallbacks(countdownRunnable);
    }

    private void loadCountdown() {
        // ONLY_NET means every opening fetches a fresh countdown.
        HttpRequests.newRequest(hashCode(), new FestivalCountdownRequest()).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(NetResult netResult) {
                if (netResult == null) {
                    return;
                }
                // The reply can arrive after the dialog is dismissed; this check keeps it from
                // touching a detached fragment's views.
                if (!isAdded()) {
                    return;
                }

                FestivalCountdown festivalCountdown = netResult.getData(FestivalCountdownRequest.class);
                if(festivalCountdown == null){
                    return;
                }

                leftSeconds = festivalCountdown.left_time;
                // Uptime is recorded when the reply arrives, so the countdown starts from that
                // moment.
                startUptime = SystemClock.uptimeMillis();
                // A zero or negative time leaves timeView in its layout state and starts no
                // ticking.
                if (leftSeconds > 0) {
                    timeView.setVisibility(View.VISIBLE);
                    mHandler.post(countdownRunnable);
                }
            }
        });
    }

    private View rootView;

    /**
     * Sets the single price from item.price and the package prices from the first toast entry
     * whose bi_id is "MEMBER"; if there is no such entry, the package texts keep their layout
     * values.
     */
    private void refreshPrices() {
        MaterialItem item = getMaterialItem();
        if (item == null) {
            return;
        }
        buySingleButton.setText(String.format(Locale.getDefault(), "直接购买 ￥%s", item.price));
        for (ToastItem toastItem : item.toast) {
            if ("MEMBER".equals(toastItem.bi_id)) {
                buyPackageButton.setText(String.format("购买礼包￥%s", toastItem.toast_price));
                deletePriceView.setText(String.format("原价%s", toastItem.toast_display_price));
                break;
            }
        }
    }

    /**
     * Adds the item to any existing arguments rather than replacing them. Call it before the
     * dialog is shown so onCreateView can read the item.
     */
    public void setMaterialItem(MaterialItem materialItem) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("MATERIAL_ITEM", materialItem);
        setArguments(bundle);
    }

    /**
     * Returns null when there are no arguments or no item was stored.
     */
    private MaterialItem getMaterialItem() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return (MaterialItem) bundle.get("MATERIAL_ITEM");
        }
        return null;
    }

    /**
     * Kept only in this field, so onClick returns early if it is not set.
     */
    private OnFestivalActionListener listener;

    public void setListener(OnFestivalActionListener listener) {
        this.listener = listener;
    }
}
