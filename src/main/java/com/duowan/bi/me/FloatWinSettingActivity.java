/*
 * initView finds the three switches and two permission labels. initData shows the stored switch
 * states, and onResume refreshes the permission labels, so a permission granted in the system
 * settings shows once the user comes back. Tapping a label opens the system screen for that
 * permission. A switch change starts FloatWindowService with an action that names the switch and
 * its new state, and sets RESULT_OK.
 */
package com.duowan.bi.me;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.floatwindow.FloatWindowManager;
import com.duowan.bi.floatwindow.FloatWindowService;

/**
 * Settings of the floating emoticon ball: the switches of FloatWindowService (the ball over every
 * app, over WeChat, over QQ; the WeChat and QQ ones count while the first is off), and shortcuts to
 * the overlay and usage-access permissions that the ball needs. Each switch is sent to the service
 * as its command, which keeps it in the prefs and starts the service watching the top app.
 */
public class FloatWinSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private CompoundButton allSwitch;
    private CompoundButton wxSwitch;
    private CompoundButton qqSwitch;
    private TextView overlayPermissionView;
    private TextView usagePermissionView;

    @Override
    public boolean initView() {
        setContentView(R.layout.float_win_setting_activity);
        setTitleText("表情悬浮窗设置");
        allSwitch = (CompoundButton) findViewById(R.id.fw_setting_all_switch);
        wxSwitch = (CompoundButton) findViewById(R.id.fw_setting_wx_switch);
        qqSwitch = (CompoundButton) findViewById(R.id.fw_setting_qq_switch);
        overlayPermissionView = (TextView) findViewById(R.id.fw_setting_overlay_permission);
        usagePermissionView = (TextView) findViewById(R.id.fw_setting_usage_permission);
        return true;
    }

    @Override
    public void bindListeners() {
        overlayPermissionView.setOnClickListener(v -> FloatWindowManager.requestAlertWindowPermission(this));
        usagePermissionView.setOnClickListener(v -> FloatWindowManager.requestTopAppPermission(this));
    }

    @Override
    public void initData() {
        showSwitchStates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPermissionStates();
    }

    private void showSwitchStates() {
        // Listeners are detached while the stored states are shown, so showing them writes nothing.
        allSwitch.setOnCheckedChangeListener(null);
        wxSwitch.setOnCheckedChangeListener(null);
        qqSwitch.setOnCheckedChangeListener(null);
        boolean all = FloatWindowManager.instance.getAllSwitchState();
        allSwitch.setChecked(all);
        wxSwitch.setChecked(FloatWindowManager.instance.getWXSwitchState());
        qqSwitch.setChecked(FloatWindowManager.instance.getQQSwitchState());
        // While the all switch is on, the WeChat and QQ switches are disabled but keep their
        // stored states.
        wxSwitch.setEnabled(!all);
        qqSwitch.setEnabled(!all);
        allSwitch.setOnCheckedChangeListener(this);
        wxSwitch.setOnCheckedChangeListener(this);
        qqSwitch.setOnCheckedChangeListener(this);
    }

    private void showPermissionStates() {
        overlayPermissionView.setText(FloatWindowManager.checkAlertWindowPermission(this)
                ? "悬浮窗权限：已开启" : "悬浮窗权限：未开启，点击去开启");
        usagePermissionView.setText(FloatWindowManager.checkUsageStatsPermission(this)
                ? "应用使用情况权限：已开启" : "应用使用情况权限：未开启，点击去开启");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Example: turning the WeChat switch off gives the action
        // com.duowan.bi.fw.action_switch_wx_off. Any button that is neither allSwitch nor wxSwitch
        // is taken to be the QQ switch.
        String app = buttonView == allSwitch ? "all" : buttonView == wxSwitch ? "wx" : "qq";
        startService(new Intent(this, FloatWindowService.class)
                .setAction("com.duowan.bi.fw.action_switch_" + app + (isChecked ? "_on" : "_off")));
        // The same rule as in showSwitchStates: the per-app switches can change only while the all
        // switch is off.
        if (buttonView == allSwitch) {
            wxSwitch.setEnabled(!isChecked);
            qqSwitch.setEnabled(!isChecked);
        }
        // Set on every change. The result carries no data; it only tells the opener that something
        // changed.
        setResult(RESULT_OK);
    }
}
