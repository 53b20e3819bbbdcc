/*
 * Binds one feed entry, a moment with its first hot comment, into a list row and turns taps on the
 * row's parts into navigation, sharing, favoring, commenting, copying and deleting. The expected
 * call order is bindViews, then initialize to attach listeners to those views, then bindData for
 * each entry, which sets currentComment for every click handler that follows. Favor toggles update
 * the model and views at once, then send a network request whose failure callback restores the
 * earlier state. Static helpers look a moment up by id, first among attached rows and then in the
 * adapter data, so count and favor changes reach the shared Moment objects and any row on screen.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydero.share.entity.ShareEntity;
import com.bytedance.bdtracker.PostCommentExFavorRequest;
import com.yy.mobile.util.NetworkUtils;
import com.bytedance.bdtracker.PostFavorRequest;
import com.bytedance.bdtracker.ShareReporter;
import com.bytedance.bdtracker.MomentImageGridAdapter;
import com.bytedance.bdtracker.MomentGridClickListener;
import com.bytedance.bdtracker.DeleteMomentRequest;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.MomentShareDialog;
import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.biz.discovery.bean.FromType;
import com.duowan.bi.biz.member.BiMemberCenterActivity;
import com.duowan.bi.ebevent.FavorChangedEvent;
import com.duowan.bi.ebevent.IdEvent;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.NumberUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.FixHeightSimpleDraweeView;
import com.duowan.bi.view.LabelInfo;
import com.duowan.bi.view.RadioDialog;
import com.duowan.bi.view.ShowMoreTextView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.VideoCoverDraweeView;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.MomComment;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.bi.wup.ZB.PostCommentExFavorRsp;
import com.duowan.bi.wup.ZB.PostFavorRsp;
import com.duowan.bi.wup.ZB.RemoveMomentRsp;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.gridwidget.NineGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.ClipboardUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Set;

/**
 * One instance serves one row view and is reached again through that view's tag by
 * findHolderByMomentId, so static helpers can refresh a visible row from its moment id.
 */
public class MomentViewHolder extends BaseMomentHolder implements View.OnClickListener {
    /**
     * Context passed to the constructor; the holder uses it for navigation, drawables, clipboard
     * and finding the host Activity for dialogs.
     */
    private Context context2;
    private View rootView;
    private View bottomDivider;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private FixHeightSimpleDraweeView userTitleView;
    private ShowMoreTextView contentView;
    private TextView tagView;
    private TextView materialButton;
    private VideoCoverDraweeView videoCoverView; // 素材图
    private ViewGroup materialLayout; // 素材图(视频)
    private TextView favorCountView;
    private TextView shareCountView;
    private TextView commentCountView;
    private ViewGroup favorLayout;
    private ViewGroup shareLayout;
    private ViewGroup commentsLayout;
    private NineGridView<View, ContentItem> gridView;
    /**
     * 点赞图标
     */
    private ImageView favorAnimIcon;
    /**
     * Entry bound by the last bindData call; null until then, and read by every click, long-click
     * and delete handler.
     */
    private MomComment currentComment;
    /**
     * Row index taken from the constructor; starts at -2 and is used in navigation calls and as
     * the label of reported events.
     */
    private int position = -2;
    /**
     * Source page used for topic navigation; when it is MATERIAL_PAGE_RECOMMENDED_MOMENT, opening
     * a detail also reports an event.
     */
    private FromType fromType = FromType.NULL;

    private RelativeLayout userPhotoLayout;
    private LinearLayout userInfoLayout;
    private ImageView memberFrameView, memberIconView;

    private ViewGroup topCommentLayout;
    private TextView commentContentView;
    private TextView commentFavorCountView;
    private ImageView topCommentFavorIcon;
    private ViewGroup commentFavorLayout;
    private NineGridView<View, ContentItem> topCommentGridView;

    /**
     * Only stores the context and row index; views are not available until bindViews runs.
     */
    public MomentViewHolder(Context context, ExtendedMomentAdapter adapter, int pos) {
        super(context, adapter);
        this.context2 = context;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moment_btn_material:  //原素材下载按钮
                NavigationUtils.openUrl(context2, currentComment.tMoment.sUrl);
                break;
            case R.id.moment_item_layout:
                openMomentDetail(currentComment);
                break;
            case R.id.moment_material_layout:
                try {
                    // Opens the first content item of the moment; a null or empty item list throws
                    // here and is only logged, so the tap does nothing.
                    new MomentGridClickListener(currentComment.tMoment.vItem).openItem(materialLayout, currentComment.tMoment.vItem.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.moment_tag:
                NavigationUtils.openCommunityTopic(context2, currentComment.tMoment.iBarId, currentComment.tMoment.sBarName, fromType);
                EventReporter.reportEventContent(context2, "CommunityMomentTopicTagClick", currentComment.tMoment.sBarName);
                break;
            case R.id.moment_avatar:
            case R.id.moment_nickname:
                String preName = NavigationUtils.getCurrentPageName();
                NavigationUtils.openUserProfile(context2, currentComment.tMoment.lUid, preName);
                break;
            case R.id.moment_favors_layout:
                toggleFavor(currentComment.tMoment);
                break;
            case R.id.moment_comments_layout:
                onCommentClick(currentComment);
                break;
            case R.id.moment_share_layout:
                showShareDialog(currentComment.tMoment);
                break;
            case R.id.moment_top_comment_layout:
                openTopComment(currentComment);
                break;
            case R.id.moment_top_comment_favors_layout:
                onHotCommentFavorClick(currentComment);
                break;
            case R.id.member_icon:
                if (context2 != null) {
                    BiMemberCenterActivity.launch(context2);
                }
                break;
            case R.id.moment_user_title:
                // A logged-in user with a profile goes to the level page for their own id, not the
                // author's; anyone else is sent to login.
                if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
                    NavigationUtils.openUserLevel(context2, UserModel.getProfile().tId);
                } else {
                    NavigationUtils.openLogin(context2);
                }
                break;
        }
    }

