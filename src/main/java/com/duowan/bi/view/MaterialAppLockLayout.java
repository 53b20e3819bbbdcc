/*
 * Inflates the app-lock dialog layout into itself and exposes its close and comment buttons, an
 * app-name label and a logo loaded from a URL. Callers fill it through setAppName and setLogoURL
 * and wire the two buttons with the listener setters. Each setter works on a view that the
 * constructor has already looked up.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class MaterialAppLockLayout extends RelativeLayout {
    public View closeButton;
    public TextView commentButton;

    protected TextView appNameView;
    protected SimpleDraweeView logoView;

    public MaterialAppLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.bi_material_app_lock_layout, this);
        appNameView = (TextView) findViewById(R.id.app_name);
        logoView = (SimpleDraweeView) findViewById(R.id.app_lock_logo);
        closeButton = findViewById(R.id.btn_close_dialog);
        commentButton = (TextView) findViewById(R.id.btn_material_comment);
    }

    public void setAppName(String appName) {
        // The name is shown directly after a fixed Chinese prefix, with no space between them.
        appNameView.setText("安装"+appName);
    }

    public void setLogoURL(String urlLogo) {
        // The string is parsed into a Uri and handed to the drawee view, which loads it
        // asynchronously, so the logo appears only once the image arrives.
        logoView.setImageURI(Uri.parse(urlLogo));
    }

    public void setCloseBtnClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setCommentBtnClickListener(OnClickListener listener) {
        commentButton.setOnClickListener(listener);
    }
}
