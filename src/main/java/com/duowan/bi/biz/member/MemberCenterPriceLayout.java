/*
 * A member-center price panel: setPriceItems fills an inner container with one
 * MemberCenterPriceItem per buy-info entry, tagged with its bi_id, and onItemClick keeps only the
 * tapped item checked. Tapping the pay button, when logged in and not already a member, takes the
 * checked item's id, asks the server for a pay order, builds a WeChatPayOrder from the reply and
 * passes it to PayManager. The outcome comes back through payCallback, registered in the
 * constructor. On success it marks the item paid and, two seconds later, queries VIP info, which
 * marks the user as author, posts a StringTimeEvent and records a stat. setActivity must be called
 * before paying, since requestPayOrder and queryVipInfo return at once without an activity.
 */
package com.duowan.bi.biz.member;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.PayManager;
import com.bytedance.bdtracker.PayResultListener;
import com.bytedance.bdtracker.PayStateManager;
import com.bytedance.bdtracker.LogReporter;
import com.bytedance.bdtracker.VipInfoRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.pay.bean.WeChatPayOrder;
import com.duowan.bi.biz.pay.bean.WeChatPayResult;
import com.duowan.bi.ebevent.StringTimeEvent;
import com.duowan.bi.entity.GetPayOrderRsp;
import com.duowan.bi.entity.MemberBuyInfoItem;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.PayOrderRequest;
import com.duowan.bi.statistics.StatFacade;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.VipInfoRsp;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MemberCenterPriceLayout extends LinearLayout implements MemberCenterPriceItem.PriceItemClickCallback, View.OnClickListener {

    private BaseActivity activity;
    private LinearLayout priceLayout;
    private TextView payButton;
    /**
     * bi_id of the item whose payment was last started; queryVipInfo reads it back to build the
     * StringTimeEvent it posts after a purchase.
     */
    private String selectedItemId;
    /**
     * Optional; when set, a successful payment also marks its bi_id as paid, and its bi_name
     * becomes the value of the MemberOpenSuccess stat.
     */
    private MaterialItem materialItem;
    /**
     * Used as the stat value only when materialItem is null; if both are null the value is
     * "memberCenter".
     */
    private String jumpFrom;

    public MemberCenterPriceLayout(Context context) {
        this(context, null);
    }

    public MemberCenterPriceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberCenterPriceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // payCallback is a field initializer, which Java runs right after super() returns, so it
        // is already non-null when registered here.
        PayManager.getInstance().addPayResultListener(payCallback);
        View root = LayoutInflater.from(context).inflate(R.layout.member_center_price_layout, this);
        priceLayout = root.findViewById(R.id.price_layout);
        payButton = root.findViewById(R.id.pay_btn);
        payButton.setOnClickListener(this);
        // The button text starts from the membership state at construction; callers can change it
        // later through setMemberOpen.
        setMemberOpen(UserModel.isAuthorUser());
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            // A logged-out user is sent to login and no order is requested.
            if (!UserModel.isLoggedIn()) {
                NavigationUtils.openLogin(getContext());
                return;
            }
            if (UserModel.isAuthorUser()) {
                //已经是会员
                return;
            }
            if (priceLayout == null) {
                return;
            }
            // Every child is cast to MemberCenterPriceItem, which holds because setPriceItems adds
            // only those. The loop stops at the first checked item even if its tag is not a
            // String, in which case nothing is requested.
            for (int i = 0; i < priceLayout.getChildCount(); i++) {
                MemberCenterPriceItem item = (MemberCenterPriceItem) priceLayout.getChildAt(i);
                if (item.isPriceChecked()) {
                    Object tag = item.getTag();
                    if (tag instanceof String) {
                        String itemId = (String) tag;
                        selectedItemId = itemId;
                        requestPayOrder(itemId);
                        EventReporter.reportEventDefault("MemberCenterPayClick", itemId);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(String itemId) {
        //item 点击事件
        if (priceLayout == null) {
            return;
        }
        for (int i = 0; i < priceLayout.getChildCount(); i++) {
            //其他item 取消被选中状态
            MemberCenterPriceItem item = (MemberCenterPriceItem) priceLayout.getChildAt(i);
            Object tag = item.getTag();
            if (tag instanceof String) {
                if (!((String) tag).equals(itemId)) {
                    item.setPriceChecked(false);
                }
            }
        }
    }

    public void setPriceItems(List<MemberBuyInfoItem> priceItems) {
        // A null or empty list returns before removeAllViews, so the items already shown stay in
        // place.
        if (priceItems == null || priceItems.size() <= 0) {
            return;
        }
        priceLayout.removeAllViews();
        for (int i = 0; i < priceItems.size(); i++) {
            MemberBuyInfoItem item = priceItems.get(i);
            if (item == null) {
                continue;
            }
            MemberCenterPriceItem itemView = new MemberCenterPriceItem(getContext());
            // The tag holds bi_id, which onClick and onItemClick read back as the item id.
            itemView.setTag(item.bi_id);
            itemView.setPriceItemClickCallback(this);
            itemView.bindItem(item);
            priceLayout.addView(itemView);
        }
    }

    /**
     * true shows the "already open" text and false the "open now" text; nothing happens if the
     * button was not found.
     */
    public void setMemberOpen(boolean memberOpen) {
        if (payButton != null) {
            if (memberOpen) {
                payButton.setText("会员已开通");
            } else {
                payButton.setText("立即开通");
            }
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setJumpFrom(String from) {
        this.jumpFrom = from;
    }

    public void setMaterialItem(MaterialItem materialItem) {
        this.materialItem = materialItem;
    }

    protected void sendRequest(ResultCallback callback, NetRequest request) {
        HttpRequests.newRequest(hashCode(), request).execute(CachePolicy.ONLY_NET, callback);
    }

    protected void sendWupRequest(com.ixtebex.lang.wup.ResultCallback callback, WupRequest... array) {
        Wup.newTask(hashCode(), array).execute(CachePolicy.ONLY_NET, callback);
    }

    /**
     * Shows loading on the activity, sends a PayOrderRequest built from the item id, device id and
     * uid, and turns a good reply into a pay call. It does nothing when no activity is set.
     */
    private void requestPayOrder(String vipId) {
        if (activity == null) {
            return;
        }
        activity.showLoading();
        sendRequest(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (activity.isDestroyed()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                activity.dismissLoading();
                //返回支付订单和 支付类型
                GetPayOrderRsp getPayOrderRsp = result.getData(PayOrderRequest.class);
                // A code below CODE_OK or a missing payload counts as failure. Code -5 gets its
                // own "too frequent" toast and log text. Every failure shows the code in the toast
                // and logs the message and code under vipId.
                if (result.code < ErrorCode.CODE_OK || getPayOrderRsp == null) {
                    if (result.code == -5) {
                        ToastHelper.showError("请求过于频繁\n请重试~(" + result.code + ")");
                        LogReporter.reportLog(new LogInfo("购买素材请求", vipId, "请求过于频繁," + result.message + "," + result.code));
                    } else {
                        ToastHelper.showError("获取支付订单失败\n请重试~(" + result.code + ")");
                        LogReporter.reportLog(new LogInfo("购买素材请求", vipId, "获取支付订单失败," + result.message + "," + result.code));
                    }
                    return;
                }
                // Copies each server-supplied payment field into the order. vipId goes in as
                // extData, so payCallback can read it back as result.extData and know which item
                // was bought.
                WeChatPayOrder weChatPayOrder = new WeChatPayOrder.Builder()
                        .setAppId(getPayOrderRsp.appId)
                        .setNonceStr(getPayOrderRsp.nonceStr)
                        .setPackageValue(getPayOrderRsp.packageValue)
                        .setPrepayId(getPayOrderRsp.prepayId)
                        .setPartnerId(getPayOrderRsp.partnerId)
                        .setTimeStamp(getPayOrderRsp.timeStamp)
                        .setSignType(getPayOrderRsp.signType)
                        .setSign(getPayOrderRsp.paySign)
                        .setExtData(vipId)
                        .build();
                // Payment runs outside this method; its result arrives later in payCallback.
                PayManager.getInstance().pay(weChatPayOrder);
                LogReporter.reportLog(new LogInfo("购买素材请求", vipId, weChatPayOrder.toString()));
            }

        }, new PayOrderRequest(vipId, CommonUtils.getHdidSafe(), UserModel.getUid()));
    }


    /**
     * Branches on errCode: 0 is success, -1 failure, -2 cancel. Any other code is shown as
     * "errStr(errCode)"; for example errStr "x" with code -3 gives "x(-3)".
     */
    private PayResultListener payCallback = new PayResultListener() {
        @Override
        public void onPayResult(WeChatPayResult result, @NonNull Object extra) {
            //处理支付结果
            String itemId = result.extData;
            long uid = UserModel.getUid();
            switch (result.errCode) {
                case 0:
                    ToastHelper.showSuccess("支付成功");
                    //设置支付标记
                    PayStateManager.getInstance().setPayState(itemId, uid, 1);
                    if(materialItem != null) {
                        PayStateManager.getInstance().setPayState(materialItem.bi_id, uid, 1);
                    }
                    //查询会员信息
                    ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null) {
                                activity.showLoadingWithMessage("开通会员中...");
                            }
                            queryVipInfo();
                        }
                    }, 2000);
                    break;
                case -1:
                    ToastHelper.showText("支付失败，请重试");
                    LogReporter.reportLog(new LogInfo("购买素材结果", itemId, uid, "支付失败(-1)," + result.toString() + "," + extra));
                    break;
                case -2:
                    //取消支付
                    ToastHelper.showText("支付已取消");
                    LogReporter.reportLog(new LogInfo("购买素材结果", itemId, "支付已取消"));
                    EventReporter.onEvent("WeChatPayCanceled");
                    break;
                default:
                    String err = String.format(Locale.getDefault(), "%s(%d)", result.errStr, result.errCode);
                    ToastHelper.showText(err);
                    LogReporter.reportLog(new LogInfo("购买素材结果", itemId, err));
                    break;
            }
        }
    };


    /**
     * Sends a VipInfoRequest. The reply only picks the toast: "member opened" when the result code
     * is above -1 and iUserType is 1, otherwise a hint to restart the app.
     */
    private void queryVipInfo() {
        if (activity == null) {
            return;
        }
        sendWupRequest(new com.ixtebex.lang.wup.ResultCallback() {
            @Override
            public void onResult(WupResponse result) {
                if (activity.isDestroyed()) {
                    return;
                }
                activity.dismissLoading();
                int rt = result.getResultCode(VipInfoRequest.class);
                VipInfoRsp rsp = result.getResult(VipInfoRequest.class);
                String toast = null;
                if (rt > -1 && rsp != null) {
                    if (rsp.iUserType == 1) {
                        toast = "会员已开通";
                    }
                }
                if (TextUtils.isEmpty(toast)) {
                    toast = "重启神器\n会员才能生效";
                }
                ToastHelper.showSuccess(toast);
                // The user is marked as author and the event is posted whatever the VIP query
                // returned.
                UserModel.markAsAuthor();
                EventBus.getDefault().post(new StringTimeEvent(selectedItemId, UserModel.getUid()));
                // Stat value priority: material name first, then jumpFrom, then "memberCenter".
                String eventValue = "memberCenter";
                if (materialItem != null) {
                    eventValue = materialItem.bi_name;
                } else {
                    if (jumpFrom != null) {
                        eventValue = jumpFrom;
                    }
                }
                StatFacade.onEventValue("MemberOpenSuccess", eventValue);

            }
        }, new VipInfoRequest());
    }
}
