/*
 * Abstract toast service with error, success and plain text messages, each in a String form and a
 * string-resource-id form. VESrvMgr creates subclasses reflectively, so each needs a public
 * no-argument constructor.
 */
package com.yy.bi.videoeditor.report;

import android.content.Context;

import androidx.annotation.StringRes;

public abstract class IVEToastSrv {
    public abstract void error(Context context, String message);

    public abstract void success(Context context, String message);

    public abstract void text(Context context, String message);

    public abstract void error(Context context, @StringRes int messageId);

    public abstract void success(Context context, @StringRes int messageId);

    public abstract void text(Context context, @StringRes int messageId);
}
