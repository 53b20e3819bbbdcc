/*
 * Turns two broadcast actions into screens: one opens the float window activity for an app value,
 * the other opens the close-tips activity.
 */
package com.duowan.bi.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FloatWindowReceiver extends BroadcastReceiver {
    static final String ACTION_SHOW_FW = "com.duowan.bi.fw.action_show_fw";
    static final String ACTION_SHOW_CLOSE_TIPS = "com.duowan.bi.fw.action_show_close_tips";
    public static final String EXT_APP = "app";

    public static void sendAction(Context ctx, String action) {
        Intent broadcastIntent = new Intent(action);
        // The intent is made explicit to this receiver class.
        broadcastIntent.setClass(ctx, FloatWindowReceiver.class);
        ctx.sendBroadcast(broadcastIntent);
    }

    public static void sendActionWithApp(Context ctx, String action,int app) {
        Intent broadcastIntent = new Intent(action);
        broadcastIntent.putExtra(EXT_APP,app);
        broadcastIntent.setClass(ctx, FloatWindowReceiver.class);
        ctx.sendBroadcast(broadcastIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SHOW_FW.equals(intent.getAction())) {
            // An intent sent without EXT_APP, as sendAction sends it, opens the float window with
            // app 1.
            int app = intent.getIntExtra(EXT_APP,1);
            NewFloatWindowActivity.start(context,app);
        } else if (ACTION_SHOW_CLOSE_TIPS.equals(intent.getAction())) {
            FloatWinCloseTipsActivity.start(context);
        }
    }
}
