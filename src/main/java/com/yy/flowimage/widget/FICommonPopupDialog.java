/*
 * Shows a bottom-anchored dialog with an optional message, a vertical list of option buttons
 * separated by dividers, and a cancel button. The constructor inflates the layout, wires the
 * cancel button and positions the window. It then appends dividers and buttons in order through
 * addDivider and addButton, so the children of buttonContainer follow the item list. Every option
 * button, like the cancel button, runs its item's listener if one is set and then dismisses the
 * dialog.
 */
package com.yy.flowimage.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yy.flowimage.R;

import java.util.List;

/**
 * 简单封装弹出项dialog对话框
 *
 */
public class FICommonPopupDialog extends Dialog implements View.OnClickListener {
    private ViewGroup popupView;

    protected ViewGroup buttonContainer;

    private TextView messageView;

    private TextView cancelButton;

    /**
     * Wraps cancelString in an item with a null listener, so cancel only dismisses; a null or
     * empty cancelString leaves the cancel button at its layout visibility with no text set.
     */
    public FICommonPopupDialog(Context context, final String message, final List<FIButtonItem> items, final String cancelString) {
        this(0, context, message, items, new FIButtonItem(cancelString, null));
    }

    public void setMessage(String message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    public FICommonPopupDialog(int theme, Context context, final String message, final List<FIButtonItem> items, final FIButtonItem cancelItem) {
        super(context, R.style.FI_Dialog_Fullscreen);
        popupView = (ViewGroup) View.inflate(getContext(), R.layout.fi_layout_common_popup_dialog, null);
        buttonContainer = popupView.findViewById(R.id.ll_more);
        messageView = popupView.findViewById(R.id.tv_message);
        cancelButton = popupView.findViewById(R.id.btn_cancel);
        // The item's listener runs before dismiss, and a null item or listener is tolerated, so
        // cancel still closes the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelItem != null && cancelItem.listener != null) {
                    cancelItem.listener.onClick();
                }
                dismiss();
            }
        });
        setContentView(popupView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Wrap-content height with bottom gravity makes the dialog sit at the bottom edge, sized
        // to its content.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.FI_DialogAnimation);
        // With null or empty items, the message is never shown even if given, and the container
        // keeps its layout visibility.
        if (items != null && items.size() > 0) {
            // 有消息文案，则设置文本内容
            if (message != null && !message.isEmpty()) {
                setMessage(message);
            }
            buttonContainer.setVisibility(View.VISIBLE);
            // With a message and three items, the container becomes divider, item 0, divider, item
            // 1, divider, item 2; without a message, the leading divider is dropped.
            for (int i = 0, size = items.size(); i < size; i++) {
                if (i == 0) {
                    // 有消息文案时，在首个选项顶部添加分割线
                    if (message != null && !message.isEmpty()) {
                        addDivider();
                    }
                } else {
                    // 其余的添加在两项之间
                    addDivider();
                }
                addButton(items.get(i));
            }
        }
        if (cancelItem != null) {
            // The cancel text is applied only when non-empty.
            if (cancelItem.text != null && cancelItem.text.isEmpty() == false) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(cancelItem.text);
            }
        }
    }

    public void addButton(final FIButtonItem info) {
        if (info == null) {
            return;
        }
        // Inflating with the container as parent but not attaching gives the view the container's
        // layout params; the root of info.layoutId must be a TextView or the cast below fails.
        View view = LayoutInflater.from(getContext())
                .inflate(info.layoutId, buttonContainer, false);
        TextView textView = (TextView) view;
        textView.setText(info.text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.listener != null) {
                    info.listener.onClick();
                }
                dismiss();
            }
        });
        // Dividers also count as children, so button ids step by two after the first; with two
        // children already present, the id is the constant plus 2.
        view.setId(buttonContainer.getChildCount() + 135798642); // 生成一个难重复的id
        buttonContainer.addView(view, buttonContainer.getChildCount());
    }

    public void addDivider() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.fi_layout_common_popup_dialog_divider, buttonContainer, false);
        view.setVisibility(View.VISIBLE);
        buttonContainer.addView(view, buttonContainer.getChildCount());
    }

    @Override
    public void onClick(View v) {
    }
}
