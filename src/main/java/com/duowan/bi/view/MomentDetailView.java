/*
 * A white, vertical card that shows one moment: author, text, topic tag, counters, date, follow
 * button, member badge and either a single material cover or a nine-image grid. bindMoment must
 * run first, since it stores the moment that every click handler and updater then reads and
 * changes in place. Follow, favor and comment clicks go to the host through
 * OnMomentDetailActionListener, and the host reports results back through updateFavorState,
 * updateCommentCount, updateFollowVisibility and setFavorListData. Sharing runs entirely here: it
 * opens a dialog, bumps the share count and posts an EventBus event.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydero.share.entity.ShareEntity;
import com.bytedance.bdtracker.ShareReporter;
import com.bytedance.bdtracker.MomentImageGridAdapter;
import com.bytedance.bdtracker.MomentGridClickListener;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.FavorPeopleListActivity;
import com.duowan.bi.biz.discovery.MomentShareDialog;
import com.duowan.bi.biz.discovery.bean.FromType;
import com.duowan.bi.biz.member.BiMemberCenterActivity;
import com.duowan.bi.ebevent.MomentEvent2;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.NumberUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.TimeUtils2;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.Favor;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.gridwidget.NineGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.dralavo.commonutil.util.ClipboardUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The view registers itself as the click listener for its child views in bindMoment, and onClick
 * tells them apart by view id.
 */
public class MomentDetailView extends LinearLayout implements View.OnClickListener {
    /**
     * Set by bindMoment; updates and share successes change the counter fields of this object in
     * place, so the caller's Moment instance sees them too.
     */
    Moment currentMoment;

    SimpleDraweeView avatarView;
    TextView nicknameView;
    TextView contentView;
    FixHeightSimpleDraweeView userTitleView;
    TextView tagView;
    TextView materialButton;
    ViewGroup materialLayout;
    VideoCoverDraweeView materialCoverView;
    TextView favorsView;
    TextView shareView;
    TextView commentsView;
    TextView dateView;
    TextView followView;
    ViewGroup favorsLayout;
    ViewGroup shareLayout;
    ViewGroup commentsLayout;
    ImageView favorAnimView;
    TextView favorPeopleView;
    View favorPeopleTriangle;
    NineGridView<View, ContentItem> gridView;

    RelativeLayout userInfoLayout;
    RelativeLayout userPhotoLayout;
    LinearLayout nicknameLayout;
    ImageView vipIconView;
    ImageView memberPhotoFrame;

    /**
     * The list of users who liked the moment. updateFavorState adds or removes the current user in
     * place and redraws it through setFavorListData.
     */
    List<Favor> favorList;
    OnMomentDetailActionListener actionListener;

    /**
     * True from the start of the like animation until the delayed restore runs. While true, favor
     * clicks are ignored.
     */
    boolean favorAnimating = false;
    /**
     * The value the caller passed to bindMoment. It is only sent, as a string, with the share
     * report events; -2 stays until a moment is bound.
     */
    int action = -2;

    public MomentDetailView(Context context) {
        super(context);
        init();
    }

    public MomentDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MomentDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Does nothing with no network or when no Activity can be found from the context, because the
     * dialog needs an Activity window.
     */
    private void showShareDialog() {
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            return;
        }

        Activity activity = AppUtils.getActivity(getContext());
        if (null == activity) {
            return;
        }

