/*
 * Phone-and-password login screen. initView inflates the layout and registers with EventBus,
 * initData fills in the number passed to start, and bindListeners routes the three clickable texts
 * to onClick. Logging in requires the agreement box to be ticked; the request then goes to
 * PhoneLoginClient with a LoginResultCallback that reports the result. Any UserProfileEvent closes
 * the screen, and PhoneUserInfoModifyActivity posts one after it saves a profile.
 */
package com.duowan.bi.account.login.phone;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneNumEt;
    private EditText passwordEt;
    private TextView forgetPasswordTv;
    private TextView loginTv;
    private TextView userAgreementTv;
    private CheckBox agreeCheckBox;

    /**
     * LoginPromptListener uses this entry point; the number travels in the "ext_phone_num" extra
     * that initData reads back.
     */
    public static void start(Context context, String phone) {
        Intent localIntent = new Intent(context, PhoneLoginActivity.class)
                .putExtra("ext_phone_num", phone);
        context.startActivity(localIntent);
    }

    /**
     * The callback keeps the number so the unregistered-number dialog can pass it on to
     * registration.
     */
    private void login(String phoneNum, String password) {
        PhoneLoginClient.getInstance().loginByPassword(this, phoneNum, password, new LoginResultCallback(this, phoneNum));
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
        String phoneNum = getIntent().getStringExtra("ext_phone_num");
        // This uses the field assigned in initView, so initView must run first; a missing or empty
        // extra leaves the field blank.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNumEt.setText(phoneNum);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        forgetPasswordTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        userAgreementTv.setOnClickListener(this);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.login_phone_activity);
        // This is paired with the unregister in onDestroy; without it, the UserProfileEvent
        // subscriber below would never be called.
        EventBus.getDefault().register(this);
        setTitleText("手机登录");
        phoneNumEt = findViewById(R.id.phone_num_et);
        passwordEt = findViewById(R.id.password_et);
        forgetPasswordTv = findViewById(R.id.forget_password_tv);
        loginTv = findViewById(R.id.phone_login_tv);
        userAgreementTv = findViewById(R.id.btn_user_agreement);
        agreeCheckBox = findViewById(R.id.btn_agree);
        // The box starts ticked, so login is blocked only if the user unticks it.
        agreeCheckBox.setChecked(true);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The number is read before the switch because both the forgot-password branch and the
        // login branch need it.
        String phoneNum = phoneNumEt.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_user_agreement: {
                String url = "http://portal.example/app/index.php?r=desktop/biu";
                NavigationUtils.openDetailWebView(PhoneLoginActivity.this, url, getString(R.string.user_permission_and_privacy_protocol));
                break;
            }
            case R.id.forget_password_tv: {
                RetrievePasswordStepOneActivity.start(PhoneLoginActivity.this, phoneNum);
                break;
            }
            case R.id.phone_login_tv: {
                // This returns before the password is read, so nothing is sent while the agreement
                // box is unticked.
                if (!agreeCheckBox.isChecked()) {
                    ToastHelper.showError(R.string.agreed_permission_and_privacy_protocol);
                    return;
                }
                String password = passwordEt.getText().toString().trim();
                login(phoneNum, password);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        finish();
    }
}
