/*
 * Small non-cancelable progress dialog, 40 % of the display wide, with a message and an image that
 * may animate. setImageResource decides how the image is drawn. Frame animations are kept and
 * started by show(); any other resource is loaded through Glide. dismiss() stops and drops the
 * animation and clears the image. After a dismissal, the image must therefore be set again before
 * the next show.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duowan.bi.R;

/**
 * 小加载对话框
 */
public class SimpleProgressDialog implements DialogController {

    private AnimationDrawable animationDrawable;
    private TextView messageView;
    private ImageView imageView;
    private Handler handler;
    /**
     * Package-visible so ClickDismissTask can pass this view and listener to the click callback.
     */
    View contentView;
    View.OnClickListener clickListener;
    private Activity activity;
    private Dialog dialog;

    public SimpleProgressDialog(Activity activity) {
        this(activity, "卖命加载中..");
    }

    public SimpleProgressDialog(Activity activity, String text) {
        dialog = new Dialog(activity, R.style.bi_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.simple_progress_dialog_layout);

        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(
                dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (dm.widthPixels * 0.4);
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        messageView = (TextView) dialog.findViewById(R.id.progress_tv);
        imageView = (ImageView) dialog.findViewById(R.id.progress_iv);
        messageView.setText(TextUtils.isEmpty(text) ? "卖命加载中.." : text);
    }

    /**
     * Does nothing unless setImageResource supplied a frame animation; Glide-loaded images are
     * left as they are.
     */
    private void startAnimation() {
        if (animationDrawable != null) {
            animationDrawable.start();
            animationDrawable.setOneShot(false);
        }
    }

    /**
     * Also clears any Glide-loaded image, so a reused dialog shows no image until setImageResource
     * is called again.
     */
    private void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        imageView.setImageDrawable(null);
    }

    public SimpleProgressDialog setMessage(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SimpleProgressDialog setImageResource(int resId) {
        // The resource is inflated once just to test its type; frame animations go straight into
        // the view, and everything else goes to Glide.
        Drawable drawable = activity.getResources().getDrawable(resId);
        if (drawable instanceof AnimationDrawable) {
            imageView.setImageResource(resId);
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
        } else {
            Glide.with(activity)
                    .load(resId)
                    .into(imageView);
        }
        return this;
    }

    public void show() {
        // Skipped for a finishing activity; the animation starts only after a real show.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
            startAnimation();
        }
    }

    public void dismiss() {
        dialog.dismiss();
        stopAnimation();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sizes are in dp; at density 2.5, 40 x 40 becomes 100 x 100 px. The image must sit in a
     * RelativeLayout, and without layout params nothing changes.
     */
    public void setImageSize(int width, int height) {
        if (imageView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            if (lp != null) {
                float soft = activity.getResources().getDisplayMetrics().density;
                lp.width = (int) (width * soft);
                lp.height = (int) (height * soft);
                imageView.setLayoutParams(lp);
            }
        }
    }

    public void setScaleType(ImageView.ScaleType type) {
        if (imageView != null) {
            imageView.setScaleType(type);
        }
    }
}
