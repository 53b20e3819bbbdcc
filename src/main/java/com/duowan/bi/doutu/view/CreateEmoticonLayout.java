/*
 * Shows a name-entry panel inflated from its layout, used both to create and to rename a package.
 * show() sets the mode, title and starting name and makes the panel visible; the confirm click
 * trims the text, rejects an empty name with a toast, and hands name and mode to the listener. The
 * panel does not hide itself on confirm: the caller is expected to call setState(0) while its
 * request runs, then setState(1) and hide(). The chained set methods only style the panel and can
 * be called in any order before show().
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.Callbacks;

/**
 * The panel that asks for an emoticon package name: mode 0 creates a package, mode 1 renames one.
 * The confirm button hands the trimmed name and the mode to the listener; setState(0) marks a
 * request as running (the button is disabled and a progress shows), setState(1) ends it.
 */
public class CreateEmoticonLayout extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private EditText nameEdit;
    private TextView confirmButton;
    private View closeButton;
    private View progressView;
    /**
     * Any value other than 1 gets the create title, but the raw value is what the listener
     * receives.
     */
    private int mode = 0;
    private String errorText = "请输入表情包名称";
    private Callbacks.ColorSelectFunc<String, Integer, Void> createListener;

    public CreateEmoticonLayout(Context context) {
        this(context, null);
    }

    public CreateEmoticonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.create_emoticon_layout, this, true);
        titleView = findViewById(R.id.create_emoticon_title_tv);
        nameEdit = findViewById(R.id.create_emoticon_name_et);
        confirmButton = findViewById(R.id.create_emoticon_confirm_tv);
        closeButton = findViewById(R.id.create_emoticon_close_iv);
        progressView = findViewById(R.id.create_emoticon_loading_pb);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The close button stays hidden unless one of the show…CloseButton methods places and
        // reveals it.
        closeButton.setVisibility(GONE);
        // The panel starts idle, so confirm works before any request has run.
        setState(1);
    }

    /** The background of the panel's head (title row). */
    public CreateEmoticonLayout setHeaderUpBackground(int resId) {
        ((View) titleView.getParent()).setBackgroundResource(resId);
        return this;
    }

    /** The background of the row with the name input. */
    public CreateEmoticonLayout setHeaderDownBackground(int resId) {
        ((View) nameEdit.getParent()).setBackgroundResource(resId);
        return this;
    }

    public CreateEmoticonLayout setHint(String hint) {
        nameEdit.setHint(hint);
        return this;
    }

    /** What is shown when confirm is pressed with no name. */
    public CreateEmoticonLayout setErrorText(String text) {
        this.errorText = text;
        return this;
    }

    /** Shows the close button at the left of the title row. */
    public CreateEmoticonLayout showLeftCloseButton() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        // addRule with 0 clears the opposite alignment; without it both edge rules would apply at
        // once.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeButton.setLayoutParams(lp);
        closeButton.setVisibility(VISIBLE);
        return this;
    }

    public void setOnEmoticonCreateListener(Callbacks.ColorSelectFunc<String, Integer, Void> listener) {
        this.createListener = listener;
    }

    public CreateEmoticonLayout showRightCloseButton() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(lp);
        closeButton.setVisibility(VISIBLE);
        return this;
    }

    /** Shows the panel in the given mode with the name filled in. */
    public void show(int mode, String name) {
        this.mode = mode;
        titleView.setText(mode == 1 ? "修改表情包名称" : "新建表情包");
        nameEdit.setText(name);
        // With a name given, the cursor goes to its end so the user can keep typing; a null name
        // leaves the field empty.
        if (name != null) {
            nameEdit.setSelection(name.length());
        }
        // Resets to idle in case an earlier request left the panel in its running state.
        setState(1);
        setVisibility(VISIBLE);
        nameEdit.requestFocus();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setState(int state) {
        // Only 0 means a request is running; every other value counts as idle.
        boolean idle = state != 0;
        confirmButton.setEnabled(idle);
        nameEdit.setEnabled(idle);
        progressView.setVisibility(idle ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            hide();
        } else if (v == confirmButton) {
            // Trimming means a name of only spaces counts as empty and is rejected.
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastHelper.showError(errorText);
                return;
            }
            if (createListener != null) {
                // The panel stays visible and enabled after this; the listener's side decides when
                // to call setState and hide.
                createListener.invoke(name, mode);
            }
        }
    }
}
