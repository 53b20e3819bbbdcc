/*
 * initData fills the QQ and remark labels from the stored profile and shows the logout button only
 * when logged in. onClick routes each row. onActivityResult writes an edited QQ or remark straight
 * into its label from the returned extras, without reloading the profile. The QQ, remark and phone
 * rows need a signed-in user and show an error toast otherwise. Logging out calls
 * UserModel.logout2, posts LogoutEvent and closes the screen.
 */
package com.duowan.bi.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.BusinessCooperationActivity;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.LogoutEvent;
import com.duowan.bi.me.phoneverification.ModifyPhoneNumActivity;
import com.duowan.bi.me.phoneverification.PhoneVerificationActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.square.ModifyQQActivity;
import com.duowan.bi.square.ModifyRemarkActivity;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.UserProfile;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings: change the QQ number and the remark of the signed-in user (the edit screens hand the new
 * value back as "ModifiedQQ" / "ModifiedRemark"), the phone number (changed once verified, else verified
 * first), the floating-window settings, business cooperation, and logging out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which edit screen answered.
     */
    private static final int REQUEST_MODIFY_QQ = 1;
    private static final int REQUEST_MODIFY_REMARK = 2;

    private TextView qqValueView;
    private TextView remarkValueView;
    private View logoutButton;

    @Override
    public boolean initView() {
        setContentView(R.layout.setting_activity);
        setTitleText("设置");
        qqValueView = (TextView) findViewById(R.id.setting_qq_value_tv);
        remarkValueView = (TextView) findViewById(R.id.setting_remark_value_tv);
        logoutButton = findViewById(R.id.setting_logout_btn);
        return true;
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.setting_qq_layout).setOnClickListener(this);
        findViewById(R.id.setting_remark_layout).setOnClickListener(this);
        findViewById(R.id.setting_float_win_layout).setOnClickListener(this);
        findViewById(R.id.setting_modify_phone_layout).setOnClickListener(this);
        findViewById(R.id.setting_business_layout).setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        UserProfile profile = UserModel.getProfile();
        boolean loggedIn = UserModel.isLoggedIn();
        // Without a profile or its base info, both labels keep the text from the layout.
        if (profile != null && profile.tBase != null) {
            // A QQ number of 0 or less shows as empty, the same rule onActivityResult uses.
            qqValueView.setText(profile.tBase.lQQ > 0 ? String.valueOf(profile.tBase.lQQ) : "");
            remarkValueView.setText(profile.tBase.sRemark);
        }
        logoutButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These three rows act on the signed-in user's own data, so they share the login check.
        if (id == R.id.setting_qq_layout || id == R.id.setting_remark_layout || id == R.id.setting_modify_phone_layout) {
            if (!UserModel.isLoggedIn()) {
                ToastHelper.showError("请先登录");
                return;
            }
            UserProfile profile = UserModel.getProfile();
            String phone = profile != null && profile.tBase != null ? profile.tBase.sPhone : null;
            // With no phone on the profile (null or empty), the number is verified first. With
            // one, the modify screen gets the current number.
            if (id == R.id.setting_modify_phone_layout && TextUtils.isEmpty(phone)) {
                PhoneVerificationActivity.start(this);
            } else if (id == R.id.setting_modify_phone_layout) {
                ModifyPhoneNumActivity.start(this, phone);
            } else if (id == R.id.setting_qq_layout) {
                startActivityForResult(new Intent(this, ModifyQQActivity.class), REQUEST_MODIFY_QQ);
            } else {
                startActivityForResult(new Intent(this, ModifyRemarkActivity.class), REQUEST_MODIFY_REMARK);
            }
        } else if (id == R.id.setting_business_layout) {
            startActivity(new Intent(this, BusinessCooperationActivity.class));
        } else if (id == R.id.setting_float_win_layout) {
            startActivity(new Intent(this, FloatWinSettingActivity.class));
        } else if (v == logoutButton) {
            UserModel.logout2(this);
            // Posted after logout2 is called and before this screen finishes.
            EventBus.getDefault().post(new LogoutEvent());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or one with no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MODIFY_QQ) {
            // A missing extra reads as 0, which clears the label.
            long qq = data.getLongExtra("ModifiedQQ", 0);
            qqValueView.setText(qq > 0 ? String.valueOf(qq) : "");
        } else if (requestCode == REQUEST_MODIFY_REMARK) {
            // A missing extra gives null, which empties the label.
            remarkValueView.setText(data.getStringExtra("ModifiedRemark"));
        }
    }
}
