/*
 * Shows the login screen and starts one of four login routes (QQ, WeChat, phone login or phone
 * registration), each only while the agreement checkbox is on. The QQ and WeChat helpers are
 * created on first tap and kept for the activity's life, and QQ results come back through
 * onActivityResult, which forwards them to the QQ helper. A pending flag blocks every click from
 * the moment a route starts until the activity resumes, when the loading indicator is also hidden.
 * The activity finishes when a UserProfileEvent arrives on EventBus, and on destroy it unregisters
 * and releases whichever helpers exist.
 */
package com.duowan.bi.account.login;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.account.login.phone.PhoneLoginActivity;
import com.duowan.bi.account.login.phone.RegisterStepOneActivity;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private View qqLoginView;
    private View wxLoginView;
    private View phoneLoginView;
    private View phoneRegisterView;
    private QQLoginHelper qqLogin;
    private WxLoginHelper wxLogin;
    private boolean fromFw;
    private TextView userAgreementView;
    private ImageView agreeCheckBox;
    /**
     * Starts checked, so a user can log in without touching the checkbox; each tap on btn_agree
     * flips it and swaps the checkbox image.
     */
    private boolean agreed = true;
    /**
     * Set just before a route starts and cleared only in onResume, so taps made while a login
     * screen or SDK is in front, or right after one was launched, are ignored.
     */
    private boolean loginPending = false;

    /**
     * @return 是否已同意用户协议，可继续登录
     */
    private boolean shouldReturnToMain() {
        if (!agreed) {
            ToastHelper.showError("请先勾选同意用户协议～");
        }
        // Returns the agreement flag itself: true lets the caller go on, false has already shown
        // the error toast and the caller does nothing.
        return agreed;
    }

    @Override
    public void initData() {
        setTitleText("登录");
        fromFw = getIntent().getBooleanExtra("ext_from_fw", false);
    }

    @Override
    public void bindListeners() {
        qqLoginView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        phoneRegisterView.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.login_activity);

        // Registered here and unregistered in onDestroy, so the activity hears UserProfileEvent
        // for its whole life, including while another login screen is on top of it.
        EventBus.getDefault().register(this);

        qqLoginView = findViewById(R.id.qq_login_rl);
        wxLoginView = findViewById(R.id.wx_login_rl);
        phoneLoginView = findViewById(R.id.phone_login);
        phoneRegisterView = findViewById(R.id.phone_register);
        agreeCheckBox = findViewById(R.id.btn_agree);
        userAgreementView = findViewById(R.id.btn_user_agreement);

        userAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ helper consumes activity results; if QQ login was never tapped, every result
        // is ignored.
        if (qqLogin != null) {
            qqLogin.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (loginPending) return;
        switch (v.getId()) {
            case R.id.btn_agree: {
                agreed = !agreed;
                agreeCheckBox.setImageResource(agreed ? R.drawable.icon_guide_checkbox_selected : R.drawable.icon_guide_checkbox_unselected);
                break;
            }
            case R.id.btn_user_agreement:
                NavigationUtils.openDetailWebView(this, "http://agreement.login-host.example/app/index.php?r=desktop/biu", getString(R.string.user_permission_and_privacy_protocol));
                break;
            case R.id.qq_login_rl: {
                if (shouldReturnToMain()) {
                    // Created once and reused on later taps, so its listener, duplicate-callback
                    // timestamp and retry count carry over between attempts.
                    if (qqLogin == null) {
                        qqLogin = new QQLoginHelper(this, fromFw);
                    }
                    loginPending = true;
                    // The loading indicator appears only when startQQLogin returns true, which
                    // needs the QQ app to be installed.
                    if (qqLogin.startQQLogin()) {
                        showLoading();
                    }
                }
                break;
            }
            case R.id.wx_login_rl: {
                if (shouldReturnToMain()) {
                    if (wxLogin == null) {
                        wxLogin = new WxLoginHelper(this, fromFw);
                    }
                    loginPending = true;
                    if (wxLogin.startWxLogin()) {
                        showLoading();
                    }
                }
                break;
            }
            case R.id.phone_login: {
                if (shouldReturnToMain()) {
                    loginPending = true;
                    // The phone screens get an empty second argument; when they return, onResume
                    // clears the pending flag.
                    PhoneLoginActivity.start(this, "");
                }
                break;
            }
            case R.id.phone_register: {
                if (shouldReturnToMain()) {
                    loginPending = true;
                    RegisterStepOneActivity.start(this, "");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (qqLogin != null) {
            qqLogin.cancelRequests();
        }
        if (wxLogin != null) {
            wxLogin.release();
        }
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        // Any profile broadcast closes this screen, whether it comes from a QQ, WeChat or phone
        // login or from an automatic login check.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on return from the QQ or WeChat app or a phone screen, so a login that ended
        // without a result no longer leaves the screen locked or the spinner showing.
        dismissLoading();
        loginPending = false;
    }

    @Override
    public int getPageId() {
        return 4;
    }
}
