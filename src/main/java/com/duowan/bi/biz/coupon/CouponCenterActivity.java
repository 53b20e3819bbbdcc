/*
 * Shows the user's coupons and sells a coupon pack through WeChat pay. After payment it either
 * redeems the coupon for a material whose id came in the start intent, or reloads the list.
 * initData reads that id and loads the list and button label. A click on the button requests a pay
 * order, which is built into a WeChatPayOrder and handed to PayManager. The pay result comes back
 * through payResultListener, which is registered in bindListeners and removed in onDestroy. On
 * success it waits 500 ms, then calls useCoupon or reloads the list.
 */
package com.duowan.bi.biz.coupon;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.bdtracker.PayManager;
import com.bytedance.bdtracker.PayResultListener;
import com.bytedance.bdtracker.PayStateManager;
import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.coupon.view.CouponListLayout;
import com.duowan.bi.biz.pay.bean.WeChatPayOrder;
import com.duowan.bi.biz.pay.bean.WeChatPayResult;
import com.duowan.bi.ebevent.StringTimeEvent;
import com.duowan.bi.entity.GetCouponListRsp;
import com.duowan.bi.entity.GetPayOrderRsp;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.GetCouponListRequest;
import com.duowan.bi.proto.PayOrderRequest;
import com.duowan.bi.proto.UnlockMaterialRequest;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.SpanUtils;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CouponCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getPageId() {
        return 0;
    }

    /**
     * Material id from the start intent. It is null when the screen was opened without one, and
     * that null is what picks the reload branch after a successful payment.
     */
    private String materialBiId;
    private CouponListLayout couponListLayout;

    /**
     * Loads the coupon list and the buy-button label. When the code is at least 1 and a body is
     * present, the label joins the goods name in dark grey with the price in red. In every other
     * case it falls back to the plain "buy immediately" string.
     */
    private void shouldReturnToMain() {
        showLoading();
        requestOnNet(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                dismissLoading();
                GetCouponListRsp info = result.getData(GetCouponListRequest.class);
                if (result.code >= 1 && info != null) {
                    couponListLayout.fillCoupons(info.coupon_list);
                    if (info.goods_info != null) {
                        payCouponTv.setText(SpanUtils.buildSpannable(new SpanUtils.SpanItem(info.goods_info.bi_submit_name, 0xff262626), new SpanUtils.SpanItem(info.goods_info.price, 0xffff3333)));
                    } else {
                        payCouponTv.setText(R.string.str_buy_immediately);
                    }
                } else {
                    payCouponTv.setText(R.string.str_buy_immediately);
                    // fillCoupons returns at once on null, so any rows already shown stay in
                    // place.
                    couponListLayout.fillCoupons(null);
                }
            }
        }, new GetCouponListRequest());
    }

    /**
     * The biId is put into the order's extData, so it comes back as result.extData in
     * payResultListener and can be logged there.
     */
    private void requestPayOrder(final String biId) {
        showLoading();
        requestOnNet(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // Returns before touching any views or the loading dialog once the activity is
                // destroyed or no result arrived.
                if (isDestroyed()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                dismissLoading();
                GetPayOrderRsp info = result.getData(PayOrderRequest.class);
                // Only a success code together with a parsed order starts WeChat pay. Code -5 gets
                // its own "too frequent" message, and every other code shows a generic failure
                // with the code appended.
                if (result.code >= ErrorCode.CODE_OK && info != null) {
                    WeChatPayOrder order = new WeChatPayOrder.Builder()
                            .setAppId(info.appId)
                            .setNonceStr(info.nonceStr)
                            .setPackageValue(info.packageValue)
                            .setPrepayId(info.prepayId)
                            .setPartnerId(info.partnerId)
                            .setTimeStamp(info.timeStamp)
                            .setSignType(info.signType)
                            .setSign(info.paySign)
                            .setExtData(biId)
                            .build();
                    PayManager.getInstance().pay(order);
                    LogReporter.reportLog(new LogInfo("购买素材请求", biId, order.toString()));
                } else if (result.code == -5) {
                    ToastHelper.showError("请求过于频繁\n请重试~(" + result.code + ")");
                    LogReporter.reportLog(new LogInfo("购买素材请求", biId, "请求过于频繁," + result.message + "," + result.code));
                } else {
                    ToastHelper.showError("获取支付订单失败\n请重试~(" + result.code + ")");
                    LogReporter.reportLog(new LogInfo("购买素材请求", biId, "获取支付订单失败," + result.message + "," + result.code));
                }
            }
        }, new PayOrderRequest(biId, CommonUtils.getHdidSafe(), UserModel.getUid()));
    }

    /**
     * A null id does nothing. On success it marks both the material and the "MATERIAL_COUPON_FIVE"
     * pack as paid for the current uid, posts a StringTimeEvent carrying the id and uid, reports
     * the event and closes the screen.
     */
    private void useCoupon(final String biId) {
        if (biId == null) {
            return;
        }
        showLoadingWithMessage("优惠券使用中...");
        requestOnNet(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                dismissLoading();
                if (result.code >= 1) {
                    PayStateManager.getInstance().setPayState(biId, UserModel.getUid(), 1);
                    PayStateManager.getInstance().setPayState("MATERIAL_COUPON_FIVE", UserModel.getUid(), 1);
                    EventBus.getDefault().post(new StringTimeEvent(biId, UserModel.getUid()));
                    EventReporter.reportEventDefault("UseCouponSuccess", biId);
                    finish();
                } else {
                    ToastHelper.showError(R.string.use_coupon_fail);
                }
            }
        }, new UnlockMaterialRequest(UserModel.getUid(), biId));
    }

    /**
     * Branches on the WeChat errCode as the toasts show: 0 is success, -1 is failure, -2 is
     * cancelled, and any other code shows errStr with the code. result.extData carries the biId
     * that was set in requestPayOrder.
     */
    private PayResultListener payResultListener = new PayResultListener() {
        @Override
        public void onPayResult(WeChatPayResult result, @NonNull Object extra) {
            String biId = result.extData;
            long uid = UserModel.getUid();
            switch (result.errCode) {
                case 0:
                    ToastHelper.showSuccess("支付成功");
                    PayStateManager.getInstance().setPayState("MATERIAL_COUPON_FIVE", uid, 1);
                    // The follow-up runs on the main handler 500 ms later, so useCoupon and
                    // shouldReturnToMain touch views on the UI thread.
                    ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (materialBiId != null) {
                                useCoupon(materialBiId);
                                EventReporter.reportEventDefault("BuyCouponSuccess", materialBiId);
                            } else {
                                shouldReturnToMain();
                                EventReporter.reportEventDefault("BuyCouponSuccess", "couponCenter");
                            }
                        }
                    }, 500);
                    break;
                case -1:
                    ToastHelper.showText("支付失败，请重试");
                    LogReporter.reportLog(new LogInfo("购买素材结果", biId, uid, "支付失败"
                            + "(" + result.errCode + ")," + result.toString() + "," + extra));
                    break;
                case -2:
                    ToastHelper.showText("支付已取消");
                    LogReporter.reportLog(new LogInfo("购买素材结果", biId, "支付已取消"));
                    EventReporter.onEvent("WeChatPayCanceled");
                    break;
                default:
                    // For example, errStr "denied" with errCode -4 is formatted as "denied(-4)".
                    final String msg = String.format(Locale.getDefault(), "%s(%d)", result.errStr, result.errCode);
                    ToastHelper.showText(msg);
                    LogReporter.reportLog(new LogInfo("购买素材结果", biId, msg));
                    break;
            }
        }
    };

    @Override
    public void initData() {
        setTitle(R.string.biu_coupon_center);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null when the extra is missing, which leaves materialBiId null.
            materialBiId = intent.getStringExtra("ext_material_bi_id");
        }
        shouldReturnToMain();
    }

    @Override
    public void bindListeners() {
        // PayManager is a shared instance, so the listener added here must be removed in
        // onDestroy. Otherwise it would keep the finished activity and go on reacting to pay
        // results.
        PayManager.getInstance().addPayResultListener(payResultListener);
        payCouponTv.setOnClickListener(this);
    }

    private TextView payCouponTv;

    @Override
    public boolean initView() {
        setContentView(R.layout.coupon_center_activity);
        payCouponTv = findViewById(R.id.pay_coupon_tv);
        couponListLayout = findViewById(R.id.coupon_list_layout);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_coupon_tv:
                // The button always buys the "MATERIAL_COUPON_FIVE" pack. useCoupon and the
                // pay-success branch mark this same id as paid.
                requestPayOrder("MATERIAL_COUPON_FIVE");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        PayManager.getInstance().removePayResultListener(payResultListener);
        super.onDestroy();
    }

    public static void start(Context context, String materialBiId) {
        Intent intent = new Intent(context, CouponCenterActivity.class);
        intent.putExtra("ext_material_bi_id", materialBiId);
        context.startActivity(intent);
    }

    @Override
    protected void requestOnNet(ResultCallback resultCallback, NetRequest netRequest) {
        // Each request is tagged with this activity's hashCode and uses CachePolicy.ONLY_NET, so
        // results always come from the network and never from cache.
        HttpRequests.newRequest(hashCode(),netRequest).execute(CachePolicy.ONLY_NET, resultCallback);
    }
}
