/*
 * Card that guides the user through granting permissions and also asks whether to close the float
 * window. The constructor inflates the layout, looks up the buttons and routes all their clicks to
 * onClick. onClick records that the tips were seen, opens a vendor or settings screen, and hides
 * the card. Opening an activity needs setActivityIns to have been called first. The close and
 * cancel choices are only forwarded to the listener set through setOnCloseFWBtnClickListener.
 */
package com.duowan.bi.floatwindow.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.RuntimePermissionHelper;
import com.bytedance.bdtracker.VendorSecurityCenter;
import com.duowan.bi.R;
import com.duowan.bi.floatwindow.FloatWindowManager;
import com.duowan.bi.floatwindow.FloatWindowService;
import com.duowan.bi.me.FloatWinSettingActivity;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.android.AndroidUtil;
import com.dralavo.commonutil.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

/**
 * 写miui中还是需要多请求一个权限的
 */
public class FloatWindowGuideTipsLayout extends RelativeLayout implements View.OnClickListener {
    private TextView confirmBtn;
    private TextView openPermissionBtn;
    private TextView usageStatsBtn;
    private ImageView closeCardBtn;
    private View gotoUsageBtn;
    private View cancelUsageBtn;

    private View closeFwBtn;
    private View cancelCloseFwBtn;
    private LinearLayout closeFwLayout;

    public FloatWindowGuideTipsLayout(Context context) {
        this(context, null);
    }

