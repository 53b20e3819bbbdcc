/*
 * One callback per outcome. PayManager always calls it on the main thread, and the annotation
 * marks extra as never null.
 */
package com.bytedance.bdtracker;

import androidx.annotation.NonNull;

import com.duowan.bi.biz.pay.bean.WeChatPayResult;

/**
 * Told the outcome of a WeChat Pay order: errCode 0 paid, -1 failed, -2 cancelled; extData is the
 * order's item id.
 */
public interface PayResultListener {
    void onPayResult(WeChatPayResult result, @NonNull Object extra);
}
