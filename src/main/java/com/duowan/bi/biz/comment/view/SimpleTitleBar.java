/*
 * A title bar that inflates a fixed layout with a back button, a title text and a title icon, and
 * offers setters to change them. All three constructors pass through initView, so the three child
 * fields are set before any setter can run. The setters use those fields without null checks, so
 * the layout must contain all three ids.
 */
package com.duowan.bi.biz.comment.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

public class SimpleTitleBar extends RelativeLayout {
    ImageView backButton;
    SimpleDraweeView titleIcon;
    TextView titleText;

    public SimpleTitleBar(Context context) {
        super(context);
        initView(context, null);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attachToRoot set to true, the inflated children go straight into this
        // RelativeLayout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.simple_title_bar, this, true);
        backButton = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.tv_title_text);
        titleIcon = findViewById(R.id.sdv_title_icon);
    }

    /**
     * The same listener goes on the back button, the text and the icon, so a tap anywhere on the
     * title acts as back.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
        titleText.setOnClickListener(listener);
        titleIcon.setOnClickListener(listener);
    }

    public void setTitleBarIcon(Uri uri) {
        // The image is requested decoded down to 100x100 through ResizeOptions. The null listener
        // means no load callback is received.
        FrescoUtils.loadUriImageWithListener(titleIcon, uri, new ResizeOptions(100, 100), null);
    }

    public void setTitleBarIconVisibility(int visibility) {
        titleIcon.setVisibility(visibility);
    }

    public void setTitleBarText(CharSequence text) {
        titleText.setText(text);
    }

    public void setTitleBarTextVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }
}