    public FloatWindowGuideTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.float_window_guide_tips_layout, this);
        initViews();
        bindListeners();
    }

    private void initViews() {
        View fwPermissionLayout = findViewById(R.id.open_float_window_layout);
        confirmBtn = (TextView) findViewById(R.id.open_float_win_confirm_btn);
        openPermissionBtn = (TextView) findViewById(R.id.btn_open_float_window_permission);
        usageStatsBtn = (TextView) findViewById(R.id.btn_open_usage_stats_permission);
        closeCardBtn = (ImageView) findViewById(R.id.btn_close_tips_card);
        TextView tips1Text = (TextView) findViewById(R.id.open_float_tips1_tv);
        TextView tips2Text = (TextView) findViewById(R.id.open_float_tips2_tv);

        LinearLayout usageStatsTipsLayout = (LinearLayout) findViewById(R.id.open_usage_stats_permission_layout);
        cancelUsageBtn = findViewById(R.id.btn_cancel_set_usage_stats_permission);
        gotoUsageBtn = findViewById(R.id.btn_goto_set_usage_stats_permission);

        closeFwLayout = (LinearLayout) findViewById(R.id.close_float_win_layout);
        closeFwBtn = findViewById(R.id.btn_close_fw);
        cancelCloseFwBtn = findViewById(R.id.btn_cancle_close_fw);
    }

    /**
     * Every button routes to this view's onClick, so one branch chain handles all actions.
     * initViews must run first, or these calls hit null fields.
     */
    private void bindListeners() {
        confirmBtn.setOnClickListener(this);
        openPermissionBtn.setOnClickListener(this);
        usageStatsBtn.setOnClickListener(this);
        closeCardBtn.setOnClickListener(this);
        gotoUsageBtn.setOnClickListener(this);
        cancelUsageBtn.setOnClickListener(this);
        closeFwBtn.setOnClickListener(this);
        cancelCloseFwBtn.setOnClickListener(this);
    }

    /**
     * Only forces the close section visible; other sections keep whatever visibility the inflated
     * layout gave them.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        closeFwLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the card, then starts FloatWindowService only when FloatWindowManager reports the
     * float window enabled. Otherwise only the card is hidden.
     */
    private void hideAndStopService() {
        setVisibility(View.GONE);
        if (FloatWindowManager.instance.isEnable()) {
            FloatWindowService.start(getContext());
        }
    }

    /**
     * Stores true under this preference key, so the tips are recorded as already shown.
     */
    private void markTipsShown() {
        PreferenceStore.putBooleanForRes(R.string.pref_key_open_dt_float_win_tips_b, true);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) { // confirm
            markTipsShown();
            hideAndStopService();

            // On Xiaomi devices the confirm tap also opens FloatWinSettingActivity with request
            // code 1, but only if an activity was supplied.
            if (isXiaomiDevice()) {
                if (activity != null) {
                    activity.startActivityForResult(new Intent(getContext(), FloatWinSettingActivity.class), 1);
                }
            }
        } else if (v == openPermissionBtn) {
            markTipsShown();
            requestVendorPermission();
            // The card is hidden only when the other two permission buttons are both gone, meaning
            // this was the last remaining step. Otherwise it stays so the user can finish the
            // rest.
            if (usageStatsBtn.getVisibility() == View.GONE && confirmBtn.getVisibility() == View.GONE) {
                hideAndStopService();
            }
        } else if (v == usageStatsBtn) {
            markTipsShown();
            requestFloatPermission();
            // Same rule as above, checking the vendor-permission and confirm buttons instead.
            if (openPermissionBtn.getVisibility() == View.GONE && confirmBtn.getVisibility() == View.GONE) {
                hideAndStopService();
            }
        } else if (v == closeCardBtn) { // close
            markTipsShown();
            hideAndStopService();
        } else if (v == gotoUsageBtn) { // next
            MobclickAgent.onEvent(activity, "floatWinTipSetPermissionClick");
            requestFloatPermission();
            hideAndStopService();
        } else if (v == cancelUsageBtn) { // skip usage stats permission
            EventReporter.reportEvent(getContext(), "floatWinTipCancelSetPermissionClick");
            hideAndStopService();
        } else if (v == closeFwBtn) {
            // 0 and 1 follow the codes noted on OnCloseFwListener. Neither branch hides the card
            // itself.
            if (closeFwListener != null) {
                closeFwListener.onCloseFwSelected(0);
            }
        } else if (v == cancelCloseFwBtn) {
            if (closeFwListener != null) {
                closeFwListener.onCloseFwSelected(1);
            }
        }
    }

    /**
     * On Xiaomi this opens the app settings screen and returns true. OPPO and VIVO try the vendor
     * float-window screen, show the same error toast on failure and return whether it opened. Any
     * other phone does nothing and returns true.
     */
    private boolean requestVendorPermission() {
        AndroidUtil.PhoneType phoneType = AndroidUtil.getPhoneType();
        switch (phoneType) {
            case XIAOMI: {
                RuntimePermissionHelper.openAppSettings(getContext());
            }
            break;
            case OPPO: {
                boolean opened = VendorSecurityCenter.openFloatWindowPermission(getContext());
                if (!opened) {
                    ToastHelper.showText(R.string.open_oppo_safe_center_error);
                }
                return opened;
            }
            case VIVO: {
                boolean opened = VendorSecurityCenter.openFloatWindowPermission(getContext());
                if (!opened) {
                    ToastHelper.showText(R.string.open_oppo_safe_center_error);
                }
                return opened;
            }
            default:
                break;
        }

        return true;
    }

    boolean isXiaomiDevice() {
        AndroidUtil.PhoneType phoneType = AndroidUtil.getPhoneType();
        return phoneType == AndroidUtil.PhoneType.XIAOMI;
    }

    /**
     * Does nothing without an activity. Xiaomi goes to FloatWinSettingActivity directly. Other
     * phones try FloatWindowManager.requestTopAppPermission and fall back to the same settings
     * activity if that throws any exception.
     */
    private void requestFloatPermission() {

        if (activity != null) {
            if (isXiaomiDevice()) {

                activity.startActivityForResult(new Intent(getContext(), FloatWinSettingActivity.class), 1);
            } else {
                try {

                    FloatWindowManager.requestTopAppPermission(activity);
                } catch (Exception e) {

                    e.printStackTrace();
                    activity.startActivityForResult(new Intent(getContext(), FloatWinSettingActivity.class), 1);
                }
            }
        }
    }

    /**
     * Set from outside through setActivityIns and needed to start activities for result. While it
     * is null, the permission path and the Xiaomi confirm path do nothing.
     */
    private Activity activity;

    public void setActivityIns(Activity activity) {
        this.activity = activity;
    }

    public interface OnCloseFwListener {
        void onCloseFwSelected(int action); // 0: close, 1: cancel
    }

    private OnCloseFwListener closeFwListener;

    public void setOnCloseFWBtnClickListener(OnCloseFwListener l) {
        closeFwListener = l;
    }
}
