/*
 * Full-screen privacy reminder that asks for consent and can only be closed with its cancel or
 * confirm button, since outside touches and the back and menu keys are ignored. The themed
 * constructor inflates the layout, widens the window, wires the buttons and writes a two-line
 * message whose link opens the user agreement. Button taps go to onClick, which passes 1 or 2 to
 * the optional listener and then dismisses.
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
public class PrivacyTipsDialog extends Dialog implements View.OnClickListener{

    private DialogInterface.OnClickListener listener;
    /**
     * Used by the link's click handler; only the one-argument constructor assigns it, after the
     * themed constructor has run.
     */
    private Activity activity;

    public PrivacyTipsDialog(@NonNull Context context) {
        this(context,R.style.bi_dialog);
        activity = AppUtils.getActivity(context);
        setCanceledOnTouchOutside(false);
        // True is returned for every event of these keys, so they never reach the dialog's default
        // back handling.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU);
    }

    @Override
    public void onClick(View v) {
        // 1 means cancel and 2 means confirm; the listener, when present, runs before dismiss.
        switch (v.getId()) {
            case R.id.cancel_btn:
                if (listener != null) {
                    listener.onClick(PrivacyTipsDialog.this, 1);
                }
                dismiss();
                break;
            case R.id.confirm_btn:
                if (listener != null) {
                    listener.onClick(PrivacyTipsDialog.this, 2);
                }
                dismiss();
                break;
        }
    }

    private void setupDetailText() {
        TextView textView = findViewById(R.id.detail_tv);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The link range 26 to 33 falls inside this first line, so changing this line's text means
        // recounting both offsets below.
        builder.append("在您使用Biu神器各项产品与服务前，请您务必同意使用条款和隐私政策，感谢您的信任！\n");
        builder.append("若您仍不同意本隐私政策，很遗憾我们将无法为您提供服务， 感谢您的理解！");
        // 26~33 为文案中的“条款和隐私政策”
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                NavigationUtils.openDetailWebView(activity, "http://terms.example/UserProtocol", getContext().getString(R.string.user_permission_protocol));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Blue, no underline and no shadow replace the default link look.
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 26, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.BLUE), 26, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Required for the ClickableSpan to receive taps; the transparent highlight below removes
        // the pressed tint.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public PrivacyTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_privacy_tips_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        // Must follow setContentView, or detail_tv would not be found.
        setupDetailText();
    }

    public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