    /**
     * Does nothing when there is no network or the context does not resolve to an Activity,
     * because the dialog needs an Activity window.
     */
    private void showShareDialog(final Moment moment) {
        Activity activity = AppUtils.getActivity(context2);
        if (NetUtils.getNetType() == NetUtils.NetType.NULL || activity == null) {
            return;
        }

        final MomentShareDialog momentShareDialog = new MomentShareDialog(activity);
        momentShareDialog.shareMoment(moment);
        momentShareDialog.setListener(new MomentShareDialog.MomentShareListener() {
            @Override
            public void onShareSuccess(Dialog dialog, ShareEntity shareInfo, Moment moment) {
                // Maps the chosen target to a report code: app target 2 with WeChat target 1 gives
                // 4 and with 0 gives 5; app target 1 with QQ target 2 gives 2 and with 1 gives 3;
                // any other pair keeps the default 2.
                int shareType = 2;
                if (shareInfo.getAppTarget() == 2 &&
                        shareInfo.getWxTarget() == 1) {
                    shareType = 4;
                } else if (shareInfo.getAppTarget() == 2 &&
                        shareInfo.getWxTarget() == 0) {
                    shareType = 5;
                } else if (shareInfo.getAppTarget() == 1 &&
                        shareInfo.getQqTarget() == 2) {
                    shareType = 2;
                } else if (shareInfo.getAppTarget() == 1 &&
                        shareInfo.getQqTarget() == 1) {
                    shareType = 3;
                }
                // Counts the share on the moment passed to the listener, which may differ from the
                // one this row shows now if the row was rebound while the dialog was open.
                increaseShareCount(moment.lMomId, adapter);
                ShareReporter.share(moment.lMomId, shareType);
                EventReporter.reportEventDefault("MomentListShareBtnClick", "" + position);
                EventReporter.reportEventDefault("MomentShareBtnClick", "" + position);
                dialog.dismiss();
            }
        });
        momentShareDialog.show();
    }

    /**
     * Handles taps on the hot-comment area: type 0 opens the moment detail with 0L and false, type
     * 4 opens the emoticon detail, and any other type does nothing.
     */
    private void openTopComment(MomComment comment) {
        Moment moment = comment.tMoment;
        if (moment.iType == 0) {
            NavigationUtils.openMomentDetail(context2, position, moment, moment.lMomId, 0L, false);
        } else if (moment.iType == 4) {
            EmoticonDetailBean detailBean = DiscoveryItem.toEmoticonDetail(moment);
            // Both the converted detail bean and an id parsed from the moment URL are required; if
            // either is null the tap is ignored.
            String emoticonId = DiscoveryItem.parseEmoticonId(comment.tMoment.sUrl);
            if (detailBean != null && emoticonId != null) {
                detailBean.emoticonId = emoticonId;
                NavigationUtils.openEmoticonDetail(context2, detailBean, emoticonId, false);
            }
        }
    }

    /**
     * 用户信息距离上下左右的距离
     *
     * @param moment
     */
    private void updateUserInfoMargins(Moment moment) {
        // Returns quietly when the moment or any of these views is missing, so layouts without the
        // member views still bind.
        if (moment == null || userInfoLayout == null || userPhotoLayout == null || memberFrameView == null || memberIconView == null) {
            return;
        }
        LinearLayout.LayoutParams userInfoParams = (LinearLayout.LayoutParams) userInfoLayout.getLayoutParams();
        LinearLayout.LayoutParams photoParams = (LinearLayout.LayoutParams) userPhotoLayout.getLayoutParams();
        if (userInfoParams == null || photoParams == null) {
            return;
        }
        // Member authors (user type 1) get a 5dp top margin with no bottom or photo-right margin,
        // and the frame and icon are shown; everyone else gets 10dp on all three and neither view.
        if (moment.tUserInfo != null && moment.tUserInfo.iUserType == 1) {
            userInfoParams.topMargin = ScreenUtils.dip2px(5.0F);
            userInfoParams.bottomMargin = 0;
            photoParams.rightMargin = 0;

            memberFrameView.setVisibility(View.VISIBLE);
            memberIconView.setVisibility(View.VISIBLE);
        } else {
            userInfoParams.topMargin = ScreenUtils.dip2px(10.0F);
            userInfoParams.bottomMargin = ScreenUtils.dip2px(10.0F);
            photoParams.rightMargin = ScreenUtils.dip2px(10.0F);

            memberFrameView.setVisibility(View.GONE);
            memberIconView.setVisibility(View.GONE);
        }
        // The params are set again so the parent lays the views out with the new margins.
        userInfoLayout.setLayoutParams(userInfoParams);
        userPhotoLayout.setLayoutParams(photoParams);
    }

