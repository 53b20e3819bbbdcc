/*
 * Default toast service that VESrvMgr supplies when no toast class is set. It builds one Toast
 * lazily and keeps it, and all six methods follow the same order: initToast, set the text, then
 * show, so each call reuses that single Toast instead of making a new one. The error, success and
 * text variants behave identically here.
 */
package com.yy.bi.videoeditor.report;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.bi.baseui.utils.SafeToast;

public class NullToastSrv extends IVEToastSrv {
    /**
     * Null until the first message; after that, initToast leaves it unchanged for the life of this
     * object.
     */
    private Toast toast;

    private void initToast(Context context) {
        if (toast == null) {
            // Built from the application context, so the cached Toast keeps no reference to the
            // caller's Context, such as an Activity, after the call.
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
            // Wraps the Toast through SafeToast before it is ever shown.
            SafeToast.makeSafe(toast);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void error(Context context, String message) {
        initToast(context);
        toast.setText(message);
        toast.show();
    }

    @Override
    public void success(Context context, String message) {
        initToast(context);
        toast.setText(message);
        toast.show();
    }

    @Override
    public void text(Context context, String message) {
        initToast(context);
        toast.setText(message);
        toast.show();
    }

    @Override
    public void error(Context context, int messageId) {
        initToast(context);
        // The int overloads pass messageId to Toast.setText(int), which looks it up as a string
        // resource.
        toast.setText(messageId);
        toast.show();
    }

    @Override
    public void success(Context context, int messageId) {
        initToast(context);
        toast.setText(messageId);
        toast.show();
    }

    @Override
    public void text(Context context, int messageId) {
        initToast(context);
        toast.setText(messageId);
        toast.show();
    }
}
