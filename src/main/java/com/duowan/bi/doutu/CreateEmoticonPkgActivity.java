/*
 * Lets a logged-in user create a new emoticon set from a name of at most 20 characters and a grid
 * of pictures. onTitleTextClick checks the name, hides the keyboard and starts the base class
 * upload. onUploadComplete then passes the uploaded URLs to createEmoticonPkg, or shows a retry
 * dialog with the failure count. On success the new set is broadcast as an EmoticonPositionEvent
 * tagged with the ext_from value, a moment is published with up to nine pictures, and an
 * IntParamEventI is posted. The page closes after the server replies, whatever the outcome.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bytedance.bdtracker.PostMomentTask;
import com.duowan.bi.R;
import com.duowan.bi.doutu.view.EmoticonAddImgGridView;
import com.duowan.bi.ebevent.EmoticonPositionEvent;
import com.duowan.bi.ebevent.IntParamEventI;
import com.duowan.bi.entity.CreateEmoticonRsp;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.me.phoneverification.PhoneVerificationActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.CreateEmoticonRequest;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.ContentItem;
import com.ixtebex.lang.utils.NetUtils;
import com.dralavo.commonutil.util.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateEmoticonPkgActivity extends EmoticonImgUploadBaseActivity {

    private long userId = 0;
    private EditText nameEdit;

    private void createEmoticonPkg(final HashMap<String, String> urlMap) {
        // The name is trimmed and checked here as well, because the retry dialog calls this method
        // directly. An invalid name returns before any request is made and leaves uploading
        // unchanged.
        final String emoName = nameEdit.getText().toString().trim();
        if (!isValidName(emoName)) {
            return;
        }

        uploading = true;
        // Number of map entries, or 0 for a null map. It becomes totalCount in the broadcast
        // record.
        final int count = urlMap == null ? 0 : urlMap.size();

        CreateEmoticonRequest.createEmoticonWithData(userId, emoName, collectUploadedUrls(urlMap), new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                dismissLoading();
                uploading = false;
                // The response is parsed with the request class, and a missing or empty emoticonId
                // is treated as failure.
                CreateEmoticonRsp rsp = result.getData(CreateEmoticonRequest.class);
                if (rsp != null && !TextUtils.isEmpty(rsp.emoticonId)) {
                    ToastHelper.showSuccess("创建表情包成功！");
                    notifyEmoticonCreated(rsp.emoticonId, emoName, count);
                    // Detail address for the new set, built from its id and attached to the
                    // published moment.
                    String startUrl = "http://emoticon-app.example/unsupport.php?action=emoticonDetail&emoticonId=" + rsp.emoticonId;
                    ArrayList<String> picUrls = collectUploadedUrls(urlMap);
                    final int imgCount = picUrls.size();

                    // Newest pictures first, at most nine
                    ArrayList<ContentItem> contentItems = new ArrayList<>();
                    for (int i = 0; i < imgCount && i < 9; i++) {
                        ContentItem resItem = new ContentItem();
                        // Takes entries from the end of the list. With 12 URLs, i runs from 0 to 8
                        // and picks indices 11 down to 3.
                        resItem.sPicUrl = picUrls.get(imgCount - 1 - i);
                        resItem.iContentType = 1;
                        contentItems.add(resItem);
                    }
                    // imgCount passes the full count, for example 12, even when only nine items
                    // are attached.
                    PostMomentTask.publishMomentWithCount(10, String.format("我创建了表情包「%s」~来看看啊~", emoName), contentItems, 4, imgCount, startUrl, null);
                    EventBus.getDefault().post(new IntParamEventI(1));
                } else {
                    String errMsg = result.message;
                    // The server's message is shown when it is non-empty; otherwise the generic
                    // failure text is shown.
                    ToastHelper.showError(TextUtils.isEmpty(errMsg) ? "创建表情包失败！" : errMsg);
                }
                // Closes on failure too, so trying again means opening the page anew.
                finish();
            }
        });
    }

    private TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            String name = s.toString();
            // Caps the name at 20 characters. Pasting 25 keeps the first 20, moves the cursor to
            // the end and shows an error. setText calls this watcher again, but that second pass
            // sees 20 characters and changes nothing.
            if (name.length() > 20) {
                String newName = name.substring(0, 20);
                nameEdit.setText(newName);
                nameEdit.setSelection(newName.length());
                ToastHelper.showError("最多只能20个字！");
            }
        }
    };

    private void setSubmitState(boolean canSubmit) {
        setRightTextClickable(canSubmit);
        if (canSubmit) {
            setRightTextColor(Color.BLACK);
        } else {
            setRightTextColor(0xFF999999);
        }
    }

    private boolean uploading = false;
    private EmoticonAddImgGridView picView;

    private void showUploadFailDialog(final int count) {
        // Submit was disabled in onTitleTextClick, so it is enabled again before the user picks a
        // retry choice.
        setSubmitState(true);
        AlertDialogWrapper dialogWrapper = new AlertDialogWrapper(this);
        dialogWrapper.setMessage(count + "张表情上传失败，\n要再试一下吗？").setCancelText("放弃").setOkText("继续上传").setCancelTextColor(0xFF999999).setOkTextColor(0xFF333333);
        dialogWrapper.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which == 0 is the left ("give up") button
                if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                    // With no network, give-up closes the page and continue shows this dialog
                    // again with the same count.
                    ToastHelper.showText(R.string.net_null);
                    dialog.dismiss();
                    if (which == 0) {
                        finish();
                    } else {
                        showUploadFailDialog(count);
                    }
                } else if (which == 0) {
                    // With a network, give-up still submits, calling createEmoticonPkg with the
                    // map from bindTitleBar().
                    showLoading();
                    createEmoticonPkg(bindTitleBar());
                } else {
                    // Continue restarts the base class uploads, which report back through
                    // onUploadComplete.
                    startUploads();
                }
                dialog.dismiss();
            }
        });
        dialogWrapper.show();
    }

    /**
     * Leave-confirmation dialog: only the cancel button (which 0) closes the page.
     */
    private void onUploadFinished() {
        AlertDialogWrapper dialogWrapper = new AlertDialogWrapper(this);
        dialogWrapper.setMessageRes(R.string.cancel_upload_emo_pkg_dialog_text).setCancelText("不要了").setOkText("继续创建").setCancelTextColor(0xFF999999).setOkTextColor(0xFF333333);
        dialogWrapper.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    finish();
                }
                dialog.dismiss();
            }
        });
        dialogWrapper.show();
    }

    @Override
    public void onBackClick() {
        // Pending uploads, a request in flight or more than one grid entry each require
        // confirmation. Otherwise the default back handling runs.
        if (hasPendingUploads() || uploading || picView.getPictures().size() > 1) {
            onUploadFinished();
        } else {
            super.onBackClick();
        }
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public void initData() {
        setTitleText("新建表情包");
        setRightText("完成");
        // Origin value carried into EmoticonPositionEvent, and 0 when the extra is absent.
        fromType = getIntent().getIntExtra("ext_from", 0);
    }

    @Override
    public void bindListeners() {
        // Detached again in onDestroy.
        nameEdit.addTextChangedListener(nameWatcher);
    }

    @Override
    public boolean initView() {
        // Returns false before any layout is set when the profile or its tId is missing.
        if (UserModel.getProfile() == null || UserModel.getProfile().tId == null) {
            return false;
        }
        userId = UserModel.getProfile().tId.lUid;

        setContentView(R.layout.create_emoticon_pkg_activity);
        nameEdit = (EditText) findViewById(R.id.emo_pkg_name_tv);
        picView = (EmoticonAddImgGridView) findViewById(R.id.add_pic_view);
        super.setImageGrid(picView);
        return true;
    }

    @Override
    public void onTitleTextClick() {
        // When needsPhoneVerify() returns false, the phone verification page opens and nothing is
        // uploaded. Only the other branch checks the name and submits.
        if (!UserModel.needsPhoneVerify()) {
            PhoneVerificationActivity.start(this);
        } else {
            if (!isValidName(nameEdit.getText().toString().trim()))
                return;

            // Stops here when initStatusBar() returns false.
            if (!initStatusBar())
                return;

            KeyboardUtils.hideSoftInput(this, nameEdit);
            showLoading();
            super.onTitleTextClick();
            // Submit stays disabled until showUploadFailDialog enables it again or the page
            // closes.
            setSubmitState(false);
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private int fromType = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // nameEdit is null when initView returned before the views were looked up.
        if (nameEdit != null) {
            nameEdit.removeTextChangedListener(nameWatcher);
        }
    }

    @Override
    protected void onUploadComplete(boolean ok, HashMap<String, String> urls, int failCount) {
        // Results that arrive after destruction are dropped.
        if (isDestroyed()) {
            return;
        }

        if (ok) {
            createEmoticonPkg(urls);
        } else {
            dismissLoading();
            showUploadFailDialog(failCount);
        }
    }

    /**
     * Builds the record listeners use to place the new set. Nickname and icon are filled only when
     * the user is logged in and the profile has a tBase; otherwise they keep their defaults.
     */
    private void notifyEmoticonCreated(String emoticonId, String emoticonName, int imgCount) {
        EmoticonDetailBean emoticonInfo = new EmoticonDetailBean();
        if (UserModel.isLoggedIn() && UserModel.getProfile() != null && UserModel.getProfile().tBase != null) {
            emoticonInfo.sNickname = UserModel.getProfile().tBase.sNickname;
            emoticonInfo.sIcon = UserModel.getProfile().tBase.sIcon;
        }
        emoticonInfo.uId = userId;
        emoticonInfo.emoticonId = emoticonId;
        emoticonInfo.emoticonName = emoticonName;
        emoticonInfo.totalCount = imgCount;
        EventBus.getDefault().post(new EmoticonPositionEvent(emoticonInfo, fromType));
    }

    public static void start(Context context, int fromType) {
        // Needs both a profile and a logged-in state; otherwise the login screen opens instead.
        if (UserModel.getProfile() != null && UserModel.isLoggedIn()) {
            Intent intent = new Intent(context, CreateEmoticonPkgActivity.class);
            intent.putExtra("ext_from", fromType);
            context.startActivity(intent);
        } else {
            NavigationUtils.openLogin(context);
        }
    }
}
