/*
 * Collects a nickname, a gender and an avatar, then submits them as a profile update for the
 * account passed in. The uid, access token and phone number arrive as intent extras from start.
 * onClick checks the nickname and then either reuses an avatar URL the ImageUploadView already
 * holds or uploads the avatar first; both paths end in modifyUserInfo. That method builds a
 * UserProfile and sends ModifyUserInfoTask over the network only. On success it stores the login
 * and posts UserProfileEvent, which closes the login and register screens, and then runs a level
 * task before closing this screen.
 */
package com.duowan.bi.account.login.phone;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.bdtracker.AppTaskHelper;
import com.bytedance.bdtracker.ModifyUserInfoTask;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.view.ImageUploadView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.EGender;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.util.Callbacks;

import org.greenrobot.eventbus.EventBus;

public class PhoneUserInfoModifyActivity extends BaseActivity implements View.OnClickListener {
    private TextView submitTv;
    private CheckBox maleCheckBox;
    private CheckBox femaleCheckBox;
    private EditText nicknameEt;
    private ImageUploadView avatarView;

    /**
     * Filled from extras in initData; a uid of zero or less, or an empty token, closes the screen.
     */
    private long uid;
    private String accessToken = "";
    private String phoneNum = "";
    /**
     * Replaced by the trimmed field text on every valid submit.
     */
    private String nickname = "";
    /**
     * Tracks the two checkboxes and stays true (male) until a box changes.
     */
    private boolean isMale = true;

    /**
     * Created on the first upload and reused on later taps.
     */
    private AvatarUploadCallback uploadCallback;

    public static void start(Context context, long uid, String accessToken, String phoneNum) {
        Intent localIntent = new Intent(context, PhoneUserInfoModifyActivity.class)
                .putExtra("uid", uid)
                .putExtra("access_token", accessToken)
                .putExtra("phone_num", phoneNum);
        context.startActivity(localIntent);
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
        // -1 is the fallback when the extra is missing, and the check below rejects it.
        uid = getIntent().getLongExtra("uid", -1L);
        accessToken = getIntent().getStringExtra("access_token");
        phoneNum = getIntent().getStringExtra("phone_num");
        if (!TextUtils.isEmpty(phoneNum)) {
            // The generated name only appears as a hint; onClick rejects an empty field, so the
            // user must still type a nickname.
            nickname = "Biu-" + System.currentTimeMillis();
            String hint = "昵称 " + nickname;
            nicknameEt.setHint(hint);
        }
        if (uid <= 0 || TextUtils.isEmpty(accessToken)) {
            ToastHelper.showError("用户Uid错误");
            finish();
        }

        // 头像预览优先原来的
        if (UserModel.getProfile() != null && UserModel.getProfile().tBase != null && UserModel.getProfile().tBase.sIcon != null) {
            FrescoUtils.loadImage(avatarView.getSimpleDraweeView(), UserModel.getProfile().tBase.sIcon);
        }
    }

    @Override
    public void bindListeners() {
        submitTv.setOnClickListener(this);

        // One listener keeps the two boxes mutually exclusive: ticking one unticks the other, and
        // unticking one ticks the other. For example, unticking male sets isMale to false and
        // ticks female. Female's callback then sets isMale to false again and unticks male, which
        // is already unticked, so no further event fires.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkbox, boolean isChecked) {
                switch (chkbox.getId()) {
                    case R.id.male_checkbox:
                        if (chkbox.isChecked()) {
                            isMale = true;
                            femaleCheckBox.setChecked(false);
                        }
                        else {
                            isMale = false;
                            femaleCheckBox.setChecked(true);
                        }
                        break;
                    case R.id.female_checkbox:
                        if (chkbox.isChecked()) {
                            isMale = false;
                            maleCheckBox.setChecked(false);
                        }
                        else {
                            isMale = true;
                            maleCheckBox.setChecked(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        maleCheckBox.setOnCheckedChangeListener(listener);
        femaleCheckBox.setOnCheckedChangeListener(listener);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.phone_userinfo_modify_activity);
        setTitleText("资料填写");
        submitTv = findViewById(R.id.submit_tv);
        maleCheckBox = findViewById(R.id.male_checkbox);
        femaleCheckBox = findViewById(R.id.female_checkbox);
        nicknameEt = findViewById(R.id.nickname_et);
        avatarView = findViewById(R.id.avatar_view);

        // Moves the avatar's tag icon to the bottom-right corner, 10dp in from both edges.
        ImageView avatarTagIcon = avatarView.getTagIcon();
        avatarTagIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.phone_avatar_modify_icon));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, DensityUtils2.dpToPx(10f), DensityUtils2.dpToPx(10f));
        avatarTagIcon.setLayoutParams(params);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the avatar view; the null check covers the case where the view has
        // not been assigned yet.
        if (null != avatarView) {
            avatarView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Validation runs first, and nickname is updated only when the text is non-empty and
        // contains no spaces.
        String nicknameTemp = nicknameEt.getText().toString().trim();
        boolean isLegal = true;
        if (TextUtils.isEmpty(nicknameTemp)) {
            ToastHelper.showError("昵称不能为空");
            isLegal = false;
        }
        else if (nicknameTemp.contains(" ")) {
            ToastHelper.showError("昵称不能包含空格");
            isLegal = false;
        }
        if (!isLegal) {
            return;
        }
        nickname = nicknameTemp;

        String path = avatarView.getAvatarNetPath();
        if (!TextUtils.isEmpty(path)) { // 已有网络头像路径时不重新上传
            // Loading is shown on both paths and is dismissed only in modifyUserInfo's response
            // handler.
            showLoading();
            modifyUserInfo(path);
        }
        else {
            if (uploadCallback == null) {
                uploadCallback = new AvatarUploadCallback(this);
            }
            showLoading();
            avatarView.upload(uploadCallback);
        }
    }

