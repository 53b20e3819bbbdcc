/*
 * Static entry points that open the flow-image activity with options and send its finish action as
 * a broadcast.
 */
package com.yy.flowimage.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.yy.flowimage.FlowImageActivity;

public class FlowImageLauncher {
    public static void start(
        Activity activity,
        FlowImageOptions options,
        @Nullable Intent extras) {
        FlowImageActivity.launch(activity, options, extras);
    }

    public static void sendFinishBroadcast(Context context) {
        // Any receiver registered for this action string gets it.
        Intent intent = new Intent("com.yy.flowimage.FlowImageActivity.ACTION_FINISH");
        context.sendBroadcast(intent);
    }
}
