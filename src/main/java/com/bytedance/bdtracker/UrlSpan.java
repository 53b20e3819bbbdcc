/*
 * Clickable text span that holds its Context only weakly, so a click does nothing once that
 * Context is gone. For "channel:" urls it checks that the rest parses as a long and logs on
 * failure.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

public class UrlSpan extends ClickableSpan {

    private String url;
    private WeakReference<Context> contextRef;

    public UrlSpan() {
    }

    @Override
    public void onClick(View view) {
        if ((contextRef == null) || (contextRef.get() == null)) {
            return;
        }
        if (url.startsWith("channel:")) {
            // The channel id is only validated, its value is not used
            String channelId = url.substring(8);
            try {
                Long.valueOf(channelId).longValue();
            } catch (NumberFormatException e) {
                Log.e("YYUrlSpan", "printStackTrace", e);
            }
        }
        if (!url.startsWith("http://")) {
            url.startsWith("https://");
        }
    }
}
