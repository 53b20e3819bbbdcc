/*
 * Page for a holiday membership bundle. It shows a bundled HTML description in a WebView and a pay
 * area whose text reflects whether the logged-in user already owns MEMBER. On start it registers a
 * pay result listener and, when logged in, asks the server for the purchase state, caching it in
 * PayStateManager. Tapping the pay area requests a WeChat order, opens the main screen if the
 * bundle is already bought, or sends the user to login. Pay results come back through
 * payResultCallback, which updates the cached state, posts a StringTimeEvent and refreshes the
 * texts.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.bdtracker.PayManager;
import com.bytedance.bdtracker.PayResultListener;
import com.bytedance.bdtracker.PayStateManager;
import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.pay.bean.WeChatPayOrder;
import com.duowan.bi.biz.pay.bean.WeChatPayResult;
import com.duowan.bi.ebevent.StringTimeEvent;
import com.duowan.bi.entity.GetPayOrderRsp;
import com.duowan.bi.entity.GetPayResult;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.PayOrderRequest;
import com.duowan.bi.proto.WechatPayResultRequest;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class FestivalSimpleActivity extends BaseActivity {

    private FrameLayout payLayout;
    private TextView needPayText;
    private TextView hasPayText;

    private WebView webView;

    @Override
    public int getPageId() {
        return 0;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FestivalSimpleActivity.class);
        context.startActivity(intent);
    }

    /**
     * Chooses which of the two texts to show from the cached pay state alone. State 1 means
     * bought; any other value, including the 2 written after a "not bought" reply, and being
     * logged out, shows the need-to-pay text.
     */
    private void shouldReturnToMain() {
        if (UserModel.isLoggedIn()) {
            int payState = PayStateManager.getInstance().getPayState("MEMBER", UserModel.getUid());
            if (payState == 1) {
                //已经购买
                hasPayText.setVisibility(View.VISIBLE);
                needPayText.setVisibility(View.GONE);
            } else {
                //没有购买
                needPayText.setVisibility(View.VISIBLE);
                hasPayText.setVisibility(View.GONE);
            }
        } else {
            needPayText.setVisibility(View.VISIBLE);
            hasPayText.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches a WeChat order for biId from the server and hands it to PayManager; the payment
     * outcome arrives later in payResultCallback, not here.
     */
    private void requestPayOrder(final String biId) {

        showLoading();

        requestOnNet(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // Results that arrive after the activity is destroyed are ignored, so no views are
                // touched.
                if (isDestroyed() || result == null) return;

                dismissLoading();

                GetPayOrderRsp getPayOrderRsp = result.getData(PayOrderRequest.class);
                // Codes at or above CODE_OK count as success, but the order is built only if the
                // response body also parsed.
                if (result.code >= ErrorCode.CODE_OK && getPayOrderRsp != null) {

                    // biId goes into extData so payResultCallback can tell which product a
                    // finished payment belongs to.
                    WeChatPayOrder order = new WeChatPayOrder.Builder()
                            .setAppId(getPayOrderRsp.appId)
                            .setNonceStr(getPayOrderRsp.nonceStr)
                            .setPackageValue(getPayOrderRsp.packageValue)
                            .setPrepayId(getPayOrderRsp.prepayId)
                            .setPartnerId(getPayOrderRsp.partnerId)
                            .setTimeStamp(getPayOrderRsp.timeStamp)
                            .setSignType(getPayOrderRsp.signType)
                            .setSign(getPayOrderRsp.paySign)
                            .setExtData(biId)
                            .build();

                    PayManager.getInstance().pay(order);

                    LogReporter.reportLog(new LogInfo("购买素材请求", biId, UserModel.getUid(), order.toString()));
                } else {
                    // Code -5 is reported as requests being too frequent; every other failure is
                    // reported as failing to get the order, with the code shown in the toast and
                    // logged.
                    if (result.code == -5) {
                        ToastHelper.showError("请求过于频繁\n请重试~(" + result.code + ")");
                        LogReporter.reportLog(new LogInfo("购买素材请求", biId, "请求过于频繁," + result.message + "," + result.code));
                    } else {
                        ToastHelper.showError("获取支付订单失败\n请重试~(" + result.code + ")");
                        LogReporter.reportLog(new LogInfo("购买素材请求", biId, "获取支付订单失败," + result.message + "," + result.code));
                    }
                }
            }
        }, new PayOrderRequest(biId, CommonUtils.getHdidSafe(), UserModel.getUid()));
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.festival_simple_activity);

        payLayout = findViewById(R.id.pay_layout);
        needPayText = findViewById(R.id.txt_need_pay);
        hasPayText = findViewById(R.id.txt_has_pay);

        webView = findViewById(R.id.webview);

        setTitleText("假期限时大礼包");

        WebSettings settings = this.webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        this.webView.loadUrl("file:///android_asset/假期限时大礼包.html");

        // Sets the texts from whatever state is cached now; the server query below may change them
        // once it returns.
        shouldReturnToMain();

        payLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Logged-in users without a cached purchase get a new order, and those who have
                // bought go to the main screen while this page closes. Everyone else goes to
                // login, and the click event is reported in every case.
                if (UserModel.isLoggedIn()) {
                    //请求订单记录
                    if (PayStateManager.getInstance().getPayState("MEMBER", UserModel.getUid()) != 1) {
                        requestPayOrder("MEMBER");
                        EventReporter.reportEventDefault("FestivalPagePayFrom", "banner");
                    } else {
                        startActivity(new Intent(FestivalSimpleActivity.this, BiMainActivity.class));
                        finish();
                    }
                } else {
                    NavigationUtils.openLogin(FestivalSimpleActivity.this);
                }

                EventReporter.reportEvent(FestivalSimpleActivity.this, "FestivalPageBuyBtnClick");
            }
        });

        // Registered here and removed in onDestroy, so payResultCallback gets results only while
        // the page exists.
        PayManager.getInstance().addPayResultListener(payResultCallback);
        if (UserModel.isLoggedIn()) {
            queryPayState("MEMBER", UserModel.getUid());
        }

        EventReporter.reportEvent(this, "FestivalPageShow");

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PayManager.getInstance().removePayResultListener(payResultCallback);
    }

    /**
     * Asks the server whether uid owns biId and stores the answer: buy_state 0 becomes pay state
     * 2, and 1 becomes 1 and also posts a StringTimeEvent; other values change nothing.
     * Non-positive uids and empty ids are skipped without a request.
     */
    private void queryPayState(final String biId, final long uid) {

        if (uid <= 0 || TextUtils.isEmpty(biId)) return;

        showLoading();

        requestOnNet(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (isDestroyed()) return;

                dismissLoading();

                // Unlike in requestPayOrder, a null result here still dismisses the loading
                // indicator and shows an error.
                if (result == null) {
                    ToastHelper.showError("获取支付状态失败，请重试");
                    return;
                }

                GetPayResult getPayResult = result.getData(WechatPayResultRequest.class);
                if (result.code >= ErrorCode.CODE_OK && getPayResult != null) {
                    if (getPayResult.buy_state == 0) {
                        //没有购买
                        PayStateManager.getInstance().setPayState(biId, uid, 2);
                        shouldReturnToMain();

                        EventReporter.onEvent("NeedPayMaterialShow");
                    } else if (getPayResult.buy_state == 1) {
                        //已经购买
                        PayStateManager.getInstance().setPayState(biId, uid, 1);
                        EventBus.getDefault().post(new StringTimeEvent(biId, uid));
                        shouldReturnToMain();
                    }
                } else {
                    ToastHelper.showError("获取支付状态失败，请重试~");
                }
            }
        }, new WechatPayResultRequest(biId, uid));
    }

    /**
     * Created with the activity, so the same instance is both registered and later removed.
     */
    private PayResultListener payResultCallback = new PayResultListener() {
        @Override
        public void onPayResult(WeChatPayResult weChatPayResult, @NonNull Object state) {

            // extData carries the biId set when the order was built, e.g. MEMBER from the pay
            // area.
            String bi_id = weChatPayResult.extData;
            long uid = UserModel.getUid();

            // errCode follows WeChat's values: 0 is success, -1 is failure and -2 is cancelled by
            // the user; anything else is shown with its error text.
            switch (weChatPayResult.errCode) {
                case 0:
                    ToastHelper.showSuccess("支付成功，素材已解锁");

                    // Both branches store state 1; MEMBER only adds a note that ads disappear
                    // after restarting the app.
                    if ("MEMBER".equals(bi_id)) {
                        PayStateManager.getInstance().setPayState(bi_id, uid, 1);
                        ToastHelper.showText("重启APP后广告才能消失哦");
                    } else {
                        PayStateManager.getInstance().setPayState(bi_id, uid, 1);
                    }

                    LogReporter.reportLog(new LogInfo("购买素材结果", bi_id, "支付成功"));

                    // Posts the purchase with biId and uid on the default EventBus, as
                    // queryPayState does for a bought reply, before switching this page to the
                    // bought text.
                    EventBus.getDefault().post(new StringTimeEvent(bi_id, uid));

                    shouldReturnToMain();

                    EventReporter.onEvent("WeChatPaySuccess");
                    EventReporter.reportEvent(FestivalSimpleActivity.this, "FestivalPagePaySuccess");
                    break;
                case -1:
                    ToastHelper.showText("支付失败，请重试");
                    LogReporter.reportLog(new LogInfo("购买素材结果", bi_id, uid, "支付失败(-1)," + weChatPayResult.toString() + "," + state));

                    EventReporter.onEvent("WeChatPayFailed");
                    break;
                case -2:
                    ToastHelper.showText("支付已取消");
                    LogReporter.reportLog(new LogInfo("购买素材结果", bi_id, "支付已取消"));

                    EventReporter.onEvent("WeChatPayCanceled");
                    EventReporter.reportEvent(FestivalSimpleActivity.this, "FestivalPagePayCancel");
                    break;
                default:
                    // E.g. errStr "failed" with errCode -3 is shown and logged as failed(-3).
                    String msg = String.format(Locale.getDefault(), "%s(%d)", weChatPayResult.errStr, weChatPayResult.errCode);
                    ToastHelper.showText(msg);
                    LogReporter.reportLog(new LogInfo("购买素材结果", bi_id, msg));

                    break;
            }
        }
    };
}
