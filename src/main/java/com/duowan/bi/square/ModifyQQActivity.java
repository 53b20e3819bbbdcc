/*
 * Screen for editing the cached user's numeric QQ value. initView builds the shared edit layout
 * with a number-only field, and initData fills that field from the cached UserProfile.
 * onTitleTextClick checks the text and then hands it to saveQq. saveQq sends a profile holding
 * only the id and the new number. Only when the server answers with a non-negative code does it
 * write the number into the cached profile, save it, and return it to the caller as the
 * "ModifiedQQ" result extra.
 */
package com.duowan.bi.square;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bytedance.bdtracker.ModifyUserInfoTask;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.me.SettingActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;

public class ModifyQQActivity extends BaseActivity implements View.OnClickListener {

    private EditText qqEditText = null;
    private ImageView clearIcon = null;

    /**
     * Builds a partial profile that carries only the cached tId and a fresh UserBase holding the
     * new number, and sends it with 1 as the task's second argument. The cached profile is
     * captured before the request and is the object updated in the callback.
     */
    private void saveQq(final String qq) {
        final UserProfile oldLocalUserProfile = UserModel.getProfile();
        showLoadingWithMessage("正在保存...");

        UserProfile newLocalUserProfile = new UserProfile();
        if (oldLocalUserProfile != null) {
            newLocalUserProfile.tId = oldLocalUserProfile.tId;
            UserBase tBase = new UserBase();
            // new Long(qq) throws NumberFormatException for non-numeric text, so the caller must
            // have checked the text already, as onTitleTextClick does.
            tBase.lQQ = new Long(qq);
            newLocalUserProfile.tBase = tBase;

            ModifyUserInfoTask modifyUserInfoTask = new ModifyUserInfoTask(
                    newLocalUserProfile, 1);
            requestWupWithPolicy(new ResultCallback() {
                @Override
                public void onResult(WupResponse response) {
                    dismissLoading();
                    final int code = response.getResultCode(ModifyUserInfoTask.class);
                    final ModUserInfoRsp rsp = response.getResult(ModifyUserInfoTask.class);

                    // No-network is tested first so it gets its own toast even when rsp is null;
                    // any other call with a null rsp shows the generic server-failure message.
                    if (code == ErrorCode.ERR_NO_NETWORK) {
                        ToastHelper.showNetworkError(R.string.net_null);
                    } else {
                        if (rsp == null) {
                            ToastHelper.showError("服务端响应失败");
                            return;
                        }

                        // Any code of 0 or more counts as success, and a negative code shows the
                        // server's sMsg. On success the full cached profile, not the partial one
                        // sent, is updated and saved, so the profile's other fields are kept.
                        if (code > -1) {
                            oldLocalUserProfile.tBase.lQQ = new Long(qq);
                            ToastHelper.showSuccess("修改成功");
                            UserModel.saveProfile(oldLocalUserProfile);

                            Intent i = new Intent(ModifyQQActivity.this, SettingActivity.class);
                            i.putExtra("ModifiedQQ", oldLocalUserProfile.tBase.lQQ);
                            setResult(RESULT_OK, i);

                            finish();
                        } else {
                            ToastHelper.showError(rsp.sMsg);
                        }
                    }
                }
            }, CachePolicy.ONLY_NET, modifyUserInfoTask);

        }
    }

    @Override
    public void initData() {

        // 设置QQ
        UserProfile localProfile = UserModel.getProfile();
        // With no cached profile or no base there is nothing to edit, so the screen closes at
        // once.
        if (null == localProfile || localProfile.tBase == null) {
            finish();
        } else {
            // Zero or negative values show an empty field; for example 12345 becomes the text
            // "12345" with the cursor set to index 5, after the last digit.
            if (localProfile.tBase.lQQ > 0) {
                qqEditText.setText("" + localProfile.tBase.lQQ);
                int position = ("" + localProfile.tBase.lQQ).length();
                qqEditText.setSelection(position);
            } else {
                qqEditText.setText("");
            }
        }
    }

    @Override
    public void bindListeners() {
        clearIcon.setOnClickListener(this);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.square_modify_activity);
        qqEditText = (EditText) findViewById(R.id.clear_et);
        qqEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        clearIcon = (ImageView) findViewById(R.id.clear_iv);

        setTitleText("修改QQ号");
        setRightText("保存");
        return true;
    }

    @Override
    public void onTitleTextClick() {
        // Three checks run in order: empty text, the literal "0", then a Long parse. Only text
        // passing all three reaches saveQq, and a number too long for a Long, such as 20 digits,
        // fails the parse.
        String qq = qqEditText.getText().toString();

        if(TextUtils.isEmpty(qq)) {
            ToastHelper.showError("QQ号不能为空");
            return;
        }

        if (qq.equals("0")) {
            ToastHelper.showError("QQ号不能为零");
            return;
        }

        try {
            // The parsed value is dropped; the parse only serves as a check, and saveQq parses the
            // text again.
            Long qqNum = new Long(qq);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastHelper.showError("输入格式有误");
            return;
        }
        saveQq(qq);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_iv:
                qqEditText.setText("");

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public int getPageId() {
        return 4;
    }
}
