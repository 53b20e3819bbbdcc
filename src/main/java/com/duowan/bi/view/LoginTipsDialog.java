/*
 * Prompt dialog with cancel and login buttons, sized like the alert dialog: half the display width
 * in landscape, 80 % otherwise. Cancel always just dismisses. The login action comes entirely from
 * setLoginClickListener, and the dialog does not close on a login tap unless that listener calls
 * dismiss(). show() is skipped while the activity is finishing.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.duowan.bi.R;

public class LoginTipsDialog implements DialogController {

    private Dialog dialog;
    private View cancelButton;
    private View loginButton;

    private Activity activity;

    public LoginTipsDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.bi_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.bi_login_tiips_dialog_layout);
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isHorizontal = orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = new DisplayMetrics();    //创建DisplayMetrics对象

        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // For example, a 1920 px landscape width gives 960 px.
        params.width = (int) (dm.widthPixels * (isHorizontal ? 0.5 : 0.8));
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);

        cancelButton = dialog.findViewById(R.id.btn_cancel);
        loginButton = dialog.findViewById(R.id.btn_login);
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginTipsDialog.this.dismiss();

                    }
                }
        );

    }


    /**
     * Replaces any earlier login listener; with none set, tapping login does nothing.
     */
    public void setLoginClickListener(View.OnClickListener listener) {
        loginButton.setOnClickListener(listener);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
