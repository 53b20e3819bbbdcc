/*
 * Shows the user's already verified phone number and offers a button that opens
 * PhoneVerificationActivity to change it. start passes the number as an Intent extra, which
 * initData reads and formats into phoneNumTv. initData must therefore run after initView has found
 * that view. The activity registers on the default EventBus in initView and unregisters in
 * onDestroy. Any KeywordEvent, which PhoneVerificationActivity posts after a successful change,
 * closes this screen.
 */
package com.duowan.bi.me.phoneverification;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.KeywordEvent;
import com.duowan.bi.utils.EventReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ModifyPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneNumTv;
    private TextView modifyPhoneNumTv;

    public static void start(Context context, String phoneNum) {
        Intent intent = new Intent(context, ModifyPhoneNumActivity.class);
        intent.putExtra("ext_verified_phone_num", phoneNum);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            String phoneNum = getIntent().getStringExtra("ext_verified_phone_num");
            // Only a number whose trimmed length is exactly 11 is shown, split 3-4-4, so
            // 13812345678 becomes "138 1234 5678". Otherwise the text from the layout stays.
            if (phoneNum != null && phoneNum.trim().length() == 11){
                phoneNumTv.setText(String.format("%s %s %s", phoneNum.substring(0, 3), phoneNum.substring(3, 7), phoneNum.substring(7, 11)));
            }
        }
    }

    @Override
    public void bindListeners() {
        modifyPhoneNumTv.setOnClickListener(this);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.modify_phone_num_activity);
        // Registration pairs with the unregister in onDestroy so no events reach a destroyed
        // activity.
        EventBus.getDefault().register(this);
        phoneNumTv = (TextView)findViewById(R.id.phone_num_tv);
        modifyPhoneNumTv = (TextView)findViewById(R.id.modify_phone_num_tv);
        setTitle(R.string.modify_phone_num_text);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == modifyPhoneNumTv){
            PhoneVerificationActivity.start(this);
            EventReporter.onEvent("PeopleChangePhoneButtonClick");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any KeywordEvent closes this screen, whatever number it carries.
     */
    @Subscribe
    public void onEventMainThread(KeywordEvent keywordEvent){
        finish();
    }

    @Override
    public int getPageId() {
        return 4;
    }
}
