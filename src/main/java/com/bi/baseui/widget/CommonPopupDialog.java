/*
 * Builds a bottom-anchored action sheet with an optional message, a vertical list of action
 * buttons separated by dividers, and a separate cancel button. The constructor inflates the
 * layout, wires the cancel button and sets up the window. It then calls addDivider and addButton
 * in order to fill the button container. Each button, cancel included, runs its PopupButton
 * listener if one is set and then dismisses the dialog.
 */
package com.bi.baseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bi.baseui.R;

import java.util.List;

/**
 * CommonPopupDialog
 */
public class CommonPopupDialog extends Dialog implements View.OnClickListener {

    /**
     * Field initializers run after the Dialog super constructor returns, so getContext is already
     * usable here, and the constructor body can rely on container and buttonContainer being set.
     */
    private ViewGroup container = (ViewGroup) View.inflate(getContext(), R.layout.layout_common_popup_dialog, null);
    protected ViewGroup buttonContainer = this.container.<ViewGroup>findViewById(R.id.ll_more);

    private TextView messageView;
    // 取消按钮
    private TextView cancelButton;

    /**
     * 构造方法
     * @param context Context
     * @param msg 消息
     * @param buttonActions 按键列表
     * @param cancelBtnText 取消按钮显示
     */
    public CommonPopupDialog(Context context, String msg, List<PopupButton> buttonActions, String cancelBtnText) {
        // Wraps the cancel text in a PopupButton with no listener, so tapping cancel only
        // dismisses.
        this(0, context, msg, buttonActions, new PopupButton(cancelBtnText, null));
    }

    public void showMessage(String message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    public CommonPopupDialog(int themeResId, Context context, String msg, List<PopupButton> buttonActions, final PopupButton cancelAction) {
        super(context, R.style.Dialog_Fullscreen);
        messageView = this.container.findViewById(R.id.tv_message);
        cancelButton = this.container.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelAction != null && cancelAction.listener != null) {
                    cancelAction.listener.onClick();
                }
                dismiss();
            }
        });

        setContentView(container);

        // Wrap-content height and bottom gravity keep the sheet at the lower edge of the screen
        // instead of filling it.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.DialogAnimation);

        // The message and button list are only touched when at least one action is given, so a
        // message passed with an empty list is not shown.
        if (buttonActions != null && buttonActions.size() > 0) {
            if (msg != null && !msg.isEmpty()) {
                showMessage(msg);
            }
            buttonContainer.setVisibility(View.VISIBLE);
            // Dividers go between buttons, and above the first button only when a message is
            // shown. With a message and two actions the children are divider, button, divider,
            // button; without a message they are button, divider, button.
            for (int i = 0; i < buttonActions.size(); i++) {
                if (i == 0) {
                    if (msg != null && !msg.isEmpty()) {// 有标题的情形下才有分隔线
                        addDivider();
                    }
                } else {
                    addDivider();
                }
                addButton(buttonActions.get(i));
            }
        }

        // The cancel button is made visible only for non-empty text; a null or empty label leaves
        // it at the layout's own visibility.
        if (cancelAction != null && cancelAction.text != null && !cancelAction.text.isEmpty()) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelAction.text);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void addButton(final PopupButton button) {
        if (button == null) return;

        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(button.layoutRes, buttonContainer, false);
        textView.setText(button.text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.listener != null) {
                    button.listener.onClick();
                }
                dismiss();
            }
        });
        // The id is the number of children already in the container plus a fixed offset, so views
        // get distinct ids in insertion order; dividers count as children too, which shifts the
        // ids of later buttons.
        textView.setId(buttonContainer.getChildCount() + 135798642);
        buttonContainer.addView(textView, buttonContainer.getChildCount());
    }

    public void addDivider() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_popup_dialog_divider, buttonContainer, false);
        v.setVisibility(View.VISIBLE);
        buttonContainer.addView(v, buttonContainer.getChildCount());
    }
}
