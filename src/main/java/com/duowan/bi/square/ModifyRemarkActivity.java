/*
 * Screen for editing the cached user's signature text (sRemark), capped at 30 characters. initView
 * sets up the shared edit layout with a visible tip and a length filter, and initData sets the
 * title and fills the field from the cached profile. onTitleTextClick passes the text to
 * saveRemark, which sends a profile holding only the id and the new remark. When the server
 * returns a non-negative code, the cached profile is updated and saved. The text then goes back to
 * the caller as the "ModifiedRemark" extra and the screen closes.
 */
package com.duowan.bi.square;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ModifyRemarkActivity extends BaseActivity implements View.OnClickListener {

    private EditText remarkEditText = null;
    private ImageView clearIcon = null;
    private TextView tipView = null;

    /**
     * Sends the cached tId plus a fresh UserBase carrying only the remark, with 4 as the task's
     * second argument. The remark is sent exactly as typed, untrimmed, and may be empty, since
     * onTitleTextClick only checks its length.
     */
    private void saveRemark(final String remark) {
        final UserProfile oldLocalUserProfile = UserModel.getProfile();
        showLoadingWithMessage("正在保存...");

        UserProfile newLocalUserProfile = new UserProfile();
        if (oldLocalUserProfile != null) {
            newLocalUserProfile.tId = oldLocalUserProfile.tId;
            UserBase tBase = new UserBase();
            tBase.sRemark = remark;
            newLocalUserProfile.tBase = tBase;

            ModifyUserInfoTask modifyUserInfoTask = new ModifyUserInfoTask(
                    newLocalUserProfile, 4);
            requestWupWithPolicy(new ResultCallback() {
                @Override
                public void onResult(WupResponse response) {
                    dismissLoading();
                    final int code = response.getResultCode(ModifyUserInfoTask.class);
                    final ModUserInfoRsp rsp = response.getResult(ModifyUserInfoTask.class);

                    // No-network gets its own toast. Otherwise a null rsp means a server failure,
                    // a code of 0 or more is success, and a negative code shows rsp.sMsg.
                    if (code == ErrorCode.ERR_NO_NETWORK) {
                        ToastHelper.showNetworkError(R.string.net_null);
                    } else {
                        if (rsp == null) {
                            ToastHelper.showError("服务端响应失败");
                            return;
                        }

                        if (code > -1) {
                            // Writing into the cached profile rather than the partial one keeps
                            // its other fields. Saving it lets later reads of the profile see the
                            // new remark.
                            oldLocalUserProfile.tBase.sRemark = remark;
                            ToastHelper.showSuccess("修改成功");
                            UserModel.saveProfile(oldLocalUserProfile);

                            Intent i = new Intent(ModifyRemarkActivity.this, SettingActivity.class);
                            i.putExtra("ModifiedRemark", oldLocalUserProfile.tBase.sRemark);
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
        // Unlike the QQ screen, the title and right text are set here rather than in initView.
        setTitleText("个性签名");
        setRightText("保存");

        // 设置个性签名
        UserProfile localProfile = UserModel.getProfile();
        if (null == localProfile || localProfile.tBase == null) {
            finish();
        } else {
            // A null or empty remark leaves the field blank. Otherwise the cursor is moved after
            // the last character.
            if (!TextUtils.isEmpty(localProfile.tBase.sRemark)) {
                remarkEditText.setText(localProfile.tBase.sRemark);
                remarkEditText.setSelection(remarkEditText.getText().length());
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
        remarkEditText = (EditText) findViewById(R.id.clear_et);
        clearIcon = (ImageView) findViewById(R.id.clear_iv);
        tipView = (TextView) findViewById(R.id.tv_tip);

        tipView.setVisibility(View.VISIBLE);

        // The length filter caps the field's text at 30 characters, whether typed or pasted, so
        // the text that onTitleTextClick reads is already within that cap.
        InputFilter[] filters = {new InputFilter.LengthFilter(30)};
        remarkEditText.setFilters(filters);
        return true;
    }

    @Override
    public void onTitleTextClick() {

        // Length is measured on trimmed text, so 25 letters plus 3 trailing spaces counts as 25.
        // The untrimmed text is still what gets saved.
        if (remarkEditText.getText().toString().trim().length() > 30) {
            ToastHelper.showError("个性签名超过了30个字！");
            return;
        }

        saveRemark(remarkEditText.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_iv:
                // The clear icon only empties the field; nothing is saved until the title text is
                // tapped.
                remarkEditText.setText("");

                break;
        }
    }

    @Override
    public int getPageId() {
        return 4;
    }
}
