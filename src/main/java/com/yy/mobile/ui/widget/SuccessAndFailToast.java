/*
 * Shows short toasts with an optional success or failure icon and a message, through one static
 * Toast that every overload but one shares. The first call creates that Toast from the application
 * context and inflates the layout of whichever overload ran first. Later calls reuse that view and
 * only update its icon and text, so the layout, gravity and offsets set on first use stay fixed
 * afterwards. Only the overload with New set to true builds a separate Toast on each call.
 */
package com.yy.mobile.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.framework.R;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.util.log.MLog;

/**
 * 对提示框的封装，复用同一个Toast对象
 */
public class SuccessAndFailToast {
    /**
     * Null until the first shared-path show call and never reset here, so its view always comes
     * from the first overload used.
     */
    private static Toast toast;

    public static void show(Context context, String msg, boolean isSuccess) {
        View mView = null;
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            mView = View.inflate(context.getApplicationContext(), R.layout.toast_layout, null);
            toast.setView(mView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            if (!MLog.isLogLevelAboveDebug())
                MLog.debug("MyToast", "mytoast show");
            mView = toast.getView();
        }
        if (mView != null) {
            RecycleImageView mImg = (RecycleImageView) mView.findViewById(R.id.iv_icon);
            TextView txt = (TextView) mView.findViewById(R.id.tv_text);
            // The icon is loaded only for an Activity that is not finishing; with any other
            // context the icon from the previous call stays.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    try {
                        if (isSuccess) {
                            ImageUtil.loadImageResource(R.drawable.icon_right, mImg,
                                    ImageConfig.defaultImageConfig());
                        } else {
                            ImageUtil.loadImageResource(R.drawable.icon_wrong, mImg,
                                    ImageConfig.defaultImageConfig());
                        }
                    } catch (Exception e) {
                        MLog.error("SuccessAndFailToast", e);
                    }
                }
            }
            // An empty or null message keeps the text from the previous toast.
            if (!TextUtils.isEmpty(msg)) {
                txt.setText(msg);
            }
        }
        toast.show();
    }

    public static void show(Context context) {
        View mView = null;
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            mView = View.inflate(context.getApplicationContext(), R.layout.toast_layout_imvoice, null);
            toast.setView(mView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            if (!MLog.isLogLevelAboveDebug())
                MLog.debug("MyToast", "mytoast show");
            mView = toast.getView();
        }
        if (mView != null) {
            RecycleImageView mImg = (RecycleImageView) mView.findViewById(R.id.iv_icon);
            TextView txt = (TextView) mView.findViewById(R.id.tv_text);
            // Icon and fixed text are written into the reused view on every call, replacing
            // whatever an earlier overload left there.
            ImageUtil.loadImageResource(R.drawable.cancel_send_icon, mImg,
                    ImageConfig.defaultImageConfig());
            txt.setText("松手取消发送");
        }
        toast.show();
    }

    public static void show(Context context, String msg, int gravity, int xOffset, int yOffset) {
        View mView = null;
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            mView = View.inflate(context.getApplicationContext(), R.layout.toast_layout_imvoice_tip, null);
            toast.setView(mView);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Gravity and offsets apply only when the shared Toast is first created; later calls
            // with other values do not move it.
            toast.setGravity(gravity, xOffset, yOffset);
        } else {
            mView = toast.getView();
        }
        if (mView != null) {
            TextView txt = (TextView) mView.findViewById(R.id.tv_text);
            txt.setText(msg);
        }
        toast.show();
    }

    public static void show(Context context, String msg, int gravity, int xOffset, int yOffset,
                            boolean New) {
        if (New) {
            // A local Toast that shadows the shared field, so this path never reads or replaces
            // the reused one.
            Toast toast = new Toast(context.getApplicationContext());
            View mView = View.inflate(context.getApplicationContext(), R.layout.toast_layout_imvoice_tip, null);
            toast.setView(mView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(gravity, xOffset, yOffset);
            if (mView != null) {
                TextView txt = (TextView) mView.findViewById(R.id.tv_text);
                txt.setText(msg);
            }
            toast.show();
        } else {
            // Passes Gravity.CENTER instead of the given gravity; on an already created shared
            // Toast neither has any effect.
            show(context, msg, Gravity.CENTER, xOffset, yOffset);
        }
    }

    public static void show(Context context, String msg) {
        // Centered with no offset only when this call is the one that creates the shared Toast.
        show(context, msg, Gravity.CENTER, 0, 0);
    }
}
