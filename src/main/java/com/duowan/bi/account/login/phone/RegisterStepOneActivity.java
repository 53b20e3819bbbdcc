/*
 * First registration screen. It takes a phone number and a password, checks both locally, and then
 * asks PhoneLoginClient for a registration SMS code, with RegisterCallback handling the reply. The
 * register button is enabled only while both fields contain non-blank text. Like the login screen,
 * it registers with EventBus in initView, unregisters in onDestroy and closes on any
 * UserProfileEvent.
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
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.view.ToastHelper;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterStepOneActivity extends BaseActivity {
    protected EditText phoneNumEt;
    protected EditText pwdEt;
    protected TextView registerTv;
    /**
     * Matches the whole string against 6 to 16 letters, digits or underscores; the anchors make
     * find() behave like matches().
     */
    private final Pattern PASSWORD_PATTERN = Pattern.compile("^[a-zA-Z_\\d]{6,16}$");

    /**
     * RegisterPromptListener uses this entry point; the number arrives in the "phone_num" extra.
     */
    public static void start(Context context, String phone) {
        Intent localIntent = new Intent(context, RegisterStepOneActivity.class)
                .putExtra("phone_num", phone);
        context.startActivity(localIntent);
    }

    private void sendSmsCode(String phoneNum, String password) {
        PhoneLoginClient.getInstance().requestRegisterSmsCode(phoneNum, new RegisterCallback(this, phoneNum, password));
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
        // This needs phoneNumEt from initView; a missing or empty extra leaves the field blank.
        String phone = getIntent().getStringExtra("phone_num");
        if (!TextUtils.isEmpty(phone)) {
            phoneNumEt.setText(phone);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        bindInputWatcher();
        bindRegisterClick();
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.register_step_one_activity);
        EventBus.getDefault().register(this);
        setTitleText("手机注册");
        phoneNumEt = findViewById(R.id.register_phone_num_et);
        pwdEt = findViewById(R.id.register_pwd_et);
        registerTv = findViewById(R.id.register_tv);
        pwdEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // This second call replaces the input type set just above, which leaves a masked text
        // field.
        pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return true;
    }

    /**
     * Runs only after both checks in the click handler pass, and it only sends the SMS request;
     * because it is protected, a subclass may override it.
     */
    protected void startRegister(String phoneNum, String password) {
        sendSmsCode(phoneNum, password);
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

    private void bindInputWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from both fields on any edit to either one, so clearing one field
                // disables the button; the text turns black when enabled and white when disabled.
                boolean enabled = phoneNumEt.getText().toString().trim().length() > 0
                        && pwdEt.getText().toString().trim().length() > 0;
                registerTv.setEnabled(enabled);
                registerTv.setTextColor(Color.parseColor(enabled ? "#000000" : "#ffffff"));
            }
        };
        phoneNumEt.addTextChangedListener(textWatcher);
        pwdEt.addTextChangedListener(textWatcher);
    }

    private void bindRegisterClick() {
        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = phoneNumEt.getText().toString().trim();
                // The phone is checked first, so a bad number is reported before any password
                // error.
                if (!isValidPhone(phoneNum)) {
                    ToastHelper.showError("请正确输入手机号码");
                    return;
                }
                String password = pwdEt.getText().toString().trim();
                // checkPassword shows its own toast when it fails, so the click simply ends;
                // loading appears only when a request is actually sent.
                if (checkPassword(password)) {
                    showLoading();
                    startRegister(phoneNum, password);
                }
            }
        });
    }

    /**
     * Any string that Long.parseLong accepts counts as numeric, so "123456" is numeric and
     * "abc123" is not; every all-digit password of 6 to 16 characters fits in a long.
     */
    private boolean isNumeric(String pwd) {
        boolean isNumeric;
        try {
            Long.parseLong(pwd);
            isNumeric = true;
        }
        catch (Exception e) {
            isNumeric = false;
        }
        return isNumeric;
    }

    private boolean isValidPhone(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        // Accepts exactly 11 digits starting with 1: "1" followed by ten digits passes, while a
        // 10-digit or 12-digit string fails.
        Pattern p = Pattern.compile("^1\\d{10}$");
        return p.matcher(phoneNum).find();
    }

    private boolean matchesPasswordPattern(String password) {
        return null != password && password.length() != 0 && PASSWORD_PATTERN.matcher(password).find();
    }

    /**
     * Checks run in order (length, then all digits, then allowed characters), each with its own
     * toast. "12345678" fails the second check and "abc-123" fails the third.
     */
    private boolean checkPassword(String password) {
        // 密码检测是否合法，6~16位，不能为纯数字，只能包含字母、数字和下划线
        if (password.length() < 6 || password.length() > 16) {// 长度不规范
            ToastHelper.showError("密码长度不正确");
            return false;
        }
        // 密码不能是纯数字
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
}
