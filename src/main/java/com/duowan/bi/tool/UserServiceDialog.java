/*
 * A full-screen translucent dialog. Its confirm button tries to open a QQ chat through an mqqwpa
 * URI, and its close button dismisses it; opening the dialog and the confirm click are both
 * reported as events.
 */
package com.duowan.bi.tool;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.BaseFullScreenTranslucentDialog;
import com.duowan.bi.view.ToastHelper;

/***
 * 联系客服对话框。
 */
public class UserServiceDialog extends BaseFullScreenTranslucentDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.user_service_dialog;
    }

    @Override
    protected int getBackgroundColor() {
        // An ARGB color: black with partial alpha, so the screen behind stays visible.
        return 0x60000000;
    }


    @Override
    protected View createContentView(View root) {
        root.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no installed app handles the URI, startActivity throws; the catch turns
                // that into a toast with the contact number to add by hand.
                try {
                    ToastHelper.showText("跳转到QQ");
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789")));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showText("跳转到QQ失败，请手动添加客服号码：123456789");
                }
                // Reported after the attempt, whether the jump succeeded or failed.
                EventReporter.onEvent("UserServiceDialogClick");
            }
        });

        root.findViewById(R.id.dismiss_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing while allowing state loss avoids the exception a plain dismiss can
                // throw after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });

        // Reported each time the content view is created, so it counts each time the dialog is
        // shown.
        EventReporter.onEvent("UserServiceDialogEntry");

        return root;
    }
}
