/*
 * ResultReceiver that turns coded result bundles into ExposeCallback calls. Code 1 carries an int
 * progress under VALUE_PROGRESS; code 2 carries an int status under VALUE_STATUS plus an extras
 * Bundle under VALUE_EXTRAS. Results are delivered on the Handler given to the constructor, and
 * are dropped when no callback has been set.
 */
package com.bi.minivideo.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.yy.mobile.util.log.MLog;

public class ExposeResultReceiver extends ResultReceiver {

    public static final int RESULT_PROGRESS = 1;
    public static final int RESULT_STATUS = 2;

    public static final String VALUE_PROGRESS = "value_progress";
    public static final String VALUE_STATUS = "value_status";
    public static final String VALUE_EXTRAS = "value_extras";

    ExposeCallback callback;

    public ExposeResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case RESULT_PROGRESS:
                int value = resultData.getInt(VALUE_PROGRESS);
                if (null != callback) {
                    callback.onProgress(value);
                }
                break;
            case RESULT_STATUS:
                int status = resultData.getInt(VALUE_STATUS);
                Bundle extras = resultData.getBundle(VALUE_EXTRAS);
                if (null != callback) {
                    callback.onStatus(status, extras);
                }
                break;
            default:
                // Unknown codes are only logged, so a sender that uses any other code gets no
                // callback.
                MLog.debug("", "result code " + resultCode + " not found.");
                break;
        }
    }

    public void setCallback(ExposeCallback callback) {
        this.callback = callback;
    }
}
