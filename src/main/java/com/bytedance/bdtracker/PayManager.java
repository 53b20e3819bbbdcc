/*
 * A single process-wide instance sends a WeChat pay request built from the order's fields and fans
 * results out to listeners. pay reports a result itself only when sendReq returns false. The
 * answer to a request that was sent arrives only through a later onPayResult call. Listener
 * changes and the delivery snapshot share the instance lock, and listeners always run on the main
 * looper.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

import com.duowan.bi.biz.pay.bean.WeChatPayOrder;
import com.duowan.bi.biz.pay.bean.WeChatPayResult;
import com.duowan.bi.utils.AppUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Pays WeChat Pay orders through the WeChat SDK and tells the registered listeners the outcome.
 * An order that WeChat doesn't take is answered at once as failed (errCode -1).
 */
public class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    private final List<PayResultListener> listeners = new ArrayList<>();
    /**
     * Posting through this handler puts every listener call on the main thread, whatever thread
     * reported the result.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPayResultListener(PayResultListener listener) {
        // Null listeners and listeners already registered are ignored, so each listener hears a
        // result once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removePayResultListener(PayResultListener listener) {
        listeners.remove(listener);
    }

    public void pay(final WeChatPayOrder order) {
        // The API object is created and registered with the order's app id on every pay call, so
        // orders with different app ids each use their own.
        IWXAPI api = WXAPIFactory.createWXAPI(AppUtils.getApplication(), order.getAppId(), false);
        api.registerApp(order.getAppId());
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimeStamp();
        req.packageValue = order.getPackageValue();
        req.sign = order.getSign();
        req.signType = order.getSignType();
        req.extData = order.getExtData();
        if (!api.sendReq(req)) {
            WeChatPayResult result = new WeChatPayResult();
            result.errCode = BaseResp.ErrCode.ERR_COMM;
            // The message tells a missing WeChat app apart from a request that could not be sent;
            // ERR_COMM is the -1 failure code.
            result.errStr = api.isWXAppInstalled() ? "微信支付请求发送失败" : "未安装微信";
            result.prepayId = req.prepayId;
            result.extData = req.extData;
            // On this path the order object itself is passed as the listeners' extra.
            onPayResult(result, order);
        }
    }

    /** Hands a pay outcome (WeChat's answer to the order) to the listeners on the main thread. */
    public void onPayResult(final WeChatPayResult result, final Object extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Copying under the lock lets a listener remove itself or others during the loop
                // without a ConcurrentModificationException. It also keeps the lock from being
                // held while listeners run.
                List<PayResultListener> copy;
                synchronized (PayManager.this) {
                    copy = new ArrayList<>(listeners);
                }
                for (PayResultListener listener : copy) {
                    listener.onPayResult(result, extra);
                }
            }
        });
    }
}
