/*
 * Loading dialog fragment configured through a serializable Builder that travels in the fragment
 * arguments. onCreate restores the Builder and sets the style, onCreateView inflates either a
 * percentage progress ring or a white-tinted Lottie spinner, and onStart sizes the window and
 * applies the cancel flags. Callers show it with showLoading and update it with setProgress,
 * setContent and setIndeterminate once the views exist.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.bi.baseui.R;
import com.bi.baseui.basecomponent.BaseDialogFragment;
import com.bi.baseui.widget.CircleProgressBar;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.Serializable;

/**
 * 页面Loading
 */
public class ProgressLoadingDialog extends BaseDialogFragment {

    public interface DialogListener extends Serializable {
        /**
         * 取消事件
         */
        void onCancel();

        /**
         * 销毁事件
         */
        void onDismiss();
    }


    /**
     * Holds every display option; it is Serializable because the whole object is stored in the
     * arguments Bundle and restored from there after recreation.
     */
    public static class Builder implements Serializable {

        private String content;

        /**
         * Window height in pixels; onStart uses width and height only when both are nonzero,
         * otherwise a 124 by 100 dp default.
         */
        private int height;

        private int width;

        private boolean indeterminate;

        /**
         * Theme resource for the dialog; 0 falls back to R.style.LoadingDialog.
         */
        private int styleId;

        private boolean showFullScreen;

        private boolean singleLineText;

        private boolean cancelable = true;

        /**
         * Applied only when content is non-empty; the default START places the ellipsis at the
         * beginning of overflowing text.
         */
        private TextUtils.TruncateAt ellipsizeText = TextUtils.TruncateAt.START;

        private boolean canceledOnTouchOutside = true;

        /**
         * When false, onStart makes the fragment itself non-cancelable after the dialog-level
         * flags are set, which overrides cancelable.
         */
        private boolean dialogFragmentCancelable = true;

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder indeterminate(boolean indeterminate) {
            this.indeterminate = indeterminate;
            return this;
        }

        public Builder ellipsizeStyle(TextUtils.TruncateAt ellipsizeText) {
            this.ellipsizeText = ellipsizeText;
            return this;
        }

        public Builder singleLineText(boolean singleLineText) {
            this.singleLineText = singleLineText;
            return this;
        }

        public Builder text(String text) {
            this.content = text;
            return this;
        }

        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder showFullScreen(boolean fullScreen) {
            this.showFullScreen = fullScreen;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * @param canceledOnTouchOutside 是否可以touch外面取消
         */
        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder dialogFragmentCancelable(boolean dialogFragmentCancelable) {
            this.dialogFragmentCancelable = dialogFragmentCancelable;
            return this;
        }

        public ProgressLoadingDialog build() {
            return newInstance(this);
        }
    }

    /**
     * Packs the builder under ARG_BUILDER so that loadBuilder can read it in onCreate, including
     * after the system recreates the fragment.
     */
    private static ProgressLoadingDialog newInstance(Builder builder) {
        MLog.info(TAG, "newInstance，" + builder);
        ProgressLoadingDialog fragment = new ProgressLoadingDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER, builder);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String TAG = "ProgressLoadingDialog";

    private static final String ARG_BUILDER = "ARG_BUILDER";

    private Builder builder;

    private TextView contentView;

    private CircleProgressBar progressBar;

    private LottieAnimationView lottieView;

    /**
     * Held only in this field, not in the arguments, so a fragment recreated by the system has no
     * listener until one is set again.
     */
    private DialogListener dialogListener;

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Does nothing for a finishing activity. An empty or null tag becomes common_progress_loading,
     * and exceptions from show, such as committing after state was saved, are logged instead of
     * thrown.
     */
    public void showLoading(FragmentActivity activity, String tag){
        if(activity.isFinishing()) {
            return;
        }
        try {
            tag = TextUtils.isEmpty(tag)?"common_progress_loading" : tag;
            show(activity.getSupportFragmentManager(), tag);
        }catch (Exception e){
            MLog.error(TAG, "loading dialog show failed:" + e);
        }
    }

    /**
     * Any exception from dismiss is logged and swallowed; the success line is logged only when
     * dismiss returns normally.
     */
    public void dismissLoading(){
        try {
            dismiss();
            MLog.info(TAG, "Loading Fragment dismiss! Hash: %d Tag:%s", hashCode(), getTag());
        }catch (Exception e){
            MLog.error(TAG, "loading dialog hide failed:" + e);
        }
    }

