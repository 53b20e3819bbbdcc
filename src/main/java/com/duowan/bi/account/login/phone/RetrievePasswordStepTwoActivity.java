/*
 * Handles the second step of password retrieval. It shows the code-entry form with an SMS
 * countdown and submits the typed code together with the new password from step one through
 * modifyPassword. On success it sets RESULT_OK and finishes, which also closes
 * RetrievePasswordStepOneActivity through its onActivityResult. Tapping the timer asks
 * requestPasswordStrategy again and restarts the countdown. Unlike registration, it does not
 * subscribe to the EventBus.
 */
package com.duowan.bi.account.login.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;

public class RetrievePasswordStepTwoActivity extends BaseActivity {

    private EditText verifyCodeEt;
    private TextView verifyCodeTv;
    private TextView timerTv;
    private TextView verifyCodeTipsTv;
    /**
     * Created in initData only after the intent check passes. It is reset and reposted for resends
     * and removed in onDestroy.
     */
    private SmsCountdownTimer countDownTask;

    protected String phoneNum;
    protected String password;

    private void submitNewPassword(final String verifyCode) {
        // Only the code and the password are passed to modifyPassword; phoneNum is not part of
        // this call.
        PhoneLoginClient.getInstance().modifyPassword(verifyCode, password, new ThreadUtils.Callback1<PhoneLoginClient.LoginResult>() {
            @Override
            public void accept(PhoneLoginClient.LoginResult loginResult) {

                switch (loginResult.code) {
                    case 0:
                        ToastHelper.showSuccess("密码修改成功");
                        // The result has to be set before finish() so that step one receives
                        // RESULT_OK for its request code.
                        setResult(RESULT_OK);
                        finish();
                        break;

                    // Codes 1170012 and 1170099 share one message. The screen stays open so the
                    // user can correct the code.
                    case 1170012:
                    case 1170099:
                        ToastHelper.showError("验证码错误");
                        break;
                    case 1170023:
                        ToastHelper.showError("验证码已经失效");
                        break;
                    default:
                        // For example, code 7 while a network is present shows "修改密码失败(7)".
                        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                            ToastHelper.showError("没有网络，检查网络后重试");
                        } else {
                            ToastHelper.showError(String.format("修改密码失败(%s)", loginResult.code));
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // These keys must match the ones written in startForResult.
        phoneNum = getIntent().getStringExtra("ext_phone_num");
        password = getIntent().getStringExtra("ext_password");
        // Finishes only when both extras are empty. If just one is present, setup continues.
        if (isPhoneAndPasswordEmpty(phoneNum, password)) {
            ToastHelper.showError("手机号和密码必须输入");
            finish();
            // Returning here leaves countDownTask null, which onDestroy checks for.
            return;
        }

        // Guards the tip because phoneNum may still be empty when only the password was supplied.
        if (!TextUtils.isEmpty(phoneNum)) {
            verifyCodeTipsTv.setText(String.format("已向您的手机号码%s发送了验证码：", phoneNum));
        }

        countDownTask = new SmsCountdownTimer(this, timerTv);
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
                // Text is black when enabled and white when disabled, matching step one's button.
                verifyCodeTv.setTextColor(Color.parseColor(isEnabled ? "#000000" : "#ffffff"));
            }
        });

        verifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only while the trimmed code is not empty.
                if (v.isEnabled()) {
                    String verifyCode = verifyCodeEt.getText().toString().trim();
                    submitNewPassword(verifyCode);
                }
            }
        });

        timerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend calls the same requestPasswordStrategy used in step one, with the
                // stored phoneNum.
                PhoneLoginClient.getInstance().requestPasswordStrategy(phoneNum, new ThreadUtils.Callback1<PhoneLoginClient.LoginResult>() {
                    @Override
                    public void accept(PhoneLoginClient.LoginResult loginResult) {
                        dismissLoading();
                        if (loginResult.code == 0) {
                            ToastHelper.showSuccess("请留意短信");
                            // The same countdown instance is reset and reposted, so onDestroy
                            // still removes the right callback.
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
        });
    }

    @Override
    public boolean initView() {
        // Reuses the registration step-two layout. The title and button text below adapt it to
        // password retrieval.
        setContentView(R.layout.register_step_two_activity);
        setTitleText("手机号验证");
        verifyCodeEt = findViewById(R.id.verify_code_et);
        verifyCodeTv = findViewById(R.id.verify_code_tv);
        timerTv = findViewById(R.id.timer_tv);
        verifyCodeTipsTv = findViewById((R.id.verify_code_tips_tv));

        verifyCodeTv.setText("完成");
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTask != null) {
            // Stops any pending countdown run once the activity is gone.
            ThreadUtils.getMainHandler().removeCallbacks(countDownTask);
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }

    /**
     * Returns true only when both values are empty. For example, ("13800000000", "") gives false.
     */
    protected boolean isPhoneAndPasswordEmpty(String phone, String password) {
        return TextUtils.isEmpty(phone) && TextUtils.isEmpty(password);
    }

    /**
     * 启动
     */
    public static void startForResult(Activity context, int requestCode, String phoneNum, String password) {
        Intent intent = new Intent(context, RetrievePasswordStepTwoActivity.class);
        intent.putExtra("ext_phone_num", phoneNum);
        intent.putExtra("ext_password", password);
        // The caller's onActivityResult gets requestCode back together with the result set in
        // submitNewPassword.
        context.startActivityForResult(intent, requestCode);
    }
}
