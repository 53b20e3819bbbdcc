package com.bi.minivideo.utils;

import android.app.Dialog;

/**
 * 弹窗及其事件回调的持有类
 *
 */
public class DialogHolder {

    /**
     * 所持有的弹框
     */
    Dialog dialog;

    /**
     * 事件回调处理
     */
    ActionCallback listener;

    /**
     * 事件回调接口
     */
    public interface ActionCallback {
        /**
         * 确认按钮点击触发
         */
        void onConfirm();

        /**
         * 取消按钮点击触发
         */
        void onCancel();
    }
}
