/*
 * Lets a logged-in user add pictures to an existing emoticon set, identified by the emoticon_id
 * intent extra. initView reads that id and the user id, then hands the picture grid to the base
 * class. onTitleTextClick starts the base class upload, and the base class reports the result
 * through onUploadComplete. That method either sends the uploaded URLs through addEmoticon or
 * shows a retry dialog with the failure count. The uploading flag, pending uploads and the grid
 * size together block a second submit and make a back press ask for confirmation first.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.duowan.bi.R;
import com.duowan.bi.doutu.view.EmoticonAddImgGridView;
import com.duowan.bi.ebevent.TextEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.UpdateEmoticonRequest;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class AddEmoticonImgActivity extends EmoticonImgUploadBaseActivity {

    /**
     * Filled from the profile's tId in initView, and stays 0 until then.
     */
    private long userId = 0;
    private String emoticonId;

    private void addEmoticon(HashMap<String, String> urlMap) {
        // Set before the request so that back presses and title taps treat the page as busy until
        // the callback clears the flag.
        uploading = true;
        UpdateEmoticonRequest.addEmoticonItems(userId, emoticonId, collectUploadedUrls(urlMap), new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                uploading = false;
                dismissLoading();
                // A null result counts as failure. Only CODE_OK shows success, posts a TextEvent
                // carrying the set id and closes the page. On failure the page stays open.
                if (result != null && result.code == ErrorCode.CODE_OK) {
                    ToastHelper.showSuccess("添加表情成功！");
                    EventBus.getDefault().post(new TextEvent(emoticonId));
                    finish();
                } else {
                    ToastHelper.showError("添加表情失败！");
                }
            }
        });
    }

    /**
     * Enables the right title-bar text in black, or disables it in grey.
     */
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
        AlertDialogWrapper dialogWrapper = new AlertDialogWrapper(this);
        // count is the number of pictures that failed, so a count of 2 puts "2" at the start of
        // the message.
        dialogWrapper.setMessage(count + "张表情上传失败，\n要再试一下吗？").setCancelText("放弃").setOkText("继续上传").setCancelTextColor(0xFF999999).setOkTextColor(0xFF333333);
        dialogWrapper.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which == 0 is the left ("give up") button
                if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                    // With no network neither choice can go ahead: give-up closes the page, and
                    // continue shows this same dialog again with the same count.
                    ToastHelper.showText(R.string.net_null);
                    dialog.dismiss();
                    if (which == 0) {
                        finish();
                    } else {
                        showUploadFailDialog(count);
                    }
                } else if (which == 0) {
                    // With a network, give-up still submits, passing the map from bindTitleBar()
                    // to addEmoticon behind the loading indicator.
                    showLoading();
                    addEmoticon(bindTitleBar());
                } else {
                    // Continue restarts the base class uploads, whose outcome comes back through
                    // onUploadComplete.
                    startUploads();
                }
                dialog.dismiss();
            }
        });
        dialogWrapper.show();
    }

    /**
     * Leave-confirmation dialog: the cancel button (which 0) closes the page, and the other button
     * only dismisses the dialog.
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
        // confirmation before leaving. Otherwise the default back handling runs.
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
        setTitleText("添加表情");
        setRightText("完成");
    }

    @Override
    public boolean initView() {
        emoticonId = getIntent().getStringExtra("emoticon_id");
        // Returns false before any layout is set when the id is empty or the profile or its tId is
        // missing.
        if (TextUtils.isEmpty(emoticonId) || UserModel.getProfile() == null || UserModel.getProfile().tId == null) {
            return false;
        }
        userId = UserModel.getProfile().tId.lUid;

        setContentView(R.layout.add_emoticon_img_activity);
        picView = (EmoticonAddImgGridView) findViewById(R.id.add_pic_view);
        super.setImageGrid(picView);
        return true;
    }

    @Override
    public void onTitleTextClick() {
        // Ignores the tap while uploads or a request are in progress, or while the grid holds one
        // entry or fewer.
        if (hasPendingUploads() || uploading || picView.getPictures().size() <= 1) {
            return;
        }

        // Loading is shown before the base upload starts, and submit stays disabled until
        // onUploadComplete enables it again.
        showLoading();
        super.onTitleTextClick();
        setSubmitState(false);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onUploadComplete(boolean ok, HashMap<String, String> urls, int failCount) {
        // Upload results can arrive after the activity is destroyed, and they are dropped then.
        if (isDestroyed()) {
            return;
        }

        // Makes submit clickable again on both outcomes. The grey color set by setSubmitState is
        // left as it is.
        setRightTextClickable(true);

        if (ok) {
            addEmoticon(urls);
        } else {
            dismissLoading();
            showUploadFailDialog(failCount);
        }
    }

    @Override
    public void bindListeners() {}

    /**
     * Opens the login screen instead of this page when there is no profile.
     */
    public static void start(Context context, String emoticonId) {
        if (UserModel.getProfile() != null) {
            Intent intent = new Intent(context, AddEmoticonImgActivity.class);
            intent.putExtra("emoticon_id", emoticonId);
            context.startActivity(intent);
        } else {
            NavigationUtils.openLogin(context);
        }
    }
}
