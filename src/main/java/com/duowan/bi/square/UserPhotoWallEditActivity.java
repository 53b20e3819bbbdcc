/*
 * Lets the logged-in user edit their photo wall. originalPicPaths starts as a copy of the cached
 * profile's vPic list, and picks from the image selector are appended to newPicPaths; deleting a
 * picture removes its path from either list. Submitting through initStatusBar finishes at once
 * when hasChanges sees no difference. Otherwise new local paths pass through
 * FrescoUtils.filterImages and are uploaded by the lazily created MultiPicUploadTask, and the
 * returned URLs go after the kept originals into updateUserPhotoWall. A successful server reply
 * writes that list back into the cached profile, saves it, finishes and posts
 * UserProfileUpdatedEvent, while back presses go through shouldReturnToMain so unsaved edits
 * prompt a save dialog.
 */
package com.duowan.bi.square;

import com.duowan.bi.permission.PermissionRequester;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.bdtracker.ModifyUserInfoTask;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.UserProfileUpdatedEvent;
import com.duowan.bi.entity.ImageUploadResult;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.square.view.SubmissionAddPictureView;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.utils.uploader.MultiPicUploadTask;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.FileTypeSelectableFilter;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class UserPhotoWallEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set on each tap of the add-picture view; handlePermissionResult compares a denial against
     * it, so a denial more than 1000 ms later gets a toast and a quicker one gets the settings
     * dialog.
     */
    private long pickStartTime = 0L;

    private View confirmButton;
    private SubmissionAddPictureView addPictureView;
    /**
     * Created on first use by bindTitleBar, reused by later submissions and cancelled in
     * onDestroy.
     */
    private MultiPicUploadTask uploadTask;

    /**
     * Local file paths picked in this session; they are replaced by server URLs only inside
     * uploadAndUpdate, not in this list.
     */
    ArrayList<String> newPicPaths = new ArrayList<>();//本次操作新增照片
    ArrayList<String> originalPicPaths = new ArrayList<>();//原始照片墙

    /**
     * 有修改时询问是否保存，否则直接返回
     */
    private void shouldReturnToMain() {
        // hasChanges covers both new picks and deletions, so either one triggers the save prompt.
        if (hasChanges()) {
            AlertDialogWrapper  alert = new AlertDialogWrapper(this);
            alert.setMessage("照片墙有修改，要保存吗？");
            alert.setCancelText("不保存");
            alert.setOkText("保存");
            alert.setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Button 1 runs the same submit path as the title text; button 0 leaves
                    // through the superclass so this class's onBackPressed, which would reopen the
                    // dialog, is skipped.
                    if (which == 1) {
                        initStatusBar();
                    } else if (which == 0) {
                        UserPhotoWallEditActivity.super.onBackPressed();
                    }
                }
            });
            alert.show();
        } else {
            // Calls the superclass directly because this class's onBackPressed comes back here and
            // would recurse.
            super.onBackPressed();
        }
    }

    private MultiPicUploadTask bindTitleBar() {
        // Lazily built against the CDN picture server so repeated submits share one task.
        if (uploadTask == null) {
            uploadTask = new MultiPicUploadTask(MultiPicUploadTask.PicServer.CDN);
        }
        return uploadTask;
    }

    private void initStatusBar() {
        if (hasChanges()) {
            // The offline check comes before the loading UI, so the button stays enabled and
            // nothing needs undoing.
            if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
                ToastHelper.showNetworkError(R.string.net_null);
                return;
            }
            showLoadingWithMessage("努力提交中");
            // Disabled to block a second submit while work is in flight; the callbacks below
            // re-enable it.
            confirmButton.setEnabled(false);
            // With no new picks only deletions remain, so no upload is needed and the kept
            // originals are sent as they are.
            if (newPicPaths.size() > 0) {
                FrescoUtils.filterImages(newPicPaths, new FrescoUtils.FilterCallback() {
                    @Override
                    public void onFailure(String errorMsg, String errorCode) {
                        dismissLoading();
                        ToastHelper.showError("Gift图片太大");
                        confirmButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(ArrayList<String> filterPaths) {
                        // The filter succeeded but kept nothing, so there is nothing to upload and
                        // the user is told to check storage.
                        if (filterPaths.size() == 0) {
                            dismissLoading();
                            ToastHelper.showError("请检查SD卡");
                            confirmButton.setEnabled(true);
                        } else {
                            uploadAndUpdate(filterPaths);
                        }
                    }
                });
            } else {
                updateUserPhotoWall(originalPicPaths);
            }
        } else { //无修改
            finish();
        }
    }

    /**
     * Any new pick counts as a change. Otherwise originalPicPaths is compared in order with the
     * profile's current vPic. Example: vPic [a, b, c] and, after deleting b, originals [a, c] give
     * different sizes, so the result is true. A null or empty vPic counts as a change only if
     * originals is non-empty.
     */
    private boolean hasChanges() {
        if (newPicPaths.size() > 0) {
            return true;
        }
        // A missing profile or tBase is treated the same as an empty wall.
        ArrayList<String> oldPics = UserModel.getProfile() == null ? null :
                (UserModel.getProfile().tBase == null ? null : UserModel.getProfile().tBase.vPic);
        if (oldPics == null || oldPics.size() == 0) {
            return originalPicPaths.size() != 0;
        } else if (oldPics.size() != originalPicPaths.size()) {
            return true;
        } else {
            for (int i = 0; i < oldPics.size(); i ++) {
                if (! oldPics.get(i).equals(originalPicPaths.get(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected void onBackClick() {
        shouldReturnToMain();
    }

    @Override
    public void bindListeners() {
        addPictureView.setOnClickListener(this);
        // Removes the deleted path, matched by string equality, from the originals and the new
        // picks, then answers true through the view's callback.
        addPictureView.setOnPicDelListener(new Callbacks.ColorSelectFunc<String, Callbacks.ResultCallback<Boolean, Void>, Void>() {
            @Override
            public Void invoke(String picPath, Callbacks.ResultCallback<Boolean, Void> booleanVoidResultCallback) {
                if (originalPicPaths != null) {
                    for (int index = 0; index < originalPicPaths.size(); index++) {
                        if (originalPicPaths.get(index).equals(picPath)) {
                            originalPicPaths.remove(index);
                        }
                    }
                }
                if (newPicPaths != null) {
                    for (int index = 0; index < newPicPaths.size(); index++) {
                        if (newPicPaths.get(index).equals(picPath)) {
                            newPicPaths.remove(index);
                        }
                    }
                }
                booleanVoidResultCallback.invoke(true);
                return null;
            }
        });
    }

    @Override
    public boolean initView() {
        // Guarantees a logged-in profile with a non-null tBase, which the lines below dereference
        // without further checks.
        if (! (UserModel.isLoggedIn() && UserModel.getProfile() != null && UserModel.getProfile().tBase != null)) {
            return false;
        }
        setContentView(R.layout.square_user_photo_wall_edit_activity);
        addPictureView = findViewById(R.id.add_pic_view);
        addPictureView.setActivity(this);
        confirmButton = setRightText("确定");
        // Copies entries one by one, so deletions change only originalPicPaths and leave the
        // cached list that hasChanges compares against untouched.
        if (UserModel.getProfile().tBase.vPic != null) {
            for (int i = 0; i < UserModel.getProfile().tBase.vPic.size(); i ++) {
                originalPicPaths.add(UserModel.getProfile().tBase.vPic.get(i));
            }
        }
        addPictureView.setPictureList(originalPicPaths);//显示当前值
        return true;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onTitleTextClick() {
        initStatusBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8 matches setRequestCode in both selector builders.
        if (requestCode == 8) {
            ArrayList<LocalResource> resList = ResourceSelectorAPI.getSelectedResults(resultCode, data);
            if (resList != null && resList.size() > 0) {
                boolean hasGif = false;
                // Walks backwards so that removing a GIF does not shift the elements still to be
                // visited; one toast covers every GIF removed.
                for (int index = resList.size() - 1; index >= 0; index--) {
                    if (UrlStringUtils.isGif(resList.get(index).path)) {
                        resList.remove(index);
                        hasGif = true;
                    }
                }
                if (hasGif) {
                    ToastHelper.showError("暂不支持Gif图片！");
                }
                ArrayList<String> picList = toPathList(resList);
                // New picks are appended to the session list, while the view is handed only this
                // batch of paths.
                newPicPaths.addAll(picList);
                addPictureView.setPictureList(picList);
            }
        }
    }

    @Override
    public void onBackPressed() {
        shouldReturnToMain();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_pic_view) {
            pickStartTime = System.currentTimeMillis();
            // Below Android M there are no runtime permissions, so the selector opens directly.
            // Otherwise request code 5 routes the answer to handlePermissionResult, which opens
            // the same selector when permission is granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ResourceSelectorAPI.newBuilderForActivity(this)
                        .setImageLoader(FrescoImageSelectorLoader.class)
                        .setSelectMode(1)
                        .setShowImage(true)
                        .setSpanCount(3)
                        .setShowCamera(true)
                        .setSelectableFilters(new SelectableFilter[]{new FileTypeSelectableFilter(2, "gif")})
                        .setRequestCode(8)
                        .start();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any upload still held before the activity is torn down.
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    /**
     * Sends a new UserProfile carrying only tId and the full replacement vPic list; the cached
     * profile changes only after the server reports success.
     */
    private void updateUserPhotoWall(final ArrayList<String> picPaths) {
        if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
            UserProfile profile = new UserProfile();
            UserProfile currentProfile = UserModel.getProfile();
            profile.tBase = new UserBase();
            profile.tBase.vPic = picPaths;
            profile.tId = currentProfile.tId;
            ModifyUserInfoTask modifyUserInfoTask = new ModifyUserInfoTask(profile, 5);
            UserPhotoWallEditActivity.this.requestWupWithPolicy(new ResultCallback() {
                @Override
                public void onResult(WupResponse response) {
                    confirmButton.setEnabled(true);
                    dismissLoading();
                    // Checked in order: no network, then a null body, then code above -1 as
                    // success; a negative code shows the server's sMsg or a generic retry message.
                    int code = response.getResultCode(ModifyUserInfoTask.class);
                    ModUserInfoRsp rsp = response.getResult(ModifyUserInfoTask.class);
                    if (code == ErrorCode.ERR_NO_NETWORK) {
                        ToastHelper.showNetworkError(R.string.net_null);
                    } else if (rsp == null) {//wup 请求失败
                        ToastHelper.showError("服务端响应失败");
                    } else {
                        if (code > -1) { //成功
                            ToastHelper.showSuccess("修改成功");
                            // Updates the cached profile object in place before saving it, so code
                            // holding that object sees the new list too.
                            if (currentProfile.tBase != null) {
                                currentProfile.tBase.vPic = picPaths;
                            }
                            UserModel.saveProfile(currentProfile);
                            // The activity finishes before the event is posted for other screens
                            // to refresh.
                            finish();
                            EventBus.getDefault().post(new UserProfileUpdatedEvent());
                        } else {
                            if (!TextUtils.isEmpty(rsp.sMsg)) {
                                ToastHelper.showError(rsp.sMsg);
                            } else {
                                ToastHelper.showError("操作失败，请再试一次\n%>_<%");
                            }
                        }
                    }
                }
            }, CachePolicy.ONLY_NET, modifyUserInfoTask);
        }
    }

    /**
     * Adds the filtered paths to the shared upload task and starts it. onResult handles failure;
     * onUrlsResult builds the final list and hands it to updateUserPhotoWall.
     */
    private void uploadAndUpdate(ArrayList<String> picPaths) {
        MultiPicUploadTask titleBar = bindTitleBar();

        titleBar.addPaths(picPaths);
        titleBar.upload(new MultiPicUploadTask.ResultListener<ImageUploadResult>() {
            @Override
            public void onResult(ImageUploadResult result) {
                confirmButton.setEnabled(true);
                dismissLoading();
                if (!result.res) {
                    String errMessage = result.msg;
                    ToastHelper.showNetworkError(TextUtils.isEmpty(errMessage) ? "上传图片失败" : errMessage);
                }
            }

            @Override
            public void onUrlsResult(HashMap<String, String> urls) {
                if (urls != null) {
                    ArrayList<String> uploadedURls = new ArrayList<>();

                    // The new URLs come from the map's values, whose order HashMap does not tie to
                    // the pick order. Example: originals [u1, u2] plus two uploads give [u1, u2,
                    // x, y], with x and y in map order.
                    ArrayList<String> newPics = new ArrayList<>(urls.values());
                    if (originalPicPaths != null) {
                        for (int i = 0; i < originalPicPaths.size(); i ++) {
                            uploadedURls.add(originalPicPaths.get(i));
                        }
                    }
                    for (int i = 0; i < newPics.size(); i ++) {
                        uploadedURls.add(newPics.get(i));
                    }
                    updateUserPhotoWall(uploadedURls);
                } else {
                    // Without a URL map no profile update is sent; only the button is re-enabled
                    // here.
                    confirmButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Handles only request code 5, the storage request from onClick; a grant opens the same
     * selector with the same settings.
     */
    private void handlePermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 5) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ResourceSelectorAPI.newBuilderForActivity(this)
                        .setImageLoader(FrescoImageSelectorLoader.class)
                        .setSelectMode(1)
                        .setShowImage(true)
                        .setSpanCount(3)
                        .setShowCamera(true)
                        .setSelectableFilters(new SelectableFilter[]{new FileTypeSelectableFilter(2, "gif")})
                        .setRequestCode(8)
                        .start();
            } else {
                // A denial more than 1000 ms after the tap only shows a toast; a quicker one shows
                // a dialog that can open the app's settings.
                if ((System.currentTimeMillis() - pickStartTime) > 1000) {
                    ToastHelper.showError("下次允许我们访问相册好吗？\n否则发不了图耶！");
                } else {
                    AlertDialogWrapper alert = new AlertDialogWrapper(this);
                    alert.setMessage("您关闭了访问相册的权限！去手机设置中修改吧~").setPositiveText("去设置").setNegativeText("取消");
                    alert.setListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Button 1 is the dialog's settings button.
                            if (which == 1) {
                                PermissionRequester.openSettings(UserPhotoWallEditActivity.this);
                            }
                        }
                    });
                    alert.show();
                }
            }
        }
    }

    // 图片地址转为字符串列表
    private ArrayList<String> toPathList(ArrayList<LocalResource> resList) {
        // A null or empty input gives an empty list, never null.
        ArrayList<String> result = new ArrayList<>();
        if (resList != null && resList.size() > 0) {
            for (int i = 0; i < resList.size(); ++i) {
                result.add(resList.get(i).path);
            }
        }
        return result;
    }
}
