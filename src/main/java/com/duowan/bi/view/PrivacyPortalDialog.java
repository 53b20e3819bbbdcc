/*
 * Full-screen privacy consent dialog that can only be closed with its two buttons, because outside
 * touches and the back and menu keys are ignored. The one-argument constructor delegates to the
 * themed one, which inflates the layout, stretches the window, wires both buttons and builds the
 * body text with a tappable link to the user agreement. onClick reports the choice to the listener
 * given to setOnButtonClickListener and then dismisses.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.duowan.bi.R;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.NavigationUtils;

/**
 * 隐私条款dialog
 */
public class PrivacyPortalDialog extends Dialog implements View.OnClickListener{

    private DialogInterface.OnClickListener listener;
    /**
     * Read only when the link is tapped, so setting it after the themed constructor returns is in
     * time; it stays null if the themed constructor is used directly.
     */
    private Activity activity;

    public PrivacyPortalDialog(@NonNull Context context) {
        this(context,R.style.bi_dialog);
        activity = AppUtils.getActivity(context);
        setCanceledOnTouchOutside(false);
        // Returning true consumes both down and up events for these keys, so back cannot cancel
        // the dialog.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU);
    }

    @Override
    public void onClick(View v) {
        // Cancel reports 1 and confirm reports 2, each before dismiss; with no listener a button
        // only dismisses, and other views are ignored.
        switch (v.getId()) {
            case R.id.cancel_btn:
                if (listener != null) {
                    listener.onClick(PrivacyPortalDialog.this, 1);
                }
                dismiss();
                break;
            case R.id.confirm_btn:
                if (listener != null) {
                    listener.onClick(PrivacyPortalDialog.this, 2);
                }
                dismiss();
                break;
        }
    }

    private void setupDetailText() {
        TextView textView = findViewById(R.id.detail_tv);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The span offsets below index into this exact string with an exclusive end, so any edit
        // before or inside the link text must move them.
        builder.append("欢迎使用Biu神器！\nBiu神器非常重视用户的隐私和个人信息保护。您在使用我们的产品或服务时，我们可能会收集和使用您的相关信息：\n\n1、您在我们平台上注册账户或使用浏览推荐、社区相关服务时，将会提供与使用服务相关的个人信息（可能包括联络方式、位置、交易等敏感信息）；\n\n2、未经您同意，我们不会出售或出租您的任何信息；\n3、您可以对上述信息进行访问、更正、删除以及撤回同意等。\n\n\n更多详细信息，欢迎您点击查看使用条款和隐私政策，感谢您的信任！");
        // 205~214 为文案中的“使用条款和隐私政策”
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                NavigationUtils.openDetailWebView(activity, "http://terms.example/UserProtocol", getContext().getString(R.string.user_permission_protocol));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Forces blue with no underline or shadow, overriding the link styling that the
                // super call applies.
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 205, 214, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.BLUE), 205, 214, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it the link
        // would not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
        // Hides the press highlight that would otherwise flash over the link.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public PrivacyPortalDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_privacy_portal_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Matching the parent in both directions makes the window fill the screen instead of
        // wrapping its content.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        setupDetailText();
    }

    public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
