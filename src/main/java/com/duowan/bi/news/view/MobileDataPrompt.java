/*
 * Gates video playback on the network type. tryPlay plays at once on Wi-Fi or after the user has
 * accepted mobile data, shows a data-cost warning dialog on mobile, and otherwise shows a
 * no-network toast. Confirming in the dialog records the permission in allowMobileData and calls
 * tryPlay again.
 */
package com.duowan.bi.news.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;

public class MobileDataPrompt implements View.OnClickListener {

    /**
     * Static, so one confirmation applies to every prompt for the rest of the process until a
     * cancel resets it.
     */
    public static boolean allowMobileData = false;
    private Dialog dialog;
    private PlayCallback playCallback;
    private TextView confirmView;
    private TextView cancelView;

    public interface PlayCallback {
        public void play();
    }

    public MobileDataPrompt(Context context, PlayCallback playCallback) {
        this.playCallback = playCallback;
        dialog = new Dialog(context, R.style.bi_dialog);
        dialog.setContentView(R.layout.layout_confirm_dialog);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText("当前处于2G/3G/4G网络，继续播放会产生流量费用，是否继续？");
        confirmView = (TextView) dialog.findViewById(R.id.tv_confirm);
        cancelView = (TextView) dialog.findViewById(R.id.tv_cancel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void tryPlay() {
        if (NetUtils.getNetType() == NetUtils.NetType.WIFI || allowMobileData) {
            // With a null callback this branch falls through, and the dialog or toast path runs
            // instead.
            if (playCallback != null) {
                playCallback.play();
                return;
            }
        }

        if (NetUtils.getNetType() == NetUtils.NetType.MOBILE) {
            dialog.show();
        } else {
            ToastHelper.showNetworkError(R.string.net_null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            allowMobileData = false;
            dialog.dismiss();
        } else if (v == confirmView) {
            allowMobileData = true;
            dialog.dismiss();
            // Called after the flag is set, so on a mobile network it now reaches play.
            tryPlay();
        }
    }
}
