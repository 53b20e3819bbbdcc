/*
 * Handles the first step of password retrieval. The user enters a phone number and a new password,
 * which are checked locally in order: phone format, then length, then not all digits, then allowed
 * characters. A passing form calls requestPasswordStrategy. On code 0 it opens
 * RetrievePasswordStepTwoActivity for result with request code 4. When that returns RESULT_OK this
 * screen finishes as well. It reuses the registration step-one layout, relabelled.
 */
package com.duowan.bi.account.login.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetrievePasswordStepOneActivity extends BaseActivity {
    protected EditText phoneEt;
    protected TextView nextBtn;
    protected EditText passwordEt;

    /**
     * Accepts 6 to 16 letters, digits or underscores. The anchors make the whole string match.
     */
    private final Pattern passwordPattern = Pattern.compile("^[a-zA-Z_\\d]{6,16}$");

    /**
     * Sends the phone to requestPasswordStrategy and branches on the result code. Only code 0
     * moves on to step two, carrying the phone and password forward.
     */
    private void checkPhoneRegistered(final String phone, final String password) {
        PhoneLoginClient.getInstance().requestPasswordStrategy(phone, new ThreadUtils.Callback1<PhoneLoginClient.LoginResult>() {
            @Override
            public void accept(PhoneLoginClient.LoginResult loginResult) {
                dismissLoading();
                switch (loginResult.code) {
                    case 12456:
                        ToastHelper.showError("该手机号码未注册");
                        break;
                    case 1170099:
                        ToastHelper.showError("获取短信验证码失败，稍后重试");
                        break;
                    case 0:
                        ToastHelper.showSuccess("已发送短信验证码");
                        // Request code 4 must match the check in onActivityResult. Otherwise a
                        // successful step two would not close this screen.
                        RetrievePasswordStepTwoActivity.startForResult(RetrievePasswordStepOneActivity.this, 4, phone, password);
                        break;
                    default:
                        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                            ToastHelper.showError("没有网络，检查网络后重试");
                        } else {
                            ToastHelper.showError(String.format("检测失败(%s)", loginResult.code));
                        }
                        break;
                }
            }
        });
    }

    private void shouldReturnToMain() {
        // A single watcher is shared by both fields, so editing either one re-evaluates both.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEnabled = phoneEt.getText().toString().trim().length() > 0
                        && passwordEt.getText().toString().trim().length() > 0;
                nextBtn.setEnabled(isEnabled);
                // Text is black when enabled and white when disabled.
                nextBtn.setTextColor(Color.parseColor(isEnabled ? "#000000" : "#ffffff"));
            }
        };
        phoneEt.addTextChangedListener(watcher);
        passwordEt.addTextChangedListener(watcher);
    }

    private void bindTitleBar() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString().trim();
                // Phone is checked before password, so a bad phone number is the only message
                // shown even when the password is also bad.
                if (!isValidPhone(phone)) {
                    ToastHelper.showError("请正确输入手机号码");
                    return;
                }
                String password = passwordEt.getText().toString().trim();
                if (!isValidPassword(password)) {
                    // No toast is needed here because isValidPassword has already shown its own
                    // message.
                    return;
                }
                showLoading();
                checkPhoneRegistered(phone, password);
            }
        });
    }

    /**
     * Uses Long.parseLong as the test. "123456" gives true and "12ab56" gives false; a signed
     * string such as "-12345" also gives true.
     */
    private boolean isNumeric(String str) {
        boolean flag;
        try {
            Long.parseLong(str);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    private boolean isValidPhone(String phone) {
        boolean flag = false;
        if (TextUtils.isEmpty(phone))
            return false;
        // Requires exactly 11 digits starting with 1. For example, "13800000000" passes, while
        // "+8613800000000" and "1380000000" fail.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phone);
        flag = m.find();

        return flag;
    }

    private boolean matchesPasswordPattern(String password) {
        // find() with the anchored pattern only succeeds when the entire password matches.
        return password != null && password.length() != 0 && passwordPattern.matcher(password).find();
    }

    /**
     * The password is never null here, since it comes from getText().toString(). The checks run in
     * a fixed order and the first failure shows its toast. For example, "abc" fails on length,
     * "12345678" on all digits, and "abc!defgh" on characters.
     */
    private boolean isValidPassword(String password) {

        // This repeats the 6 to 16 range of passwordPattern so that a wrong length gets its own
        // message before the character check.
        if (password.length() < 6 || password.length() > 16) {
            ToastHelper.showError("密码长度不正确");
            return false;
        }

        if (isNumeric(password)) {
            ToastHelper.showError("密码不能为纯数字");
            return false;
        }

        if (!matchesPasswordPattern(password)) {
            ToastHelper.showError("密码不能包含特殊字符");
            return false;
        }

        return true;
    }

    @Override
    public void initData() {
        super.initData();
        // This key differs from the step-two extras and must match start() here.
        String phoneNum = getIntent().getStringExtra("phone_num");
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEt.setText(phoneNum);
            // Places the cursor after the prefilled number.
            phoneEt.setSelection(phoneNum.length());
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        shouldReturnToMain();
        bindTitleBar();
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.register_step_one_activity);
        setTitleText("忘记密码");
        phoneEt = findViewById(R.id.register_phone_num_et);
        passwordEt = findViewById(R.id.register_pwd_et);
        nextBtn = findViewById(R.id.register_tv);

        nextBtn.setText("下一步");
        passwordEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // This second call replaces the first, so the field ends up as masked text input.
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from request 4 closes this screen. Any other result leaves the form
        // open for another try.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getPageId() {
        return 0;
    }

    /**
     * 启动
     */
    public static void start(Context context, String phoneNum) {
        Intent intent = new Intent(context, RetrievePasswordStepOneActivity.class);
        intent.putExtra("phone_num", phoneNum);
        context.startActivity(intent);
    }
}