    /**
     * Must run before initialize and bindData, since both use these fields without checking for
     * null, except the member views.
     */
    public void bindViews(View view) {
        rootView = view;
        bottomDivider = view.findViewById(R.id.bottom_divider);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.moment_avatar);
        nicknameView = (TextView) view.findViewById(R.id.moment_nickname);
        userTitleView = view.findViewById(R.id.moment_user_title);

        contentView = (ShowMoreTextView) view.findViewById(R.id.moment_content);
        tagView = (TextView) view.findViewById(R.id.moment_tag);
        materialButton = (TextView) view.findViewById(R.id.moment_btn_material);  // 原素材下载
        videoCoverView = view.findViewById(R.id.moment_drawee_view);   // 原素材图(视频)
        materialLayout = (ViewGroup) view.findViewById(R.id.moment_material_layout);  // 原素材图层(视频)

        favorCountView = (TextView) view.findViewById(R.id.moment_favors);
        shareCountView = (TextView) view.findViewById(R.id.moment_share);
        commentCountView = (TextView) view.findViewById(R.id.moment_comments);
        favorLayout = (ViewGroup) view.findViewById(R.id.moment_favors_layout);
        shareLayout = (ViewGroup) view.findViewById(R.id.moment_share_layout);
        commentsLayout = (ViewGroup) view.findViewById(R.id.moment_comments_layout);
        favorAnimIcon = (ImageView) view.findViewById(R.id.moment_favors_anim);
        // Unchecked generic cast; the grid's item type has to match the ContentItem lists passed
        // to its adapter in bindData.
        gridView = (NineGridView<View, ContentItem>) view.findViewById(R.id.moment_gridview);

        userInfoLayout = (LinearLayout) view.findViewById(R.id.user_info_layout);
        userPhotoLayout = (RelativeLayout) view.findViewById(R.id.user_photo_layout);
        memberFrameView = (ImageView) view.findViewById(R.id.member_photo_frame);
        memberIconView = (ImageView) view.findViewById(R.id.member_icon);