        MomentShareDialog shareDialog = new MomentShareDialog(activity);
        shareDialog.shareMoment(currentMoment);
        shareDialog.setListener(new MomentShareDialog.MomentShareListener() {
            @Override
            public void onShareSuccess(Dialog shareDialog, ShareEntity entity, Moment moment) {
                // Maps the share target to a report code and falls back to 2 for any unmatched
                // pair. For example, appTarget 2 with wxTarget 0 gives 5, and appTarget 1 with
                // qqTarget 1 gives 3.
                int reportId = 2;
                if (entity.getAppTarget() == 2 && entity.getWxTarget() == 1) {
                    reportId = 4;
                } else if (entity.getAppTarget() == 2 && entity.getWxTarget() == 0) {
                    reportId = 5;
                } else if (entity.getAppTarget() == 1 && entity.getQqTarget() == 2) {
                    reportId = 2;
                } else if (entity.getAppTarget() == 1 && entity.getQqTarget() == 1) {
                    reportId = 3;
                }

                // The counter only changes after a successful share, and the label always shows
                // the formatted number even when it started at 0.
                currentMoment.iShareNum = currentMoment.iShareNum + 1;
                shareView.setText(String.format("%s", NumberUtils.formatCount(currentMoment.iShareNum)));
                //发出分享事件
                EventBus.getDefault().post(new MomentEvent2(currentMoment));

                EventReporter.reportEventContent(getContext(), "MomentDetailShareBtnClick", action + "");
                EventReporter.reportEventContent(getContext(), "MomentShareBtnClick", action + "");
                ShareReporter.share(currentMoment.lMomId, reportId);
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    /**
     * Runs from every constructor. The layout is inflated into this view itself (attachToRoot
     * true), so findViewById on this or on the returned view finds the same children.
     */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.moment_detail_view, this, true);
        // Fills the parent's width and wraps its height. Layout params set on the view from
        // outside replace these.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        avatarView = (SimpleDraweeView) findViewById(R.id.moment_avatar);
        nicknameView = (TextView) findViewById(R.id.moment_nickname);
        contentView = (TextView) findViewById(R.id.moment_content);
        userTitleView = (FixHeightSimpleDraweeView) findViewById(R.id.moment_user_title);
        tagView = (TextView) findViewById(R.id.moment_tag);
        materialButton = (TextView) findViewById(R.id.moment_btn_material);
        materialCoverView = (VideoCoverDraweeView) findViewById(R.id.moment_drawee_view);
        materialLayout = (ViewGroup) findViewById(R.id.moment_material_layout);
        favorsView = (TextView) findViewById(R.id.moment_favors);
        shareView = (TextView) findViewById(R.id.moment_share);
        commentsView = (TextView) findViewById(R.id.moment_comments);
        dateView = (TextView) findViewById(R.id.moment_date);
        followView = (TextView) findViewById(R.id.moment_follow);
        favorAnimView = (ImageView) findViewById(R.id.moment_favors_anim);
        favorsLayout = (ViewGroup) findViewById(R.id.moment_favors_layout);
        shareLayout = (ViewGroup) findViewById(R.id.moment_share_layout);
        commentsLayout = (ViewGroup) findViewById(R.id.moment_comments_layout);
        favorPeopleView = (TextView) findViewById(R.id.moment_favor_people);
        favorPeopleTriangle = findViewById(R.id.moment_favor_people_triangle);
        gridView = (NineGridView) findViewById(R.id.moment_gridview);

        userInfoLayout = (RelativeLayout) view.findViewById(R.id.user_info_layout);
        userPhotoLayout = (RelativeLayout) view.findViewById(R.id.user_photo_layout);
        vipIconView = (ImageView) view.findViewById(R.id.iv_vip_icon);
        memberPhotoFrame = (ImageView) view.findViewById(R.id.member_photo_frame);
        nicknameLayout = (LinearLayout) view.findViewById(R.id.moment_nickname_layout);
    }

    /**
     * False when no profile is loaded, the profile has no id, or no moment is bound; otherwise
     * compares the user id with the moment's author id.
     */
    private boolean isOwnMoment() {
        UserProfile userProfile = UserModel.getProfile();
        return userProfile != null && userProfile.tId != null && currentMoment != null && userProfile.tId.lUid == currentMoment.lUid;
    }

    @Override
    public void onClick(View v) {
        // The codes sent to the listener are 0 for favor, 1 for comments and 2 for follow. The
        // host decides what to do and calls the update methods back.
        switch (v.getId()) {
            case R.id.moment_avatar:
            case R.id.moment_nickname:
                if (null != currentMoment) {
                    String fromSource = NavigationUtils.getCurrentPageName();
                    NavigationUtils.openUserProfile(getContext(), currentMoment.lUid, fromSource);
                }
                break;
            case R.id.moment_tag:
                NavigationUtils.openCommunityTopic(getContext(), currentMoment.iBarId, currentMoment.sBarName, FromType.NULL);
                EventReporter.reportEventContent(getContext(), "CommunityMomentTopicTagClick", currentMoment.sBarName);
                break;

            case R.id.moment_user_title://会员等级

                // Logged-in users go to the level page for their own profile id, not the author's.
                // Anyone else is sent to login.
                if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
                    NavigationUtils.openUserLevel(getContext(), UserModel.getProfile().tId);
                } else {
                    NavigationUtils.openLogin(getContext());
                }
                break;

            case R.id.moment_btn_material:
                NavigationUtils.openUrl(getContext(), currentMoment.sUrl);
                break;
            case R.id.moment_material_layout:
                // Opens the first content item with the grid click handler. Any exception thrown
                // while doing so, including one from an empty item list, is caught and printed.
                try {
                    new MomentGridClickListener(currentMoment.vItem).openItem(materialLayout, currentMoment.vItem.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.moment_follow:
                if (null != currentMoment && null != actionListener) {
                    actionListener.onMomentAction(currentMoment, 2);
                }
                break;
            case R.id.moment_favor_people:
                FavorPeopleListActivity.start(getContext(), currentMoment.lMomId);
                EventReporter.reportEvent(getContext(), "CommunityMomentDetailFavorPeopleClick");
                break;
            case R.id.moment_favors_layout:
                // Repeated taps during the like animation are dropped, so a second favor action
                // cannot fire before the icon is restored.
                if (null != currentMoment && null != actionListener && !favorAnimating) {
                    actionListener.onMomentAction(currentMoment, 0);
                }
                break;

            case R.id.moment_share_layout:
                if (null != currentMoment) {
                    showShareDialog();
                }
                break;
            case R.id.moment_comments_layout:
                if (null != currentMoment && null != actionListener) {
                    actionListener.onMomentAction(currentMoment, 1);
                }
                break;
            // The VIP icon is only visible for member authors, as set in setMemberInfo.
            case R.id.iv_vip_icon:
                BiMemberCenterActivity.launch(getContext());
                break;
        }
    }


    /**
     * 复制功能
     */
    private void showCopyDialog(final String text) {

        // The copy dialog needs an Activity, so nothing is shown without one.
        if (null == AppUtils.getActivity(getContext())) {
            return;
        }

        RadioDialog dialog = new RadioDialog(AppUtils.getActivity(getContext()));
        dialog.setItems(new String[]{"复制"});
        dialog.setGravity(Gravity.CENTER);
        dialog.setOnSelectListener(new RadioDialog.OnSelectListener() {
            @Override
            public void onItemSelected(RadioDialog dialog, LabelInfo info, Object data) {
                // The dialog offers one item, so selecting it copies the captured text and shows a
                // success toast.
                if ("复制".equals(info.text)) {
                    ClipboardUtils.copyText(AppUtils.getActivity(getContext()), text);
                    ToastHelper.showSuccess("复制成功~");
                }
            }
        });
        dialog.show();
    }

    /**
     * Fills every child view from the moment and stores the action value. moment and
     * moment.tUserInfo are read without null checks here, so both must be present.
     */
    public void bindMoment(Moment moment, int action) {
        currentMoment = moment;
        this.action = action;

        avatarView.setImageURI(moment.tUserInfo.sIconUrl);
        nicknameView.setText(moment.tUserInfo.sNickname);
        contentView.setText(moment.sContent);
        // Empty content or an empty tag hides its view entirely (GONE) rather than leaving an
        // empty line.
        contentView.setVisibility(TextUtils.isEmpty(moment.sContent) ? GONE : VISIBLE);

        tagView.setText(moment.sBarName);
        tagView.setVisibility(TextUtils.isEmpty(moment.sBarName) ? GONE : VISIBLE);

        //设置点赞数
        favorAnimView.setImageResource(moment.iOperate == 1 ? R.drawable.ic_favor_checked : R.drawable.ic_favor_uncheck);
        // The filled heart and the activated state both follow iOperate == 1; any other value
        // shows as not liked.
        favorsView.setActivated(moment.iOperate == 1);

        //设置子操作数目信息
        favorsView.setText(String.format("%s", moment.iFavorNum <= 0 ? "赞" : NumberUtils.formatCount(moment.iFavorNum)));
        shareView.setText(String.format("%s", moment.iShareNum <= 0 ? "分享" : NumberUtils.formatCount(moment.iShareNum)));
        commentsView.setText(String.format("%s", moment.iCommentNum <= 0 ? "评论" : NumberUtils.formatCount(moment.iCommentNum)));

        //日期
        dateView.setText(TimeUtils2.formatDateOrTime(moment.iPostTime * 1000L));
        // With an empty title URL the title image is not touched, so it keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(moment.tUserInfo.sTitleUrl)) {
            userTitleView.setImageURI(Uri.parse(moment.tUserInfo.sTitleUrl));
        }

        //关注按钮可见性
        updateFollowVisibility();
        // Listeners are set on every bind; setting them again replaces the old ones, so binding
        // twice does not stack handlers.
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        tagView.setOnClickListener(this);
        userTitleView.setOnClickListener(this);
        materialButton.setOnClickListener(this);

        followView.setOnClickListener(this);
        favorPeopleView.setOnClickListener(this);
        favorsLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);

        materialLayout.setOnClickListener(this);
        vipIconView.setOnClickListener(this);
        // The long-press handler reads currentMoment when it fires, so it copies the content of
        // the most recent bind.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyDialog(currentMoment.sContent);
                return true;
            }
        });

        // Sets the member margins before the material or grid branch, because the type-5 branch
        // can return early.
        setMemberInfo(moment);
        // Type 5 shows one material cover instead of the grid. It needs both a URL and at least
        // one item; otherwise the whole material area is hidden and the method stops.
        if (moment.iType == 5) {
            gridView.setVisibility(GONE);
            if (TextUtils.isEmpty(moment.sUrl) || moment.vItem == null || moment.vItem.size() < 1) {
                materialLayout.setVisibility(GONE);
                return;
            }
            ContentItem item = moment.vItem.get(0);
            materialLayout.setVisibility(VISIBLE);
            // Content type 2 draws the cover with a play overlay, using a 300x300 cover URL when
            // video data exists, and type 1 shows the picture without the overlay. Any other type
            // leaves the cover view as it was.
            if (item.iContentType == 2) {
                //视频
                materialCoverView.setShowCoverImage(true);
                materialCoverView.setCoverDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_media_player_100));
                if (item.tVideo != null) {
                    materialCoverView.setImageURI(UrlStringUtils.getSizedImageUrl(item.tVideo.sCoverUrl, UrlStringUtils.EImgUrlSize.SIZE_300_300));
                }
            } else if (item.iContentType == 1) {
                //图片
                materialCoverView.setShowCoverImage(false);
                MomentImageGridAdapter.showImage(materialCoverView, item.sPicUrl);
            }
        } else {
            materialLayout.setVisibility(GONE);
            //九宫图
            if (moment.vItem != null && moment.vItem.size() > 0) {
                // The adapter is passed twice because it fills both of the grid's adapter roles.
                // Grid taps go through a listener built from the whole moment.
                MomentImageGridAdapter adapter = new MomentImageGridAdapter(getContext(), moment.vItem, moment.iType, moment.iNum);
                gridView.setAdapter(adapter, adapter);
                gridView.setVisibility(VISIBLE);
                gridView.setOnGridClickListener(new MomentGridClickListener(moment));
            } else {
                gridView.setVisibility(GONE);
            }
        }
    }

    /**
     * 会员标识显示
     */
    private void setMemberInfo(Moment moment) {
        // Returns early when any view it needs is missing from the inflated layout, so a layout
        // without the member views simply shows no badge.
        if (moment == null || userInfoLayout == null || userPhotoLayout == null
                || memberPhotoFrame == null || vipIconView == null || nicknameLayout == null) return;
        LayoutParams ll = (LayoutParams) userInfoLayout.getLayoutParams();
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) userPhotoLayout.getLayoutParams();
        RelativeLayout.LayoutParams lll = (RelativeLayout.LayoutParams) nicknameLayout.getLayoutParams();
        RelativeLayout.LayoutParams lr = (RelativeLayout.LayoutParams) followView.getLayoutParams();
        if (ll == null || rl == null || lll == null) return;
        // Members (iUserType 1) get zero card margins, a larger nickname and follow top margin,
        // and a visible photo frame and VIP icon. Everyone else gets 10dp margins and no badge.
        // The params are set again afterwards so the layout picks up the changed margins.
        if (moment.tUserInfo != null && moment.tUserInfo.iUserType == 1) {  //会员
            ll.topMargin = 0;
            ll.bottomMargin = 0;
            rl.rightMargin = 0;
            lll.topMargin = ScreenUtils.dpToPx(13);
            lr.topMargin = ScreenUtils.dpToPx(10);
            memberPhotoFrame.setVisibility(VISIBLE);
            vipIconView.setVisibility(VISIBLE);
        } else {
            ll.topMargin = ScreenUtils.dpToPx(10);
            ll.bottomMargin = ScreenUtils.dpToPx(10);
            rl.rightMargin = ScreenUtils.dpToPx(10);
            lll.topMargin = ScreenUtils.dpToPx(3);
            lr.topMargin = 0;
            memberPhotoFrame.setVisibility(GONE);
            vipIconView.setVisibility(GONE);
        }
        userInfoLayout.setLayoutParams(ll);
        userPhotoLayout.setLayoutParams(rl);
        nicknameLayout.setLayoutParams(lll);
        followView.setLayoutParams(lr);
    }

    /**
     * Depends on currentMoment being set, so call it only after bindMoment.
     */
    public void updateFollowVisibility() {
        if (isOwnMoment()) {
            followView.setVisibility(INVISIBLE);
        } else if (currentMoment.iRelation == 1 || currentMoment.iRelation == 3) {
            followView.setVisibility(INVISIBLE);
        } else {
            followView.setVisibility(VISIBLE);
        }
    }

    /**
     * Keeps a reference to the list rather than a copy, and joins the nicknames with '、'. For
     * example, three favors A, B and C give 'A、B、C'. A null or empty list hides both the label and
     * its triangle.
     */
    public void setFavorListData(List<Favor> list) {
        favorList = list;
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();

            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    sb.append("、");
                }
                sb.append(list.get(i).sNickname);
            }
            favorPeopleView.setText(sb.toString());
            favorPeopleView.setVisibility(VISIBLE);
            favorPeopleTriangle.setVisibility(VISIBLE);
        } else {
            favorPeopleView.setVisibility(GONE);
            favorPeopleTriangle.setVisibility(GONE);
        }
    }

    public Moment getMoment() {
        return currentMoment;
    }

    public OnMomentDetailActionListener getOnMomentDetailActionListener() {
        return actionListener;
    }

    public void setOnMomentDetailActionListener(OnMomentDetailActionListener l) {
        actionListener = l;
    }

    public void updateCommentCount() {
        commentsView.setText(String.format("%s", currentMoment.iCommentNum <= 0 ? "评论" : NumberUtils.formatCount(currentMoment.iCommentNum)));
    }

    /**
     * Does nothing unless the new state differs from the stored one, so repeated callbacks with
     * the same state do not change the count twice. iop 1 means like and any other value means
     * unlike; momId is not checked against the bound moment.
     */
    public void updateFavorState(long momId, int iop) {
        if (null != currentMoment && currentMoment.iOperate != iop) {
            if (iop == 1) {
                //点赞
                currentMoment.iOperate = iop;
                currentMoment.iFavorNum = currentMoment.iFavorNum + 1;

                favorsView.setActivated(true);
                favorsView.setText(String.format("%s", NumberUtils.formatCount(currentMoment.iFavorNum)));

                favorAnimView.setImageResource(R.drawable.anim_favor);

                // The current user's entry is built from the profile base. Without one, the count
                // still changes but the list of names stays as it is.
                final UserProfile picUserProfile = UserModel.getProfile();
                UserBase picUser = picUserProfile == null ? null : picUserProfile.tBase;
                if (picUser != null) {
                    Favor favor = new Favor();
                    favor.lUid = UserModel.getUid();
                    favor.sIcon = picUser.sIcon;
                    favor.sTitleUrl = picUser.sTitleUrl;
                    favor.sNickname = picUser.sNickname;
                    // Any existing entry with the same uid is removed before inserting at index 0,
                    // so the user appears once, at the front.
                    if (favorList == null) {
                        favorList = new ArrayList<Favor>();
                    } else {
                        Iterator<Favor> iterator = favorList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().lUid == favor.lUid) {
                                iterator.remove();
                            }
                        }
                    }
                    favorList.add(0, favor);
                    setFavorListData(favorList);
                }

                // The animation only runs when the resource is an AnimationDrawable. Otherwise the
                // animated resource stays in the view and favorAnimating stays false.
                final Drawable drawable = favorAnimView.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    final AnimationDrawable animDrawable = ((AnimationDrawable) drawable);
                    favorAnimView.setVisibility(VISIBLE);
                    favorAnimating = true;
                    // The delay is the frame count times the first frame's duration, which assumes
                    // equal frames. For example, 8 frames of 60 ms restore the static icon after
                    // 480 ms.
                    favorAnimView.postDelayed(new Runnable() {
                        @Override
                        public void run() { //复原
                            // The static icon and the end of the animating flag are restored only
                            // if the moment is still liked with a positive count when the delay
                            // ends.
                            if (currentMoment.iFavorNum > 0 && favorsView.isActivated()) {
                                favorAnimView.setImageResource(R.drawable.ic_favor_checked);
                                favorAnimating = false;
                            }
                        }
                    }, animDrawable.getNumberOfFrames() * animDrawable.getDuration(0));
                    animDrawable.start();
                }
            } else {
                //取消点赞
                currentMoment.iOperate = iop;
                // The count drops by one; a result below zero is clamped afterwards.
                currentMoment.iFavorNum = currentMoment.iFavorNum - 1;
                favorsView.setActivated(false);
                favorAnimView.setImageResource(R.drawable.ic_favor_uncheck);

                favorsView.setText(String.format("%s", currentMoment.iFavorNum == 0 ? "赞" : NumberUtils.formatCount(currentMoment.iFavorNum)));
                // The user is removed from the list of names only when logged in, because the uid
                // is needed to match entries.
                if (UserModel.isLoggedIn()) {
                    long lUId = UserModel.getUid();
                    if (null != favorList) {
                        Iterator<Favor> favorIterator = favorList.iterator();
                        while (favorIterator.hasNext()) {
                            Favor favor = favorIterator.next();
                            if (favor.lUid == lUId) {
                                favorIterator.remove();
                            }
                        }
                    }
                    setFavorListData(favorList);
                }
            }
            // Keeps the count from going negative. Whenever it ends at zero, the favor view is
            // forced back to the unliked look.
            if (currentMoment.iFavorNum <= 0) {
                currentMoment.iFavorNum = 0;
            }
            if (currentMoment.iFavorNum == 0) {
                favorsView.setActivated(false);
                favorAnimView.setImageResource(R.drawable.ic_favor_uncheck);
            }

        }
    }

    /**
     * The host receives the bound moment and an action code (0 favor, 1 comments, 2 follow) and is
     * expected to report the outcome through the public update methods.
     */
    public interface OnMomentDetailActionListener {
        void onMomentAction(Moment moment, int action);
    }
}
