/*
 * Base class for the result screens shown after material editing. It posts the edited material as
 * a moment through SocialUtil and tracks one post at a time. It pauses and resumes an optional
 * video player as the app bar scrolls, and sizes a view to fit the window at a source aspect
 * ratio. Subclasses supply the player and fill in the empty click and lifecycle hooks. A post
 * starts from publishMaterial or publishMaterialMoment and stops through cancelPublish; its
 * callback clears the publishing flag and may tell the host activity to return to main.
 */
package com.duowan.bi.tool;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.bdtracker.AppBarOffsetListener;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.me.phoneverification.PhoneVerificationActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.DigitValidator;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.social.MomentPostTask;
import com.duowan.bi.utils.social.SocialUtil;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.DpUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.ContentItem;
import com.ixtebex.lang.utils.NetUtils;
import com.video.yplayer.video.YStandardVideoPlayer;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class MaterialEditResultBaseFragment extends BaseFragment implements AppBarOffsetListener {
    /**
     * The latest started post; the result callback compares its task with this so the success
     * message belongs only to the current post.
     */
    private MomentPostTask publishTask;
    /**
     * Blocks a second post while one runs. It is set just before the post starts and cleared by
     * cancelPublish or by the result callback.
     */
    private boolean publishing;
    protected String sourceId;

    protected MaterialEditResultActivity resultActivity;
    /**
     * When empty, the moment text falls back to fixed wording instead of formatting this name into
     * the template.
     */
    protected String defaultName = "";
    /**
     * True only when onScroll itself paused the player, so scrolling back resumes only a video
     * that scrolling stopped.
     */
    boolean videoPaused = false;
    /**
     * Shown after a successful post; the host activity is cast to BaseActivity.
     */
    private void showCommentTip(){
        DialogUtils.showNotificationPermissionDialog(
                (com.duowan.bi.BaseActivity)this.getActivity(),
                this.getString(R.string.notification_tips_when_comment),
                true
        );
    }

    private int windowWidth;
    private int windowHeight;

    /**
     * Both sizes keep a 20dp margin, but the width comes from the default display and the height
     * from ScreenUtils. getActivity() must be non-null here.
     */
    private void updateSizes() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        windowWidth = display.getWidth() - (int) DpUtils.dpToPx(AppUtils.getApplication(), 20.f);
        windowHeight = ScreenUtils.getScreenHeight(AppUtils.getApplication()) - (int) DpUtils.dpToPx(AppUtils.getApplication(), 20.f);
    }

    /**
     * Does nothing unless a post is running. Clearing the flag here lets a new post start before
     * the cancelled task's callback arrives.
     */
    public void cancelPublish() {
        if (publishing && publishTask != null) {
            ToastHelper.showText(R.string.post_moment_cancel);
            publishTask.cancel();
            publishing = false;
        }
    }

    /**
     * Single-button notice: the message is the title, the OK button is hidden, and the cancel
     * button closes the dialog.
     */
    protected void showDialog(String msg) {
        AlertDialogWrapper dialog = new AlertDialogWrapper(AppUtils.getActivity(getContext()));
        dialog
                .setTitle(msg)
                .setCancelText("好哒")
                .setCancelTextColor(0xff333333)
                .setOkVisibility(View.GONE);
        // The listener dismisses on any button, whichever index it gets.
        dialog.setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // resultActivity stays null under any other host. Publishing then shows a loading dialog
        // instead of binding the title bar and skips shouldReturnToMain.
        if (getActivity() != null && getActivity() instanceof MaterialEditResultActivity) {
            resultActivity = (MaterialEditResultActivity)getActivity();
        }
    }


    @Override
    public void onScroll(int verticalOffset) {
        // Null by default, so scrolling does nothing unless a subclass returns a player.
        YStandardVideoPlayer player = getVideoPlayer();
        if (player == null) {
            return;
        }
        Rect scrollRect = new Rect();
        int state = player.getCurrentState();
        // getGlobalVisibleRect is false when no part of the player is on screen. The player is
        // paused only when its state is 2.
        if (!player.getGlobalVisibleRect(scrollRect)) {
            // 播放器滑出可见区域时暂停
            if (state == 2) {
                try {
                    player.onVideoPause();
                    videoPaused = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Resumes only in state 5 and only if this method paused it earlier.
            if (videoPaused && state == 5) {
                try {
                    player.onVideoResume();
                    videoPaused = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Empty hooks the host calls; subclasses override the ones they need.
     */
    public void onResultShown() {}
    public void onResultHidden() {}
    public void onResultPause() {}
    public void onResultResume() {}

    protected YStandardVideoPlayer getVideoPlayer() {
        return null;
    }

    /**
     * Click hooks with empty defaults.
     */
    protected void onSaveClicked() {}
    protected void onShareClicked() {}
    protected void onPublishClicked() {}
    protected void onEditAgainClicked() {}
    protected void onBackClicked() {}
    protected void onPreviewClicked() {}

    // Share buttons of the hosting result activity: WeChat, QQ, Douyin, Kuaishou, WeChat Moments, other apps.
    protected void onContentReset() {}
    protected void onContentClick() {}
    protected void onPrepareContent() {}
    protected void onContentLoaded() {}
    protected void onContentScroll() {}
    protected void onContentError() {}

    public boolean isPublishing() {
        return publishing;
    }

    /**
     * Fixed arguments: moment type 14, the material title string and at most 5 tags.
     */
    protected void publishMaterial(final ArrayList<PostSelectedResourceBean> selectedTopics) {
        this.publishMaterialMoment(
                selectedTopics,
                14,
                DigitValidator.getString(R.string.material),
                5
        );
    }

    protected void publishMaterialMoment(
            final ArrayList<PostSelectedResourceBean> selectedTopics,
            int momentType,
            String momentTitle,
            int maxTagNum
    ) {
        // The checks run in this order: network, a post already running, login, phone
        // verification. Each one ends the call without starting a post.
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            dismissLoading();
            ToastHelper.showError(R.string.net_null);
            return;
        }

        if (publishing) {
            return;
        }

        if (!UserModel.isLoggedIn()) {
            NavigationUtils.openLogin(getContext());
            return;
        }

        // The post continues only when needsPhoneVerify returns true; otherwise the verification
        // screen opens.
        if (!UserModel.needsPhoneVerify()) {
            PhoneVerificationActivity.start(getContext());
            return;
        }

        if (resultActivity != null) {
            resultActivity.bindTitleBar();
        } else {
            showLoadingWithMessage(getString(R.string.is_publishing_tip));
        }

        // Set before the request so a repeat tap during the post returns early.
        publishing = true;
        boolean hasName = !TextUtils.isEmpty(defaultName);
        // With defaultName "Cat", the template is formatted with "Cat". With no name, type 24 gets
        // its own fixed text and other types get the null-name string.
        String momentContent = hasName ?
                String.format(DigitValidator.getString(R.string.material_moment_default_content), defaultName) :
                momentType == 24 ? "我的【一键扣像】作品" :
                        DigitValidator.getString(R.string.material_moment_default_content_null_name);
        publishTask = (MomentPostTask) SocialUtil.instance.postMaterialMoment(momentType, momentTitle, momentContent,
                selectedTopics, maxTagNum, sourceId, 2, new MomentPostTask.MomentPostCallback() {
                    @Override
                    public void onResourceProgress(long id, String path, int progress) {

                    }

                    @Override
                    public void onPostResult(boolean success, MomentPostTask task, int code, String message, Hashtable<String, ContentItem> contentItems, Hashtable<String, PostSelectedResourceBean> resources) {
                        // Skips all UI work once the view is destroyed, so dismissLoading and
                        // toasts never run on a dead view.
                        if (!isViewDestroyed()) {
                            dismissLoading();
                            publishing = false;
                            // A success reported for an older, replaced task takes the failure
                            // branch. A failure shows the server message, or a default text when
                            // it is empty.
                            if (success && task.equals(publishTask)) {
                                ToastHelper.showSuccess("发布动态成功！");
                                showCommentTip();
                            } else {
                                ToastHelper.showError(TextUtils.isEmpty(message) ? "发布动态失败！" : message);
                            }
                            // Runs after both success and failure.
                            if (resultActivity != null) resultActivity.shouldReturnToMain();
                        }
                    }

                    @Override
                    public void onPostFinished(long id, boolean result) {
                        // The task goes on to the post by itself once every resource is up.
                    }
                }
        );
    }



    protected void fitViewToRatio(int origWidth, int origHeight, View v) {
        int width;
        int height;
        updateSizes();
        // A zero dimension would divide by zero below, so the view just takes the whole usable
        // window.
        if (origWidth == 0 || origHeight == 0) {
            width = windowWidth;
            height = windowHeight;
        } else {
            // Width-first fit using integer math. With a 1060x1900 window and a 1920x1080 source,
            // newH is 596, so the size is 1060x596. With a 1080x2400 source, newH is 2355, which
            // is over 1900, so the height fitting gives 855x1900.
            int newH = windowWidth * origHeight / origWidth;
            int newW;
            if (newH > windowHeight) {
                newW = origWidth * windowHeight / origHeight;
                height = windowHeight;
                width = newW;
            } else {
                newW = windowWidth;
                height = newH;
                width = newW;
            }
        }
        // Writes into the existing layout params, so the view must already have them;
        // requestLayout applies the change.
        v.getLayoutParams().width = width;
        v.getLayoutParams().height = height;
        v.requestLayout();
    }
}
