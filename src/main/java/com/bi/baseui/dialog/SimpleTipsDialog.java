/*
 * Non-modal tip banner fragment pinned to the top of the screen at full width. Options travel in a
 * serializable Builder stored in the arguments. onCreate restores the Builder and sets a frameless
 * style, and onCreateView inflates either a caller-supplied layout or the default one with a
 * top-down window animation. onStart sizes the window and lets touches outside it reach what lies
 * behind. Closing disposes any held subscription and notifies the optional listener.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class SimpleTipsDialog extends DialogFragment {

    public interface DialogListener extends Serializable {

        void onDismiss();

    }

    public static class Builder implements Serializable {
        /**
         * White means no change: initViews keeps the layout's own background unless the color
         * differs from Color.WHITE, so white cannot be forced this way.
         */
        @ColorInt
        private int backGroundColor = Color.WHITE;

        private String content;

        private boolean showFullScreen;

        private boolean canceledOnTouchOutside = true;

        /**
         * Banner height in dp; -1, or any value of 0 or less, selects the 25 dp default in
         * onStart.
         */
        int dialogDpHeight = -1;

        /**
         * Custom layout resource, used only when positive; it is expected to contain the label and
         * parent ids that initViews looks up.
         */
        int layoutId = -1;

        public Builder backGroundColor(int backGroundColor) {
            this.backGroundColor = backGroundColor;
            return this;
        }

        public Builder text(String text) {
            this.content = text;
            return this;
        }

        public Builder showFullScreen(boolean fullScreen) {
            this.showFullScreen = fullScreen;
            return this;
        }

        /**
         * @param canceledOnTouchOutside 是否可以touch外面取消
         */
        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder dialogDpHeight(int height) {
            this.dialogDpHeight = height;
            return this;
        }

        public Builder layoutId(int id) {
            this.layoutId = id;
            return this;
        }

        public SimpleTipsDialog build() {
            return newInstance(this);
        }
    }

    /**
     * Stores the builder under ARG_BUILDER so that loadBuilder can restore it in onCreate, also
     * after recreation.
     */
    private static SimpleTipsDialog newInstance(Builder builder) {
        MLog.info(TAG, "newInstance，" + builder);
        SimpleTipsDialog fragment = new SimpleTipsDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER, builder);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String TAG = "SimpeTipsDialog";

    private static final String ARG_BUILDER = "ARG_BUILDER";

    private Builder builder;

    private TextView label;

    /**
     * Disposed in onDismiss when set, so a subscription tied to this tip ends when the tip closes.
     */
    private Disposable disposable;

    private DialogListener dialogListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Builds the dialog through onGetLayoutInflater when none exists, before the base
        // onActivityCreated runs.
        if(getDialog() == null){
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here, before the dialog is created, so that the SimpleDialog theme
        // takes effect.
        loadBuilder();
        applyStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View view;
        if(builder.layoutId>0) {
            view = inflater.inflate(builder.layoutId, container, false);
        } else {
            view = inflater.inflate(R.layout.dialog_simple_text, container, false);
        }
        if(getDialog() != null && getDialog().getWindow() != null) {
            // Sets the enter and exit animation on the window's current attributes; it is skipped
            // when no dialog window exists yet.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.UpToDownAnimation;
        }
        initViews(view);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(disposable != null) {
            disposable.dispose();
        }
        if(dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Example: dialogDpHeight 40 at density 3.0 gives a full-width window 120 pixels
                // tall, while 0 or -1 gives 25 dp, which is 75 pixels.
                if(builder.dialogDpHeight>0) {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(builder.dialogDpHeight));
                } else {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(25));
                }

                // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind, so
                // the screen stays usable while the tip shows.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                dialog.getWindow().setGravity(Gravity.TOP);
            }
            // The canceledOnTouchOutside option drives setCancelable here; no
            // setCanceledOnTouchOutside call is made.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    private void applyFullScreen() {
        if (getDialog() != null && getDialog().getWindow() != null && builder.showFullScreen) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    // Hide navigation bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void applyStyle() {
        setStyle(STYLE_NO_FRAME, R.style.SimpleDialog);
    }

    private void loadBuilder() {
        builder = (Builder)getArguments().getSerializable(ARG_BUILDER);
        MLog.info(TAG, "builder: " + builder);
    }

    private void initViews(View dialog) {
        label = (TextView) dialog.findViewById(R.id.label);
        // Empty or null content leaves whatever text the layout defines.
        if(!TextUtils.isEmpty(builder.content)) {
            label.setText(builder.content);
        }
        View parent = dialog.findViewById(R.id.parent);
        if(builder.backGroundColor != Color.WHITE) {
            parent.setBackgroundColor(builder.backGroundColor);
        }
    }

    private int dpToPx(int dp) {
        // Uses the system density and truncates, so 25 dp at density 2.625 gives 65.625 and
        // becomes 65 pixels.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

}
