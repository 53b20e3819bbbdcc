/*
 * Shows a list of feature items fetched by a BiFamilyRequest and lets the user opt out of this
 * page through a clickable link. initView inflates the layout and finds the item container and the
 * link text, and bindListeners attaches the clickable span to that text. initData starts the
 * request, whose callback fills the container with one BiFamilyItemView per item. Tapping the link
 * opens a confirmation dialog; confirming posts FlagEvent(false), reports an event and closes the
 * activity.
 */
package com.duowan.bi.biz.family;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.FlagEvent;
import com.duowan.bi.entity.BiFamilyItem;
import com.duowan.bi.entity.BiFamilyRsp;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.BiFamilyRequest;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.SpanUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.BiFamilyItemView;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class BiFamilyActivity extends BaseActivity {

    private LinearLayout itemContainer;
    private TextView noMoreShowView;


    private void shouldReturnToMain() {
        // Uses CACHE_NET, so each result carries a DataFrom; the callback checks isDestroyed first
        // so no view is touched after the activity is gone.
        requestWithPolicy(new ResultCallback() {

            @Override
            public void onResult(NetResult result) {
                if (isDestroyed()) return;
                BiFamilyRsp resultData = result.getData(BiFamilyRequest.class);
                int code = result.code;
                DataFrom dataFrom = result.dataFrom;
                if (code > -1) {
                    LogUtil.logDebug(resultData.list);
                    // Clearing before adding makes every successful result replace the shown items
                    // instead of appending to them.
                    itemContainer.removeAllViews();
                    for (BiFamilyItem familyItem : resultData.list) {
                        BiFamilyItemView view = new BiFamilyItemView(BiFamilyActivity.this);
                        view.bind(familyItem);
                        itemContainer.addView(view);
                    }
                } else if (dataFrom == DataFrom.Net) {
                    // An error is toasted only when it came from the network and nothing is on
                    // screen yet, so a failed cache read stays silent and items already shown stay
                    // in place.
                    if (itemContainer.getChildCount() == 0) {
                        ToastHelper.showError("加载失败");
                    }
                }

            }
        }, CachePolicy.CACHE_NET, new BiFamilyRequest());
    }

    private void bindTitleBar() {
        AlertDialogWrapper dialog = new AlertDialogWrapper(this);
        dialog.setTitleRes(R.string.no_more_dialog_title)
                .setCancelTextRes(R.string.confirm)
                .setOkTextResId(R.string.cancel).setCancelTextColor(-6710887)
                .setOkTextColor(-13421773);
        dialog.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the button reported as which 0 opts out; every click, that one included,
                // falls through to dismiss the dialog.
                if (which == 0) {
                    EventBus.getDefault().post(new FlagEvent(false));
                    EventReporter.onEvent("BiFamilyNoMoreShow");
                    finish();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initData() {
        shouldReturnToMain();
    }

    @Override
    public void bindListeners() {

        // Needs noMoreShowView, which initView assigns; the whole no_more_show text becomes one
        // span bound to noMoreSpan.
        SpannableStringBuilder spannableString = SpanUtils.buildSpannable(
                new SpanUtils.SpanItem(getString(R.string.no_more_show), noMoreSpan));

        noMoreShowView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, and
        // the link would do nothing.
        noMoreShowView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.bi_family_activity);
        setTitleText("年轻人都在玩的功能");

        itemContainer = (LinearLayout) findViewById(R.id.family_item_layout);
        noMoreShowView = (TextView) findViewById(R.id.no_more_show);
        return true;
    }

    /**
     * Created with the activity instance; a click opens the opt-out dialog, and updateDrawState
     * colours and underlines the span text.
     */
    ClickableSpan noMoreSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            bindTitleBar();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(-9884885);
            ds.setUnderlineText(true);
        }
    };

    public static void launch(Context context) {
        // A null context makes this a no-op instead of a crash.
        if (context != null) {
            Intent intent = new Intent(context, BiFamilyActivity.class);
            context.startActivity(intent);
        }
    }
}
