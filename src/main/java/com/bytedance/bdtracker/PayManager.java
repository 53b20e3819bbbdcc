package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

import com.duowan.bi.biz.pay.bean.WeChatPayOrder;
import com.duowan.bi.biz.pay.bean.WeChatPayResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Pays WeChat Pay orders and tells the registered listeners the outcome.
 * Stand-in for the WeChat Pay client, which can't be had here: no order is ever paid; each order
 * is answered on the main thread as failed (errCode -1), so nothing is unlocked.
 */
public class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    private final List<PayResultListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPayResultListener(PayResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removePayResultListener(PayResultListener listener) {
        listeners.remove(listener);
    }

    public void pay(final WeChatPayOrder order) {
        final WeChatPayResult result = new WeChatPayResult();
        result.errCode = -1;
        result.errStr = "WeChat Pay is not available";
        result.prepayId = order.getPrepayId();
        result.extData = order.getExtData();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<PayResultListener> copy;
                synchronized (PayManager.this) {
                    copy = new ArrayList<>(listeners);
                }
                for (PayResultListener listener : copy) {
                    listener.onPayResult(result, order);
                }
            }
        });
    }
}
