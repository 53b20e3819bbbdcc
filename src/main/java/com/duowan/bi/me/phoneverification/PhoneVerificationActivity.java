/*
 * Lets a logged-in user verify or change the phone number on their profile using an SMS code. The
 * user types a number and taps fetch, which sends a MobileSmsRequest; then they type the six-digit
 * code and tap complete, which sends a ModifyUserInfoTask. Requesting a code starts a 60-second
 * countdown driven by CountdownTask on the activity's Handler. While countdownSeconds is positive,
 * the phone text watcher leaves the fetch button alone. On success the new number is saved into
 * the cached profile, the verified flag is stored, and a KeywordEvent is posted before the screen
 * closes.
 */
package com.duowan.bi.me.phoneverification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.bdtracker.ModifyUserInfoTask;
import com.bytedance.bdtracker.MobileSmsRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.ebevent.KeywordEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.utils.DigitValidator;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.MobileSMSRsp;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.ResultCallback;
import com.dralavo.commonutil.util.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

public class PhoneVerificationActivity extends BaseActivity implements View.OnClickListener {
    private TextView completeTv;
    private EditText phoneNumEt;
    private EditText verificationNumEt;
    private TextView fetchVerificationNumTv;
    /**
     * Seconds left before another code may be requested, where 0 means no countdown is running. It
     * is set to 61 when a countdown starts, decremented by CountdownTask, and reset to 0 when the
     * countdown ends or a request fails.
     */
    private volatile int countdownSeconds;
    private Handler handler = new Handler();
    /**
     * The task holds the activity only weakly, so a delayed post on handler does not keep a closed
     * activity alive. onDestroy also removes any pending tick.
     */
    private CountdownTask countdownTask = new CountdownTask(this);

    /**
     * True while a countdown is running, so that typing does not re-enable the fetch button early.
     */
    private boolean shouldReturnToMain(){
        if (countdownSeconds > 0){
            return true;
        }
        return false;
    }

