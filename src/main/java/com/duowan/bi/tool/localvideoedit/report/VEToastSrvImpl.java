/*
 * Routes the editor's toast requests to ToastHelper by kind: error, success or plain text, each
 * taking either a string message or an int. The Context parameter is part of the IVEToastSrv
 * signature but is never passed on to ToastHelper.
 */
package com.duowan.bi.tool.localvideoedit.report;

import android.content.Context;

import com.duowan.bi.view.ToastHelper;
import com.yy.bi.videoeditor.report.IVEToastSrv;

public class VEToastSrvImpl extends IVEToastSrv {
    @Override
    public void error(Context context, String message) {
        ToastHelper.showError(message);
    }

    @Override
    public void success(Context context, String message) {
        ToastHelper.showSuccess(message);
    }

    @Override
    public void text(Context context, String message) {
        ToastHelper.showText(message);
    }

    @Override
    public void error(Context context, int str) {
        ToastHelper.showError(str);
    }

    @Override
    public void success(Context context, int str) {
        ToastHelper.showSuccess(str);
    }

    @Override
    public void text(Context context, int str) {
        ToastHelper.showText(str);
    }
}