    /**
     * Holds the activity through a weak reference so a pending upload does not keep a closed
     * screen alive; each callback returns early if the activity is gone or destroyed.
     */
    private static class AvatarUploadCallback extends WeakReferenceHolder<PhoneUserInfoModifyActivity> implements DownloadListener2 {
        public AvatarUploadCallback(PhoneUserInfoModifyActivity obj) {
            super(obj);
        }

        @Override
        public void onFailure(String key, String desc) {
            if (get2() == null || get2().isDestroyed()) return;
            // A failed upload does not abort the update; the profile is still submitted with an
            // empty icon.
            get2().modifyUserInfo("");
        }

        @Override
        public void onProgress(String key, int progress) {
        }

        @Override
        public void onStart3(String key) {
        }

        @Override
        public void onSuccess(String key, String downloadUrl) {
            if (get2() == null || get2().isDestroyed()) return;
            // An empty URL is passed on as empty; otherwise the URL is rewritten by
            // CommonUtils.getPicUrlWithSize and then stored as the icon.
            String url = TextUtils.isEmpty(downloadUrl) ? "" : CommonUtils.getPicUrlWithSize(downloadUrl);
            get2().modifyUserInfo(url);
        }
    }

    /**
     * Starts from the profile UserModel returns, or from a new UserProfile when there is none, and
     * overwrites the identity and base fields with this screen's values.
     */
    private void modifyUserInfo(final String icon) {
        UserProfile profile = UserModel.getProfile();
        if (profile == null) {
            profile = new UserProfile();
        }

        // The id is created when absent and then always given the uid and token from the intent,
        // so the request is made for the account passed to start.
        UserId tID = profile.tId;
        if (tID == null) {
            tID = CommonUtils.buildBaseUserId();
        }
        tID.lUid = uid;
        tID.sAccessToken = accessToken;
        profile.tId = tID;

        // 原基础信息修改下
        UserBase base = profile.tBase;
        if (base == null) {
            base = new UserBase();
        }

        // Nickname, phone, icon and gender replace any stored base fields; gender is stored as the
        // enum's numeric value.
        base.sNickname = nickname;
        base.sPhone = phoneNum;
        base.sIcon = icon;
        EGender male = EGender.EG_MALE;
        EGender female = EGender.EG_FEMALE;
        base.eGender = (isMale ? male : female).value();

        profile.tBase = base;

        // A final copy is made so the anonymous callback can refer to the profile.
        final UserProfile profile1 = profile;
        ModifyUserInfoTask task = new ModifyUserInfoTask(profile.tId, profile, 6);
        requestWupWithPolicy(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                dismissLoading();
                int resultCode = response.getResultCode(ModifyUserInfoTask.class);
                ModUserInfoRsp rsp = response.getResult(ModifyUserInfoTask.class);
                // The checks run in this order: no network, then no response body, then a negative
                // code or missing base info. In that last case the server's message is shown.
                if (resultCode == ErrorCode.ERR_NO_NETWORK) {
                    ToastHelper.showNetworkError(R.string.net_null);
                }
                else if (rsp == null) {
                    ToastHelper.showError("服务端响应失败");
                }
                else if (resultCode <= -1 || rsp.tBase == null) {
                    ToastHelper.showError(rsp.sMsg);
                }
                else { // 使用服务端返回的基础信息
                    profile1.tBase = rsp.tBase;
                    ToastHelper.showSuccess("修改成功");
                    UserModel.saveLogin(profile1, UserModel.LoginType.PHONE); // 更新本地保存的登录信息
                    // Posting this event closes PhoneLoginActivity and RegisterStepOneActivity,
                    // since both subscribe to it.
                    EventBus.getDefault().post(new UserProfileEvent(profile1));
                    finishAfterTask();
                }
            }
        }, CachePolicy.ONLY_NET, task);
    }

    private void finishAfterTask() {
        // The screen closes after the level task answers, whatever it returns. Feedback is shown
        // only if the activity is still alive and data is non-null, and the level-up animation is
        // chosen over the message.
        AppTaskHelper.fetchLevelTask(6, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
            @Override
            public Void invoke(AppTaskHelper.ShareResult2 data) {
                if (!isDestroyed()) {
                    if (data != null) {
                        if (data.levelUp) {
                            AppTaskHelper.showLevelUpAnimation(PhoneUserInfoModifyActivity.this);
                        }
                        else {
                            ToastHelper.showSuccess(data.message);
                        }
                    }
                }
                finish();
                return null;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results also go to the avatar view, with the same null check.
        if (null != avatarView) {
            avatarView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