        topCommentLayout = view.findViewById(R.id.moment_top_comment_layout);
        commentContentView = view.findViewById(R.id.moment_top_comment_content);
        commentFavorCountView = view.findViewById(R.id.moment_top_comment_favors);
        topCommentFavorIcon = view.findViewById(R.id.moment_top_comment_favors_img);
        commentFavorLayout = view.findViewById(R.id.moment_top_comment_favors_layout);
        topCommentGridView = view.findViewById(R.id.moment_top_comment_gridview);
    }

    /**
     * Handles a tap on the whole row: type 4 goes to the emoticon detail when bean and id both
     * resolve, and every other type opens the moment detail.
     */
    private void openMomentDetail(MomComment comment) {
        Moment moment = comment.tMoment;
        if (moment.iType == 4) {
            EmoticonDetailBean detailBean = DiscoveryItem.toEmoticonDetail(moment);
            String emoticonId = DiscoveryItem.parseEmoticonId(comment.tMoment.sUrl);
            if (detailBean != null && emoticonId != null) {
                detailBean.emoticonId = emoticonId;
                NavigationUtils.openEmoticonDetail(context2, detailBean, emoticonId, false);
            }
        } else {
            NavigationUtils.openMomentDetail(context2, position, moment);
        }
        // The event is reported even when a type 4 moment's id could not be parsed and nothing
        // opened.
        if (fromType == FromType.MATERIAL_PAGE_RECOMMENDED_MOMENT) {
            EventReporter.onEvent("RecommendedMomentClick");
        }
    }

    /**
     * Reduces the type to the value sent with favor requests: 4 stays 4, and 0, any other type or
     * a null moment gives 0.
     */
    private int resolveMomentType(Moment moment) {
        if (moment != null) {
            if (moment.iType == 0) {
                return 0;
            } else if (moment.iType == 4) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * 更新动态作者的关注关系
     */
    public static void updateUserRelation(long uid, int relation, ExtendedMomentAdapter adapter) {
        // Changes the relation on every moment by this author in the adapter data, not just the
        // first, and touches no views, so a visible row shows the change only after it is bound
        // again.
        for (DiscoveryItem item : adapter.getData()) {
            MomComment momComment = item.getComment();
            if (momComment == null || momComment.tMoment == null) {
                continue;
            }
            if (momComment.tMoment.lUid == uid) {
                momComment.tMoment.iRelation = relation;
            }
        }
    }

    /**
     * 分享成功，更新分享数
     * @param momentId
     * @param adapter
     */
    public static void increaseShareCount(long momentId, ExtendedMomentAdapter adapter) {
        // A visible row supplies its own comment; otherwise the list data is searched, so an
        // off-screen moment is still counted.
        MomentViewHolder holder = findHolderByMomentId(momentId, adapter.getAttachedViews());
        MomComment comment;
        if (holder == null) {
            comment = findCommentByMomentId(momentId, adapter);
        } else {
            comment = holder.currentComment;
        }
        if (comment == null || comment.tMoment == null) {
            return;
        }
        // Increments the shared Moment in place; the visible text is set directly, without the
        // placeholder label bindData uses for zero.
        comment.tMoment.iShareNum++;
        if (holder != null) {
            holder.shareCountView.setText(String.format("%s", NumberUtils.toWanString(comment.tMoment.iShareNum)));
        }
    }

    /**
     * Returns the first index whose moment id matches, or -1 when none does; entries without a
     * comment or moment are skipped.
     */
    static int findPositionByMomentId(long momentId, ExtendedMomentAdapter adapter) {
        int size = adapter.getData().size();
        for (int idx = 0; idx < size; idx++) {
            DiscoveryItem item = adapter.getData().get(idx);
            MomComment momComment = item.getComment();
            if (momComment == null || momComment.tMoment == null) {
                continue;
            }
            if (momComment.tMoment.lMomId == momentId) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Needs an Activity to host the dialog and returns without one.
     */
    private void showDeleteConfirm() {
        final Activity activity = AppUtils.getActivity(context2);
        if (activity == null) {
            return;
        }
        final AlertDialogWrapper dialog = new AlertDialogWrapper(activity);
        dialog.setTitle("提示")
                .setMessage("你确定要删除这条动态吗？")
                .setNegativeText("确定").setPositiveText("取消").setPositiveTextColor(0xFF999999)
                .setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface i, int which) {
                        // Button index 0 starts deleteMoment; any other index only closes the
                        // dialog.
                        if (which == 0) {
                            deleteMoment();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();

    }

    /**
     * Users who are not logged in get a toast and the login page instead; the login check comes
     * before the empty-comment check.
     */
    private void onHotCommentFavorClick(MomComment comment) {
        UserProfile user = UserModel.getProfile();
        if (!UserModel.isLoggedIn() || user == null || user.tId == null) {
            ToastHelper.showText("请先登录~~");
            NavigationUtils.openLogin(context2);
            return;
        }
        if (comment.tMoment == null || comment.vHotComment == null || comment.vHotComment.size() <= 0) {
            return;
        }
        CommentEx item = comment.vHotComment.get(0);
        int operate = item.iOperate;
        // Current state 0 means the user is favoring, so the request type is 1 and the new state
        // 1; current state 1 gives type 2 and new state 0.
        int type = operate == 0 ? 1 : 2;
        // The view and model change before the request is sent; requestCommentFavor gets the old
        // state so it can restore it on failure.
        syncHotCommentFavor(comment.tMoment.lMomId, item.lComId, operate == 0 ? 1 : 0, true, context2, adapter);
        requestCommentFavor(item.lMomId, item.lComId, operate, type, resolveMomentType(comment.tMoment));
    }

    /**
     * Synchronized on the class, so the optimistic change and a rollback from a network callback
     * never interleave; a comment already in the requested state returns at once, which keeps
     * repeated calls from counting twice.
     */
    public static synchronized void updateFavorState(long momentId, int operate, ExtendedMomentAdapter adapter) {
        MomentViewHolder holder = findHolderByMomentId(momentId, adapter.getAttachedViews());
        MomComment comment;
        if (holder == null) {
            comment = findCommentByMomentId(momentId, adapter);
        } else {
            comment = holder.currentComment;
        }
        if (comment == null || comment.tMoment == null || (comment.tMoment.iOperate == operate)) {
            return;
        }
        // Favoring: count goes up by one, the count view is activated, and the animated favor
        // drawable is loaded into the icon.
        if (operate == 1) {
            comment.tMoment.iOperate = operate;
            comment.tMoment.iFavorNum++;
            if (holder != null) {
                holder.favorCountView.setActivated(true);
                holder.favorCountView.setText(String.format("%s", NumberUtils.toWanString(comment.tMoment.iFavorNum)));
                holder.favorAnimIcon.setImageResource(R.drawable.anim_favor);

                //播放动画才修改其它图标图标
                Drawable drawable = holder.favorAnimIcon.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    final AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    holder.favorAnimIcon.setVisibility(View.VISIBLE);
                    final MomComment target = comment;
                    // The delay is the first frame's duration times the frame count, e.g. 12
                    // frames of 40 ms give 480 ms, assuming equal frames; the checked icon is set
                    // afterwards only if the row is still activated and the count is positive, so
                    // an unfavor during the animation is not overwritten.
                    holder.favorAnimIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ((target.tMoment.iFavorNum > 0) && holder.favorCountView.isActivated()) {
                                holder.favorAnimIcon.setImageResource(R.drawable.ic_favor_checked);
                            }
                        }
                    }, animationDrawable.getDuration(0) * animationDrawable.getNumberOfFrames());
                    animationDrawable.start();
                }

                // Posted only when the moment's row is on screen; off-screen updates change the
                // model silently.
                EventBus.getDefault().post(new FavorChangedEvent(comment.tMoment.lMomId, -1L, 1));
            }
        } else {
            // Refuses to go below zero: with a count of 0 the unfavor is dropped entirely and the
            // state is left unchanged.
            if (comment.tMoment.iFavorNum - 1 < 0) {//同步数值进入负值时取消操作
                return;
            }
            comment.tMoment.iOperate = operate;
            comment.tMoment.iFavorNum--;
            if (holder != null) {
                holder.favorCountView.setActivated(false);
                holder.favorAnimIcon.setImageResource(R.drawable.ic_favor_uncheck);
                // A count of zero shows the placeholder label instead of a number, matching
                // bindData.
                holder.favorCountView.setText(String.format("%s", comment.tMoment.iFavorNum == 0 ? "赞" : NumberUtils.toWanString(comment.tMoment.iFavorNum)));

                EventBus.getDefault().post(new FavorChangedEvent(comment.tMoment.lMomId, -1L, 0));
            }
        }
    }

    /**
     * Returns right after storing a null comment, leaving the views showing the previous entry; a
     * non-null comment must carry a moment with user info, as both are dereferenced without
     * checks.
     */
    public void bindData(DiscoveryItem userMomentItem, int pos) {
        currentComment = userMomentItem.getComment();
        if (currentComment == null)
            return;
        final Moment moment = currentComment.tMoment;
        // The divider shows only for entries whose checked flag is set.
        bottomDivider.setVisibility(userMomentItem.isChecked() ? View.VISIBLE : View.GONE);
        avatarView.setImageURI(moment.tUserInfo.sIconUrl);
        nicknameView.setText(moment.tUserInfo.sNickname);

        contentView.setText(moment.sContent);
        contentView.setVisibility(TextUtils.isEmpty(moment.sContent) ? View.GONE : View.VISIBLE);
        tagView.setText(moment.sBarName);
        tagView.setVisibility(TextUtils.isEmpty(moment.sBarName) ? View.GONE : View.VISIBLE);
        favorAnimIcon.setImageResource(moment.iOperate == 1 ? R.drawable.ic_favor_checked : R.drawable.ic_favor_uncheck);
        favorCountView.setActivated(moment.iOperate == 1);
        // Counts of zero show a placeholder word instead of "0"; other values go through
        // NumberUtils.toWanString.
        favorCountView.setText(String.format("%s", moment.iFavorNum == 0 ? "赞" : NumberUtils.toWanString(moment.iFavorNum)));
        shareCountView.setText(String.format("%s", moment.iShareNum == 0 ? "分享" : NumberUtils.toWanString(moment.iShareNum)));
        commentCountView.setText(String.format("%s", moment.iCommentNum == 0 ? "评论" : NumberUtils.toWanString(moment.iCommentNum)));

        // With no title URL the title view image is cleared.
        if (!TextUtils.isEmpty(moment.tUserInfo.sTitleUrl)) {
            userTitleView.setImageURI(Uri.parse(moment.tUserInfo.sTitleUrl));
        } else {
            userTitleView.setImageURI((Uri) null);
        }

        updateUserInfoMargins(moment);

        // Type 5 shows one material preview built from the first item in place of the grid; with
        // no items the preview is hidden too.
        if (moment.iType == 5) {  // 原素材
            gridView.setVisibility(View.GONE);
            if (moment.vItem != null && moment.vItem.size() >= 1) {
                ContentItem item = moment.vItem.get(0);
                materialLayout.setVisibility(View.VISIBLE);
                // Content type 2 shows a video cover, resized to the 300x300 size, under a player
                // overlay; type 1 shows the picture without an overlay; any other type leaves the
                // view's previous image and overlay setting as they were.
                if(item.iContentType == 2) {
                    videoCoverView.setShowCoverImage(true);
                    videoCoverView.setCoverDrawable(ContextCompat.getDrawable(context2, R.drawable.ic_media_player_100));
                    if (item.tVideo != null) {
                        videoCoverView.setImageURI(UrlStringUtils.resizeUrl(item.tVideo.sCoverUrl, UrlStringUtils.EImgUrlSize.SIZE_300_300));
                    }
                } else if (item.iContentType == 1) {
                    videoCoverView.setShowCoverImage(false);
                    MomentImageGridAdapter.showImage(videoCoverView, item.sPicUrl);
                }
            } else {
                materialLayout.setVisibility(View.GONE);
            }
        } else {
            materialLayout.setVisibility(View.GONE);
            if (moment.vItem != null && moment.vItem.size() > 0) {
                // Each bind builds a new grid adapter from the moment's items, type and count,
                // because the row is reused across entries.
                MomentImageGridAdapter adapter = new MomentImageGridAdapter(context2, moment.vItem, moment.iType, moment.iNum);
                gridView.setAdapter(adapter, adapter);
                gridView.setVisibility(View.VISIBLE);
                gridView.setOnGridClickListener(new MomentGridClickListener(moment));
            } else {
                gridView.setVisibility(View.GONE);
            }
        }
        // Only the first hot comment is shown; an empty or null list hides the whole comment area.
        final List<CommentEx> comments = currentComment.vHotComment;
        if (comments != null && comments.size() > 0) {
            final CommentEx comment = comments.get(0);
            topCommentLayout.setVisibility(View.VISIBLE);
            // Newlines are stripped so the comment renders on one line, but the emptiness check
            // below still looks at the raw text.
            commentContentView.setText(comment.sContent == null ? "" : comment.sContent.replace("\n", ""));
            commentContentView.setVisibility(TextUtils.isEmpty(comment.sContent) ? View.GONE : View.VISIBLE);
            commentFavorCountView.setActivated(comment.iOperate == 1);
            topCommentFavorIcon.setActivated(comment.iOperate == 1);
            commentFavorCountView.setText(String.format("%s", comment.iFavorNum));
            if (comment.vItem != null && comment.vItem.size() > 0) {
                MomentImageGridAdapter adapter = new MomentImageGridAdapter(context2, comment.vItem);
                topCommentGridView.setAdapter(adapter, adapter);
                topCommentGridView.setVisibility(View.VISIBLE);
                topCommentGridView.setOnGridClickListener(new MomentGridClickListener(comment.vItem));
                // With no text above it the grid is pulled up by 6dp, otherwise set 10dp below the
                // text; the margin is written into the existing layout params.
                if (commentContentView.getVisibility() == View.GONE) {
                    ((LinearLayout.LayoutParams) topCommentGridView.getLayoutParams()).topMargin = DensityUtils2.dpToPx(-6.0F);
                } else {
                    ((LinearLayout.LayoutParams) topCommentGridView.getLayoutParams()).topMargin = DensityUtils2.dpToPx(10.0F);
                }
            } else {
                topCommentGridView.setVisibility(View.GONE);
            }
        } else {
            topCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs an Activity and a bound moment; the id is captured before the request so a later
     * rebind of this row cannot change which id is reported.
     */
    private void deleteMoment() {
        final Activity activity = AppUtils.getActivity(context2);
        if (activity == null || currentComment == null || currentComment.tMoment == null) {
            return;
        }
        final long momentId = currentComment.tMoment.lMomId;
        DeleteMomentRequest request = new DeleteMomentRequest(momentId);
        executeRequest(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                // A response that arrives after the Activity is destroyed is ignored, so no toast
                // is shown for a closed screen.
                if (activity.isDestroyed()) {
                    return;
                }
                int iRetCode = response.getResultCode(DeleteMomentRequest.class);
                RemoveMomentRsp rsp = response.getResult(DeleteMomentRequest.class);
                // Checked before the general failure branch so a missing network gets its own
                // message rather than the generic one.
                if (iRetCode == ErrorCode.ERR_NO_NETWORK) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    return;
                }
                // Any code of -1 or lower is a failure; the server's message is shown when
                // present, otherwise a fixed text.
                if (iRetCode <= -1) {
                    if (rsp == null || TextUtils.isEmpty(rsp.sMsg)) {
                        ToastHelper.showError("删除失败");
                    } else {
                        ToastHelper.showError(rsp.sMsg);
                    }
                    return;
                }
                // Success only posts the id on the default EventBus and shows a toast; this method
                // itself does not change the adapter data.
                EventBus.getDefault().post(new IdEvent(momentId));
                ToastHelper.showSuccess("删除成功");
            }
        }, request);
    }

    @Override
    public void initialize() {
        rootView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        tagView.setOnClickListener(this);
        userTitleView.setOnClickListener(this);
        materialButton.setOnClickListener(this);  // 原素材
        favorLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
        topCommentLayout.setOnClickListener(this);
        commentFavorLayout.setOnClickListener(this);
        materialLayout.setOnClickListener(this);
        if (memberIconView != null) {
            memberIconView.setOnClickListener(this);
        }
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (currentComment != null && currentComment.tMoment != null) {
                    showCopyMenu(currentComment.tMoment.sContent);
                }
                // Returning true consumes the long press, so no ordinary click follows even when
                // nothing is bound.
                return true;
            }
        });
    }

    /**
     * Without a logged-in profile the user is sent to login; without a moment or network the tap
     * is ignored with no feedback.
     */
    private void toggleFavor(Moment moment) {
        UserProfile user = UserModel.getProfile();
        if (!UserModel.isLoggedIn() || user == null || user.tId == null) {
            ToastHelper.showText("请先登录~~");
            NavigationUtils.openLogin(context2);
            return;
        }
        if (moment == null || !NetworkUtils.isNetworkAvailable(context2))
            return;

        int operate = moment.iOperate;
        int type = operate == 0 ? 1 : 2;
        // Updates the model and view first, then sends the request with the old state; e.g. from
        // state 0 the row shows favored at once, type 1 is sent, and 0 is kept for a rollback.
        updateFavorState(moment.lMomId, operate == 0 ? 1 : 0, adapter);
        requestFavor(moment, operate, type);

    }

    /**
     * Requests are tagged with this holder's hash code and go to the network only, never to cache.
     */
    private void requestFavor(final Moment moment, final int operate, int type) {
        PostFavorRequest request = new PostFavorRequest(moment.lMomId, type, resolveMomentType(moment));
        Wup.newTask(hashCode(), request).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                if (response == null)
                    return;
                int iRetCode = response.getResultCode(PostFavorRequest.class);
                PostFavorRsp rsp = response.getResult(PostFavorRequest.class);
                // A non-empty message counts as failure even with a non-negative code; the message
                // is shown and updateFavorState restores the old state, which fixes the count as
                // well.
                if (iRetCode < 0 || rsp == null || !TextUtils.isEmpty(rsp.sMsg)) {
                    if (rsp != null && !TextUtils.isEmpty(rsp.sMsg))
                        ToastHelper.showText(rsp.sMsg);
                    updateFavorState(moment.lMomId, operate, adapter);
                    return;
                }
                EventReporter.reportEventDefault("MomentListFavorBtnClick", "" + position);
                EventReporter.reportEventDefault("MomentFavorBtnClick", "" + position);
            }
        });
    }

    /**
     * Zero comments open the detail with the boolean flag true (and -1L as the comment id for
     * regular moments); otherwise 0L and false are passed.
     */
    private void onCommentClick(MomComment comment) {
        final Moment moment = comment.tMoment;
        if (moment.iType == 4) {
            EmoticonDetailBean detailBean = DiscoveryItem.toEmoticonDetail(moment);
            String emoticonId = DiscoveryItem.parseEmoticonId(comment.tMoment.sUrl);
            if (detailBean != null && emoticonId != null) {
                detailBean.emoticonId = emoticonId;
                if (comment.tMoment.iCommentNum <= 0 && context2 != null) {
                    NavigationUtils.openEmoticonDetail(context2, detailBean, emoticonId, true);
                } else if (context2 != null) {
                    NavigationUtils.openEmoticonDetail(context2, detailBean, emoticonId, false);
                }
            }
        } else {
            if (moment.iCommentNum <= 0 && context2 != null) {
                NavigationUtils.openMomentDetail(context2, position, moment, moment.lMomId, -1L, true);
            } else if (context2 != null) {
                NavigationUtils.openMomentDetail(context2, position, comment.tMoment, comment.tMoment.lMomId, 0L, false);
            }
        }
    }

    /**
     * Same request pattern as requestFavor, but for the first hot comment, using the moment type
     * from resolveMomentType.
     */
    private void requestCommentFavor(final long momentId, final long commentId, final int operate, int type, int momType) {
        PostCommentExFavorRequest task = new PostCommentExFavorRequest(momentId, commentId, type, momType);
        Wup.newTask(hashCode(), task).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                if (response == null)
                    return;
                int iRetCode = response.getResultCode(PostCommentExFavorRequest.class);
                // A result code of -117 ends the callback with no toast and no rollback, leaving
                // the optimistic state in place.
                if (iRetCode == -117) return;

                PostCommentExFavorRsp rsp = response.getResult(PostCommentExFavorRequest.class);
                if (iRetCode < 0 || rsp == null || !TextUtils.isEmpty(rsp.sMsg)) {
                    if (rsp != null && !TextUtils.isEmpty(rsp.sMsg))
                        ToastHelper.showText(rsp.sMsg);
                    // Rollback passes false so the icon does not play the zoom animation a second
                    // time.
                    syncHotCommentFavor(momentId, commentId, operate, false, context2, adapter);
                    return;
                }
                EventReporter.reportEventDefault("FavorFromDiscoverList", "" + position);
            }
        });
    }

    /**
     * 显示菜单
     * @param text
     */
    private void showCopyMenu(final String text) {
        // Everyone can copy the moment text; the delete entry is added only when the logged-in
        // user's id equals the author's id.
        final Activity activity = AppUtils.getActivity(context2);
        if (activity == null) {
            return;
        }
        RadioDialog radioDialog = new RadioDialog(activity);
        String[] items = null;
        if (UserModel.isLoggedIn() && currentComment != null && currentComment.tMoment != null &&
                UserModel.getUid() == currentComment.tMoment.lUid) {
            items = new String[]{"复制", "删除"};
        } else {
            items = new String[]{"复制"};
        }
        radioDialog.setItems(items);
        radioDialog.setGravity(Gravity.CENTER);
        radioDialog.setOnSelectListener(new RadioDialog.OnSelectListener() {
            @Override
            public void onItemSelected(RadioDialog radioDialog, LabelInfo selected, Object tag) {
                // The choice is matched by its label text, so these strings must match the ones
                // placed in items.
                if ("复制".equals(selected.text)) {
                    ClipboardUtils.copy(context2, text);
                    ToastHelper.showSuccess("复制成功~");
                } else if ("删除".equals(selected.text)) {
                    showDeleteConfirm();
                }
            }
        });
        radioDialog.show();
    }

    /**
     * Returns the first attached row bound to the id, or null; every tag on these views must be a
     * MomentViewHolder or null because it is cast without a type check.
     */
    public static MomentViewHolder findHolderByMomentId(long momentId, Set<View> views) {
        for (View view : views) {
            MomentViewHolder holder = view != null ? (MomentViewHolder) view.getTag() : null;
            if (holder == null || holder.currentComment == null || holder.currentComment.tMoment == null) {
                continue;
            }
            if (holder.currentComment.tMoment.lMomId == momentId) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Linear search over the adapter data; returns the first matching comment or null.
     */
    static MomComment findCommentByMomentId(long momentId, ExtendedMomentAdapter adapter) {
        List<DiscoveryItem> data = adapter.getData();
        for (DiscoveryItem item : data) {
            MomComment momComment = item.getComment();
            if (momComment == null || momComment.tMoment == null) {
                continue;
            }
            if (momComment.tMoment.lMomId == momentId) {
                return momComment;
            }
        }
        return null;
    }

    /**
     * 同步更新热门评论的点赞状态
     */
    static void syncHotCommentFavor(long momentId, long commentId, int operate, boolean isByHand, Context context, ExtendedMomentAdapter adapter) {
        MomentViewHolder holder = findHolderByMomentId(momentId, adapter.getAttachedViews());
        MomComment comment = null;
        if (holder == null) {
            comment = findCommentByMomentId(momentId, adapter);
        } else {
            comment = holder.currentComment;
        }
        if (comment == null)
            return;
        List<CommentEx> comments = comment.vHotComment;
        if (comments == null || comments.size() <= 0) {
            return;
        }
        CommentEx item = comments.get(0);
        // Going to state 1 always adds one; any other differing state removes one only when the
        // count is at least 1, so a count of 0 stays 0 and the state does not change.
        if (item.iOperate != operate && operate == 1) {
            item.iOperate = operate;
            item.iFavorNum++;
            if (holder != null) {
                holder.commentFavorCountView.setActivated(true);
                holder.commentFavorCountView.setText(String.format("%s", item.iFavorNum));
                holder.topCommentFavorIcon.setActivated(true);
                if (isByHand) {
                    holder.topCommentFavorIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_zoom_100_150_100));
                }
            }
            // 点赞增加数
        } else if (item.iOperate != operate && (item.iFavorNum - 1) >= 0) {
            item.iOperate = operate;
            item.iFavorNum--;
            if (holder != null) {
                holder.commentFavorCountView.setActivated(false);
                holder.commentFavorCountView.setText(String.format("%s", item.iFavorNum));
                holder.topCommentFavorIcon.setActivated(false);
                if (isByHand) {
                    holder.topCommentFavorIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_zoom_100_150_100));
                }
            }
        }
    }

    /**
     * Copies state and count from the given comment into the first match by moment and comment id,
     * then redraws the whole list and stops; a moment without that comment is passed over.
     */
    public static void updateHotComment(CommentEx comment, ExtendedMomentAdapter adapter) {
        List<DiscoveryItem> items = adapter.getData();
        for (DiscoveryItem item : items) {
            MomComment momComment = item.getComment();
            if (momComment == null || momComment.tMoment == null) {
                continue;
            }
            if (momComment.tMoment.lMomId == comment.lMomId) {
                List<CommentEx> comments = momComment.vHotComment;
                if (comments == null || comments.size() <= 0) {
                    continue;
                }
                for (int pos = 0; pos < momComment.vHotComment.size(); pos++) {
                    CommentEx commentEx = momComment.vHotComment.get(pos);
                    if (commentEx.lComId == comment.lComId) {
                        commentEx.iOperate = comment.iOperate;
                        commentEx.iFavorNum = comment.iFavorNum;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * count may be negative for removals; the result is clamped at zero, e.g. 2 plus -3 gives -1,
     * stored as 0 and shown as the placeholder label.
     */
    public static void updateCommentCount(long momentId, int count, ExtendedMomentAdapter adapter) {
        MomentViewHolder holder = findHolderByMomentId(momentId, adapter.getAttachedViews());
        MomComment comment;
        if (holder == null) {
            comment = findCommentByMomentId(momentId, adapter);
        } else {
            comment = holder.currentComment;
        }
        if (comment == null) {
            return;
        }
        if (comment.tMoment != null) {
            comment.tMoment.iCommentNum += count;
            if (comment.tMoment.iCommentNum <= 0) {
                comment.tMoment.iCommentNum = 0;
            }
            if (holder != null) {
                holder.commentCountView.setText(String.format("%s", comment.tMoment.iCommentNum == 0 ? "评论" : NumberUtils.toWanString(comment.tMoment.iCommentNum)));
            }
        }
    }

    /**
     * Must be set before a click for topic navigation and the recommendation event to use it.
     */
    public void setFromType(FromType fromType) {
        this.fromType = fromType;
    }

    /**
     * Runs the given requests network-only under this holder's hash code and hands the combined
     * response to the callback.
     */
    protected void executeRequest(ResultCallback callback, WupRequest... requests) {
        Wup.newTask(hashCode(), requests).execute(CachePolicy.ONLY_NET, callback);
    }
}
