/*
 * Clickable text span that opens an image list at position 0 from the held activity, plays a zoom
 * transition, and draws its text underlined in a fixed opaque blue.
 */
package com.duowan.bi.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.duowan.bi.R;

import java.util.ArrayList;

final class ActivityLinkSpan extends ClickableSpan {
    Activity activity;
    ArrayList imageList;

    @Override
    public void onClick(View view) {
        NavigationUtils.openImageList(activity, imageList, 0, 0);
        activity.overridePendingTransition(R.anim.activity_anim_create_zoomin, R.anim.activity_anim_create_zoomout);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.argb(255, 70, 127, 190));
        ds.setUnderlineText(true);
    }
}