    /**
     * Takes a fraction, not a percentage: 0.5 sets the ring to 50 and 0.999 truncates to 99, while
     * any value of 1 or more also dismisses the dialog.
     */
    public void setProgress(float percent) {
        if(progressBar != null){
            progressBar.setProgress((int)(percent * 100));
        }
        if(percent >= 1){
            dismissLoading();
        }
    }

    /**
     * Needs both views, so it is a no-op before onCreateView. True hides the ring and plays the
     * animation; false shows the ring and cancels the animation so it does not keep running while
     * hidden.
     */
    public void setIndeterminate(boolean indeterminate) {
        if(progressBar != null && lottieView != null) {
            if(indeterminate) {
                progressBar.setVisibility(View.GONE);
                lottieView.setVisibility(View.VISIBLE);
                lottieView.playAnimation();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                lottieView.setVisibility(View.GONE);
                lottieView.cancelAnimation();
            }
        }
    }

    /**
     * Ignored before the views exist, and it never changes visibility, so text set after starting
     * with empty content stays hidden.
     */
    public void setContent(String content){
        if(contentView != null){
            contentView.setText(content);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Builds the dialog through onGetLayoutInflater when none exists yet, before the base
        // onActivityCreated runs.
        if(getDialog()==null){
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MLog.debug(TAG, "onAttach! Hash:%d Tag:%s", hashCode(), getTag());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        MLog.info(TAG, "onCancel Hash:%d Tag:%s", hashCode(), getTag());
        if(dialogListener != null) {
            dialogListener.onCancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyStyle reads builder, so loadBuilder must come first; the style is set here, before
        // the dialog is created, so that it takes effect.
        loadBuilder();
        applyStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Has an effect only if showFullScreen is set and a dialog window already exists at this
        // point.
        applyFullScreen();
        View view = inflater.inflate(R.layout.layout_dialog_progress_loading, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MLog.debug(TAG, "onDetach! Hash:%d Tag:%s", hashCode(), getTag());
    }

    private Runnable dismissTask = null;
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        MLog.info(TAG, "onDismiss Hash:%d Tag:%s", hashCode(), getTag());
        if(dialogListener != null) {
            dialogListener.onDismiss();
        }

        // Cancels a pending main-thread runnable if one is held, then clears the field so that a
        // later dismiss does not try to remove it again.
        if(dismissTask!= null){
            YYTaskExecutor.removeRunnableFromMainThread(dismissTask);
        }
        dismissTask = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Both dimensions must be nonzero: width 300 with height 0 falls back to 124 by
                // 100 dp, which is 248 by 200 pixels at density 2.0.
                if(builder.width!=0 && builder.height!=0) {
                    dialog.getWindow().setLayout(builder.width, builder.height);
                } else {
                    dialog.getWindow().setLayout(dpToPx(124), dpToPx(100));
                }
            }

            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            dialog.setCancelable(builder.cancelable);
            // Runs after dialog.setCancelable, so a false value here overrides builder.cancelable
            // for the shown dialog.
            if(!builder.dialogFragmentCancelable) {
                setCancelable(false);
            }
        }
    }

    private void applyFullScreen() {
        // Requests a fullscreen window in immersive sticky mode, which hides the navigation bar
        // but lets it reappear briefly after a swipe.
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
        if(builder.styleId != 0) {
            setStyle(STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    private void loadBuilder() {
        builder = (Builder)getArguments().getSerializable(ARG_BUILDER);
        MLog.info(TAG, "builder: " + builder);
    }

    private void initViews(View view) {
        contentView = view.findViewById(R.id.content);
        progressBar = view.findViewById(R.id.loading_progress);
        lottieView = view.findViewById(R.id.loading_progress_indeterminate);
        // The ** key path matches every layer of the animation, so the color filter tints the
        // whole spinner white.
        KeyPath keyPath = new KeyPath("**");
        LottieValueCallback callback = new LottieValueCallback<>(
                new SimpleColorFilter(Color.WHITE));
        lottieView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
        ImageView iconView = view.findViewById(R.id.icon);
        // Single-line and ellipsize settings are applied only when there is content; empty or null
        // text hides the view entirely.
        if (contentView != null) {
            if (!TextUtils.isEmpty(builder.content)) {
                contentView.setText(builder.content);
                contentView.setSingleLine(builder.singleLineText);
                contentView.setEllipsize(builder.ellipsizeText);
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
        setIndeterminate(builder.indeterminate);
    }

    private int dpToPx(int dp) {
        // Uses the system display density and truncates, so 124 dp at density 2.625 gives 325.5
        // and becomes 325 pixels.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}
