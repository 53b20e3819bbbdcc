/*
 * Builds a reusable alert dialog from a fixed layout: a title, a message, optional images above
 * and below the title, and cancel and OK buttons. The constructor sizes the window and wires both
 * buttons. The fluent setters then fill in text, colours and images before show() is called.
 * Either button first dismisses the dialog, then reports to the one stored
 * DialogInterface.OnClickListener with 0 for cancel or 1 for OK. Title and message start hidden,
 * and each appears only once text is given.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils;

/**
 * 显示一个对话框
 *
 */
public class AlertDialogWrapper implements DialogController {

    /**
     * Created in the constructor and never replaced, so every setter and show() act on this same
     * window.
     */
    private Dialog dialog;
    private TextView messageView;
    private TextView titleView;
    private Button cancelButton;
    private Button okButton;
    private ImageView aboveTitleView;
    private ImageView belowTitleView;

    /**
     * Kept for show(), which checks whether it is destroyed, and for the dp conversion in
     * setAboveTitleImage.
     */
    private Activity activity;

    public AlertDialogWrapper(Activity activity) {
        dialog = new Dialog(activity, R.style.bi_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.bi_alert_dialog_layout);
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isHorizontal = orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = new DisplayMetrics();    //创建DisplayMetrics对象

        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // In landscape the dialog takes half the display width, otherwise 80 %. For example, a
        // 1080 px portrait width gives (int)(1080 * 0.8) = 864 px.
        params.width = (int) (dm.widthPixels * (isHorizontal ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        aboveTitleView = (ImageView) dialog.findViewById(R.id.above_title_iv);
        belowTitleView = (ImageView) dialog.findViewById(R.id.below_title_iv);
        titleView = (TextView) dialog.findViewById(R.id.box_alert_dialog_title_tv);
        messageView = (TextView) dialog.findViewById(R.id.box_alert_dialog_message_tv);
        // Lets links inside a spanned message respond to taps instead of showing as plain text.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // Both views stay GONE until a setter gives them content, so an alert with no title shows
        // no empty title row.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        cancelButton = (Button) dialog.findViewById(R.id.box_alert_dialog_cannel_btn);
        okButton = (Button) dialog.findViewById(R.id.box_alert_dialog_ok_btn);
        // The listener field is read at click time, so setListener may be called before or after
        // construction. The dialog is dismissed even when no listener is set.
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            // 0 identifies the cancel button to the caller.
                            listener.onClick(dialog, 0);
                        }
                    }
                }
        );
        okButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            // 1 identifies the OK button to the caller.
                            listener.onClick(dialog, 1);
                        }
                    }
                }
        );
    }


    /**
     * Single shared callback for both buttons; null means buttons only dismiss.
     */
    private DialogInterface.OnClickListener listener;

    /**
     * Null or empty text is ignored, so the message stays hidden or keeps its earlier text.
     */
    public AlertDialogWrapper setMessage(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Deprecated
    public AlertDialogWrapper setPositiveText(CharSequence text) {
        okButton.setText(text);
        return this;
    }

    public AlertDialogWrapper setOkText(CharSequence text) {
        okButton.setText(text);
        return this;
    }

    /**
     * Like setMessage, empty or null text leaves the title hidden or unchanged.
     */
    public AlertDialogWrapper setTitle(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AlertDialogWrapper setOkTextResId(int resId) {
        okButton.setText(resId);
        return this;
    }

    public AlertDialogWrapper setOkTextColor(int color) {
        okButton.setTextColor(color);
        return this;
    }

    /**
     * Takes a View visibility constant, for example View.GONE to leave only the cancel button.
     */
    public AlertDialogWrapper setOkVisibility(int visibility) {
        okButton.setVisibility(visibility);
        return this;
    }


    /**
     * Unlike setTitle, this always makes the title visible, whatever the resource contains.
     */
    public AlertDialogWrapper setTitleRes(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    @Deprecated
    public AlertDialogWrapper setNegativeText(CharSequence text) {
        cancelButton.setText(text);
        return this;
    }

    public AlertDialogWrapper setCancelText(CharSequence text) {
        cancelButton.setText(text);
        return this;
    }

    public AlertDialogWrapper setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
        return this;
    }

    /**
     * Always shows the message view, unlike setMessage, which skips empty text.
     */
    public AlertDialogWrapper setMessageRes(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogWrapper setCancelable(boolean canclede) {
        dialog.setCancelable(canclede);
        return this;
    }

    public AlertDialogWrapper setBelowTitleImage(int resId) {
        belowTitleView.setImageResource(resId);
        return this;
    }

    public AlertDialogWrapper setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public AlertDialogWrapper setCancelTextRes(int resId) {
        cancelButton.setText(resId);
        return this;
    }

    @Deprecated
    public AlertDialogWrapper setPositiveTextColor(int color) {
        okButton.setTextColor(color);
        return this;
    }

    /**
     * Adds an 11 dp gap under the image. This assumes the image sits directly in a LinearLayout,
     * otherwise the cast fails.
     */
    public AlertDialogWrapper setAboveTitleImage(int resId) {
        aboveTitleView.setImageResource(resId);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) aboveTitleView.getLayoutParams();
        lp.bottomMargin = DensityUtils.dipToPx(activity, 11.0);
        aboveTitleView.setLayoutParams(lp);
        return this;
    }

    public AlertDialogWrapper setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {

        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }

    /**
     * From API 17, where Activity.isDestroyed exists, the dialog is shown only for a live
     * activity. Below that, a BaseActivity is checked through its own isDestroyed, and any other
     * non-null activity is shown without a check.
     */
    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity instanceof BaseActivity && !((BaseActivity) activity).isDestroyed()) {
                dialog.show();
            } else if (activity instanceof Activity && !activity.isDestroyed()) {
                dialog.show();
            }
        } else {
            if (activity instanceof BaseActivity && !((BaseActivity) activity).isDestroyed()) {
                dialog.show();
            } else if (activity instanceof Activity) {
                dialog.show();
            }
        }
    }

    /**
     * Both buttons call this before notifying the listener.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