    private TextWatcher phoneNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (shouldReturnToMain()) {
                return;
            }
            // Eleven or more trimmed characters enable fetching. Exact length and digits-only are
            // checked later by isValidPhoneNum when the button is tapped.
            if (s != null && s.toString().trim().length() >= 11) {
                fetchVerificationNumTv.setEnabled(true);
            } else {
                fetchVerificationNumTv.setEnabled(false);
            }
        }
    };

    private TextWatcher verificationNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Six or more characters enable complete. isValidVerificationNum still rejects
            // anything that is not exactly six digits.
            if (s != null && s.toString().trim().length() >= 6){
                completeTv.setEnabled(true);
            } else {
                completeTv.setEnabled(false);
            }
        }
    };

    @Override
    public void bindListeners() {
        completeTv.setOnClickListener(this);
        fetchVerificationNumTv.setOnClickListener(this);
        phoneNumEt.addTextChangedListener(phoneNumWatcher);
        verificationNumEt.addTextChangedListener(verificationNumWatcher);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.phone_verification_activity);
        setTitleText("手机验证");
        completeTv = (TextView)findViewById(R.id.complete_tv);
        fetchVerificationNumTv = (TextView)findViewById(R.id.fetch_verification_num_tv);
        phoneNumEt = (EditText)findViewById(R.id.phone_num_et);
        verificationNumEt = (EditText)findViewById(R.id.verification_num_et);
        // Both buttons start disabled until the watchers see enough input.
        fetchVerificationNumTv.setEnabled(false);
        completeTv.setEnabled(false);
        // Opening this screen clears the red-dot flag for phone verification.
        PreferenceStore.putBooleanForRes(R.string.pref_key_phone_verification_red_dot, false);
        return true;
    }

    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public void onClick(View v) {
        if (v == fetchVerificationNumTv){
            sendVerificationCode(phoneNumEt.getText().toString().trim());
        }else if (v == completeTv){
            submitPhoneChange(phoneNumEt.getText().toString().trim(), verificationNumEt.getText().toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps a pending countdown tick from running after the activity is gone.
        handler.removeCallbacks(countdownTask);
    }

    public static void start(Context context){
        Intent i = new Intent(context, PhoneVerificationActivity.class);
        context.startActivity(i);
    }

    /**
     * Passing true starts a countdown: the fetch button is disabled and the first tick runs at
     * once. Passing false cancels it: the button is re-enabled with its normal label, the count is
     * zeroed and any pending ticks are removed.
     */
    private void updateCountdownState(boolean isBegin) {
        if (isBegin) {
            fetchVerificationNumTv.setEnabled(false);
            // The count starts at 61 because the first tick decrements before displaying, so the
            // user first sees 60.
            countdownSeconds = 61;
            handler.post(countdownTask);
        } else {
            fetchVerificationNumTv.setEnabled(true);
            fetchVerificationNumTv.setText(R.string.fetch_verification_number_text);
            countdownSeconds = 0;
            handler.removeCallbacks(countdownTask);
        }
    }

    private void sendVerificationCode(String phoneNum){
        if (isValidPhoneNum(phoneNum)){
            // The countdown starts before the reply arrives, so each failure branch below must
            // call updateCountdownState(false) to give the button back.
            updateCountdownState(true);
            requestWup(new ResultCallback() {
                @Override
                public void onResult(WupResponse response) {
                    int resultCode = response.getResultCode(MobileSmsRequest.class);
                    MobileSMSRsp mobileSMSRsp = response.getResult(MobileSmsRequest.class);
                    // A missing response body counts as failure; the countdown is cancelled and a
                    // generic error is shown.
                    if (mobileSMSRsp == null){
                        updateCountdownState(false);
                        ToastHelper.showError(R.string.fetch_verification_error);
                        return;
                    }
                    // A negative result code cancels the countdown and shows either the no-network
                    // message or the server's sMsg. A non-negative code leaves the countdown
                    // running, which is the success path.
                    if (resultCode<0){
                        updateCountdownState(false);
                        if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                            ToastHelper.showError(R.string.net_null);
                        } else {
                            ToastHelper.showError(mobileSMSRsp.sMsg);
                        }
                    }
                }
            }, CachePolicy.ONLY_NET, new WupRequest[]{new MobileSmsRequest(phoneNum)});
        }
    }

    /**
     * One tick of the resend countdown. Each tick reschedules itself one second later on the
     * activity's handler until the count runs out.
     */
    private static class CountdownTask extends WeakReferenceHolder<PhoneVerificationActivity> implements Runnable{

        public CountdownTask(PhoneVerificationActivity phoneVerificationActivity) {
            super(phoneVerificationActivity);
        }

        @Override
        public void run() {
            PhoneVerificationActivity activity = get();
            // A tick that fires after the activity is collected or destroyed does nothing, which
            // also ends the chain of reposts.
            if (activity == null || activity.isDestroyed()){
                return;
            }
            // While the count is above 1 it is decremented, shown and rescheduled: 61 shows 60,
            // then 59, and so on down to 1. The next tick then finds 1, and the else branch zeroes
            // the count and restores the button.
            if(activity.countdownSeconds>1) {
                //没完
                activity.fetchVerificationNumTv.setText(String.format("重新发送(%ss)", --activity.countdownSeconds));
                activity.handler.postDelayed(this, 1000);
            } else {
                activity.countdownSeconds = 0;
                //停止倒数
                activity.fetchVerificationNumTv.setEnabled(true);
                activity.fetchVerificationNumTv.setText(R.string.fetch_verification_number_text);
            }
        }
    }

    /**
     * Checks run in a fixed order: empty, longer than 11, shorter than 11, then digits only. Each
     * failure shows a toast naming that first problem and returns false.
     */
    private boolean isValidPhoneNum(String phoneNum){
        if (TextUtils.isEmpty(phoneNum)){
            ToastHelper.showError(R.string.phone_num_not_null);
            return false;
        }
        if (phoneNum.length() > 11){
            ToastHelper.showError(R.string.phone_num_more_than_11);
            return false;
        }
        if (phoneNum.length() < 11){
            ToastHelper.showError(R.string.phone_num_less_than_11);
            return false;
        }
        if (!DigitValidator.isDigitsOnly(phoneNum)){
            ToastHelper.showError(R.string.phone_num_include_illegal_char);
            return false;
        }
        return true;
    }

    /**
     * Same order of checks as isValidPhoneNum, here requiring exactly six digits.
     */
    private boolean isValidVerificationNum(String verificationNum){
        if (TextUtils.isEmpty(verificationNum)){
            ToastHelper.showError(R.string.verification_num_not_null);
            return false;
        }
        if (verificationNum.length() > 6){
            ToastHelper.showError(R.string.verification_num_more_than_6);
            return false;
        }
        if (verificationNum.length() < 6){
            ToastHelper.showError(R.string.verification_num_less_than_6);
            return false;
        }
        if (!DigitValidator.isDigitsOnly(verificationNum)){
            ToastHelper.showError(R.string.verification_num_include_illegal_char);
            return false;
        }
        return true;
    }

    private void submitPhoneChange(String phoneNum, String verificationNum){
        // Because of &&, the code is validated only after the number passes, so at most one error
        // toast appears.
        if (isValidPhoneNum(phoneNum) && isValidVerificationNum(verificationNum)){
            final UserProfile curProfile = UserModel.getProfile();
            showLoadingWithMessage("正在修改...");
            if (curProfile != null) {
                // Only the phone field is filled in the change request. The verification code is
                // sent alongside it inside the ModifyUserInfoTask.
                UserProfile changeProfile = new UserProfile();
                changeProfile.tBase = new UserBase();
                changeProfile.tBase.sPhone = phoneNum;
                requestWupWithPolicy(new ResultCallback(){

                    @Override
                    public void onResult(WupResponse response) {
                        // The reply can arrive after the screen has closed; in that case no views
                        // or dialogs are touched.
                        if (isDestroyed()){
                            return;
                        }
                        dismissLoading();
                        int result = response.getResultCode(ModifyUserInfoTask.class);
                        ModUserInfoRsp rsp = response.getResult(ModifyUserInfoTask.class);
                        // Outcomes are checked in order: no network, then a missing body, then a
                        // non-negative result as success, otherwise the server's message.
                        if (result == ErrorCode.ERR_NO_NETWORK) {
                            ToastHelper.showNetworkError(R.string.net_null);
                        }else if (rsp == null) {
                            ToastHelper.showError("服务端响应失败");
                        }else if(result > -1){
                            ToastHelper.showSuccess(R.string.verify_phone_num_success);
                            // The profile read before the request is updated and saved, so
                            // UserModel holds the new number without reloading it.
                            curProfile.tBase.sPhone = phoneNum;
                            UserModel.saveProfile(curProfile);
                            PreferenceStore.putBooleanForRes(R.string.pref_key_had_verified_phone, true);
                            // Posting KeywordEvent with the new number also closes
                            // ModifyPhoneNumActivity if it is open, since that activity finishes
                            // on any KeywordEvent.
                            EventBus.getDefault().post(new KeywordEvent(phoneNum));
                            finish();
                        }else{
                            ToastHelper.showError(rsp.sMsg);
                        }
                    }
                }, CachePolicy.ONLY_NET, new ModifyUserInfoTask(changeProfile, verificationNum));

            }

        }
    }
}
