/*
 * Handles the second step of phone registration. It reads the phone number and password from the
 * launching intent, starts an SMS resend countdown on the main handler, and sends the typed
 * verification code to register the account. When registration succeeds it logs in at once with
 * the same credentials. The activity finishes after that login callback, or whenever a
 * UserProfileEvent arrives on the EventBus. initData uses views assigned in initView, so initView
 * must run first. EventBus registration in initView and countdown posting in initData are both
 * undone in onDestroy.
 */
package com.duowan.bi.account.login.phone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterStepTwoActivity extends BaseActivity {

    private EditText verifyCodeEt;
    private TextView verifyCodeTv;
    private TextView timerTv;
    private TextView verifyCodeTipsTv;
    /**
     * Created in initData only after the intent check passes, so it stays null if the activity
     * finishes early. The same instance is posted, reset and reposted for resends, and removed in
     * onDestroy.
     */
    private SmsCountdownTimer countDownTask;

    /**
     * Both values come from intent extras. The password is kept so that loginWithPhone can sign in
     * right after registration without asking again.
     */
    protected String phoneNum;
    protected String password;

    /**
     * Asks the server for a new registration SMS code for phoneNum. On code 0 it restarts the
     * countdown; on any other code it shows either a no-network message or the numeric code.
     */
    private void shouldReturnToMain() {
        PhoneLoginClient.getInstance().requestRegisterSmsCode(phoneNum, new ThreadUtils.Callback1<PhoneLoginClient.LoginResult>() {
            @Override
            public void accept(PhoneLoginClient.LoginResult loginResult) {
                dismissLoading();
                if (loginResult.code == 0) {
                    ToastHelper.showSuccess("请留意短信");
                    // The one countdown instance is reset and then posted again; onDestroy removes
                    // this same instance.
                    countDownTask.resetCountdown();
                    ThreadUtils.getMainHandler().post(countDownTask);
                } else if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                    ToastHelper.showError("没有网络，检查网络后重试");
                } else {
                    ToastHelper.showError(String.format("获取验证码失败(%s)", loginResult.code));
                }
            }
        });
    }

    /**
     * Registers with phone, password and code. Code 0 moves on to login, known codes map to fixed
     * messages, and anything else falls back to a network or numeric-code message.
     */
    private void submitVerifyCode(final String verifyCode) {
        PhoneLoginClient.getInstance().registerByMobile(this, phoneNum, password, verifyCode, new ThreadUtils.Callback1<PhoneLoginClient.LoginResult>() {
            @Override
            public void accept(PhoneLoginClient.LoginResult loginResult) {
                switch (loginResult.code) {
                    case 0:
                        // Logging in reuses the stored credentials. This screen finishes inside
                        // loginWithPhone's callback, not here.
                        loginWithPhone(phoneNum, password);
                        break;
                    case 1170099:
                    case 1170012:
                        ToastHelper.showError("验证码错误");
                        break;
                    case 1170023:
                        ToastHelper.showError("验证码已经失效");
                        break;
                    case 1170003:
                        // Code 1170003 shows a dialog instead of a toast, giving the user a way to
                        // go to login.
                        AlertDialogWrapper dialog = new AlertDialogWrapper(RegisterStepTwoActivity.this);
                        dialog.setTitle("该手机号已注册，请前往登录")
                                .setCancelText("去登录")
                                .setOkText("取消")
                                .setListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Button index 0 opens PhoneLoginActivity with phoneNum
                                        // and closes this screen; any other index only cancels the
                                        // dialog.
                                        if (which == 0) {
                                            PhoneLoginActivity.start(RegisterStepTwoActivity.this, phoneNum);
                                            finish();
                                        } else {
                                            dialog.cancel();
                                        }
                                    }
                                }).show();
                        break;
                    case 1170096:
                    case 1170097:
                    case 1170098:
                        ToastHelper.showError("系统或参数出错，请重试");
                        break;
                    // For example, code 5 while a network is present shows "注册失败(5)".
                    default:
                        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                            ToastHelper.showError("没有网络，检查网络后重试");
                        } else {
                            ToastHelper.showError(String.format("注册失败(%s)", loginResult.code));
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // These keys must match the ones written in start().
        phoneNum = getIntent().getStringExtra("ext_phone_num");
        password = getIntent().getStringExtra("ext_password");
        // The check fails only when both extras are empty, so setup continues when just one of
        // them is present.
        if (isPhoneAndPasswordEmpty(phoneNum, password)) {
            ToastHelper.showError("手机号和密码必须输入");
            finish();
            // Returning here skips creating countDownTask, which is why onDestroy checks it for
            // null.
            return;
        }

        // Guards the tip because phoneNum can still be empty when only the password was supplied.
        if (!TextUtils.isEmpty(phoneNum)) {
            verifyCodeTipsTv.setText(String.format("已向您的手机号码%s发送了验证码：", phoneNum));
        }

        countDownTask = new SmsCountdownTimer(this, timerTv);
        // The countdown starts as soon as the screen opens, before any resend tap.
        ThreadUtils.getMainHandler().post(countDownTask);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps the submit view disabled for input that is only whitespace.
                boolean isEnabled = verifyCodeEt.getText().toString().trim().length() > 0;
                verifyCodeTv.setEnabled(isEnabled);
            }
        });

        verifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only while the view is enabled, meaning the trimmed code is not empty.
                if (v.isEnabled()) {
                    String verifyCode = verifyCodeEt.getText().toString().trim();
                    submitVerifyCode(verifyCode);
                }
            }
        });

        timerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldReturnToMain();
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.register_step_two_activity);
        // Pairs with the unregister call in onDestroy. Without it, onEventMainThread would never
        // be delivered.
        EventBus.getDefault().register(this);
        setTitleText("手机号验证");
        verifyCodeEt = findViewById(R.id.verify_code_et);
        verifyCodeTv = findViewById(R.id.verify_code_tv);
        timerTv = findViewById(R.id.timer_tv);
        verifyCodeTipsTv = findViewById((R.id.verify_code_tips_tv));

        // Relabels the button from the layout for this screen.
        verifyCodeTv.setText("完成");
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTask != null) {
            // Removes any pending run of the countdown so it cannot post again after the activity
            // is destroyed.
            ThreadUtils.getMainHandler().removeCallbacks(countDownTask);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any UserProfileEvent closes this screen, whatever its contents.
     */
    @Subscribe
    public void onEventMainThread(UserProfileEvent e) {
        finish();
    }

    @Override
    public int getPageId() {
        return 0;
    }

    /**
     * Logs in with the given credentials after a successful registration. Codes -104 and 1180021
     * show no toast, known codes show fixed messages, and the rest fall back to a network or
     * numeric-code message.
     */
    private void loginWithPhone(final String phone, String password) {
        PhoneLoginClient.getInstance().loginByPassword(this, phone, password, new ThreadUtils.Callback1<PhoneLoginClient.LoginResult>() {
            @Override
            public void accept(PhoneLoginClient.LoginResult loginResult) {
                dismissLoading();
                switch (loginResult.code) {
                    case -104:
                    case 1180021:
                        break;
                    case 1180012:
                        ToastHelper.showError("帐号违规被封禁");
                        break;
                    case 1180011:
                        ToastHelper.showError("账号被锁定");
                        break;
                    case 1180010:
                        ToastHelper.showError("账号被临时冻结");
                        break;
                    case 1180002:
                        ToastHelper.showError("账号或密码不正确");
                        break;
                    default:
                        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                            ToastHelper.showError("没有网络，检查网络后重试");
                        } else {
                            ToastHelper.showError(String.format("登录失败（%s)", loginResult.code));
                        }
                        break;
                }
                // Runs after every outcome of the switch, so this screen closes whether the login
                // succeeded or not.
                finish();
            }
        });
    }

    /**
     * Returns true only when both values are empty. For example, ("", "abc") gives false.
     */
    protected boolean isPhoneAndPasswordEmpty(String phone, String password) {
        return TextUtils.isEmpty(phone) && TextUtils.isEmpty(password);
    }

    /**
     * 启动
     */
    public static void start(Context context, String phoneNum, String password) {
        Intent intent = new Intent(context, RegisterStepTwoActivity.class);
        intent.putExtra("ext_phone_num", phoneNum);
        intent.putExtra("ext_password", password);
        context.startActivity(intent);
    }
}
